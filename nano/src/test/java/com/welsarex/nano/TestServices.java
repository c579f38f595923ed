package com.welsarex.nano;

import com.welsarex.nano.service.ServiceFactory;
import com.welsarex.nano.service.ServiceFactoryLocator;

/** Loads the tests' Spring file once, through ServiceFactoryLocator, as a caller of nano does. */
public class TestServices {

    public static ServiceFactory init() {
        ServiceFactory sf = ServiceFactoryLocator.getServiceFactory();
        // The path is relative to the working directory, so tests must run from the nano module.
        sf.init("src/test/resources/nano-test-context.xml");
        return sf;
    }
}
