package com.welsarex.nano.service;

import org.springframework.context.ApplicationContext;

public interface ServiceFactory {
	public boolean inited();

	// this may be a spring implementation
	// the config file can be the application-context.xml in webapp
	public void init(String configFile);

	public Object getService(String name);

	/**
	 * Looks the bean up by name and returns it as the given type instead of a raw Object.
	 */
	public <T> T getService(String name, Class<T> clz);

	public ApplicationContext getContext();

	public void destroy();

}
