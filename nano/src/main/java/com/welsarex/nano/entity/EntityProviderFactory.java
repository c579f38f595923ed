/*
 * Resolves an EntityProvider from the located ServiceFactory. Null or Table types use the service
 * named entityService, while any other type, here EntityClass, uses databaseService.
 */
package com.welsarex.nano.entity;

import com.welsarex.nano.service.ServiceFactory;
import com.welsarex.nano.service.ServiceFactoryLocator;

public class EntityProviderFactory {
	public static EntityProvider getDefaultEntityProvider(){
		return getEntityProvider(EntityType.Table);
	}
	
	public static EntityProvider getEntityProvider(EntityType entityType){
		EntityProvider entityProvider = null;
		if(entityType==null)entityType=EntityType.Table;
		ServiceFactory sf = ServiceFactoryLocator.getServiceFactory();
		switch(entityType){	
			case Table:
				if(sf.inited())
					entityProvider=sf.getService("entityService",EntityProvider.class);
				break;
			default:
				if(sf.inited())
					entityProvider=sf.getService("databaseService",EntityProvider.class);
				break;
		}
		// Null when the ServiceFactory has not been initialised.
		return entityProvider;
	}
}
