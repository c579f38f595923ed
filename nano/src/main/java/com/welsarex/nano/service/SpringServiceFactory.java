/*
 * Wraps a Spring GenericApplicationContext built from an XML bean file on the filesystem and hands
 * out its beans by name. init must run before getService or getContext, since the context field is
 * only set there.
 */
package com.welsarex.nano.service;

import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

public class SpringServiceFactory implements ServiceFactory {
    private GenericApplicationContext context;
    private boolean inited;

    public SpringServiceFactory() {

    }

    public boolean inited() {
	return this.inited;
    }

    public synchronized void init(String realConfigPath) {
	// A second init call, even with another path, is ignored once a load has succeeded.
	if (this.inited) {
	    return;
	}

	Resource r = new FileSystemResource(realConfigPath);

	this.context = new GenericApplicationContext();
	XmlBeanDefinitionReader xmlReader = new XmlBeanDefinitionReader(context);
	xmlReader.loadBeanDefinitions(r);
	// refresh creates the singleton beans; inited is set only after it returns, so a failed load
	// leaves init retryable.
	this.context.refresh();
	this.inited = true;
    }

    public synchronized void destroy() {
	if (this.context != null) {
	    this.context.close();
	}
    }

    public Object getService(String name) {
	return this.context.getBean(name);
    }

    public <T> T getService(String name, Class<T> clz) {
	return this.context.getBean(name, clz);
    }

    public ApplicationContext getContext() {
	return this.context;
    }

}
