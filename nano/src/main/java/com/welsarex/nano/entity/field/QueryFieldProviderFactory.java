/*
 * Looks up the QueryFieldProvider registered as the "entityService" service in the current service
 * factory.
 */
package com.welsarex.nano.entity.field;

import com.welsarex.nano.service.ServiceFactory;
import com.welsarex.nano.service.ServiceFactoryLocator;

/**
 * Helper to obtain the QueryFieldProvider from service factory.  
 */
public class QueryFieldProviderFactory {

	public static QueryFieldProvider getQueryFieldProvider(){
		QueryFieldProvider fieldProvider = null;
		ServiceFactory sf = ServiceFactoryLocator.getServiceFactory();
		// The factory is not checked with inited() here, so the service factory must already be
		// set up.
		fieldProvider = sf.getService("entityService", QueryFieldProvider.class);
		return fieldProvider;
	}

}
