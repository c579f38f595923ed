/*
 * Resolves an EntityFieldProvider from the located ServiceFactory, defaulting to the Table entity
 * type. A null type is treated as Table, and every type looks up the service named entityService.
 */
package com.welsarex.nano.entity;

import com.welsarex.nano.service.ServiceFactory;
import com.welsarex.nano.service.ServiceFactoryLocator;

public class EntityFieldProviderFactory {	
	public static EntityFieldProvider getDefaultEntityFieldProvider(){
		return getEntityFieldProvider(EntityType.Table);
	}
	
	public static EntityFieldProvider getEntityFieldProvider(EntityType entityType){
		EntityFieldProvider entityProvider = null;
		if(entityType==null)entityType=EntityType.Table;
		ServiceFactory sf = ServiceFactoryLocator.getServiceFactory();
		switch(entityType){	
			case Table:
				if(sf.inited())
					entityProvider=sf.getService("entityService",EntityFieldProvider.class);
				break;
			default:
				if(sf.inited())
					entityProvider=sf.getService("entityService",EntityFieldProvider.class);
				break;
		}
		// Stays null when the ServiceFactory reports it is not initialised, so callers must be
		// ready for a null provider.
		return entityProvider;
	}
}
