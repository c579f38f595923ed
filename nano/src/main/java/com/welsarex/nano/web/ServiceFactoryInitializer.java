/*
 * Servlet listener that, at web-app start, initialises the locator's ServiceFactory from
 * /WEB-INF/application-context.xml and publishes it as a ServletContext attribute, then destroys
 * that same factory at shutdown.
 */
package com.welsarex.nano.web;

import com.welsarex.nano.service.ServiceFactory;
import com.welsarex.nano.service.ServiceFactoryLocator;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class ServiceFactoryInitializer implements ServletContextListener {
	public static final String ATTRIBUTE_NAME = "com.welsarex.nano.web.ServiceFactoryInitializer";
	
	private static final String contextPath = "/WEB-INF/application-context.xml";

	public ServiceFactoryInitializer() {

	}

	public void contextDestroyed(ServletContextEvent event) {
		ServletContext context = event.getServletContext();
		ServiceFactory sf = (ServiceFactory) context
				.getAttribute(ATTRIBUTE_NAME);
		// Null if startup did not store a factory.
		if (sf != null) {
			sf.destroy();
		}

	}

	public void contextInitialized(ServletContextEvent event) {
		ServletContext context = event.getServletContext();
		ServiceFactory sf = ServiceFactoryLocator.getServiceFactory();
		// getRealPath turns the web-app relative path into the filesystem path that
		// SpringServiceFactory loads from.
		sf.init(context.getRealPath(contextPath));
		context.setAttribute(ATTRIBUTE_NAME, sf);

	}

}
