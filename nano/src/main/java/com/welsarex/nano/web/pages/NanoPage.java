/*
 * Base Click page that lets subclasses look up named services: both getService forms pass this
 * page's context and their arguments to WebUtil and return its result unchanged.
 */
package com.welsarex.nano.web.pages;

import com.welsarex.nano.web.WebUtil;

import org.apache.click.Page;

public class NanoPage extends Page {

    private static final long serialVersionUID = 1L;

    public NanoPage() {

    }

    public Object getService(String serviceName) {
        return WebUtil.getService(getContext(), serviceName);
    }

    public <T> T getService(String serviceName, Class<T> serviceClass) {
        return WebUtil.getService(getContext(), serviceName, serviceClass);
    }

}
