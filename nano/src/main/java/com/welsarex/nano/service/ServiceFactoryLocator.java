/*
 * Holds one process-wide ServiceFactory; getServiceFactory creates a SpringServiceFactory on first
 * call unless setServiceFactory supplied one earlier.
 */
package com.welsarex.nano.service;

public class ServiceFactoryLocator {
	private static ServiceFactory sf;

	private ServiceFactoryLocator() {
		// no instantiation
	}

	public static void setServiceFactory(ServiceFactory sf) {
		ServiceFactoryLocator.sf = sf;
	}

	public static ServiceFactory getServiceFactory() {
		if (sf == null) {
			sf = new SpringServiceFactory();
		}
		return sf;
	}

}
