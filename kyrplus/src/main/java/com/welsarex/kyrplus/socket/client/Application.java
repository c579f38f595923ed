package com.welsarex.kyrplus.socket.client;

import com.welsarex.kyrplus.socket.client.service.UserService;
import com.welsarex.nano.service.ServiceFactory;
import com.welsarex.nano.service.ServiceFactoryLocator;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Application class is developed to hold all important references like service objects
 * and links to Spring application context. If your application need to use some service 
 * please make sure to add getters/setters in this class.
 * This class also contains inittialization/configuration logic including loading of Application
 * Context, initialization of frameworks and 3rd party products like logging, etc.
 */
public class Application implements ServiceFactory {

	/**
	 * Created on first use by getLogger, so log works even before initLog.
	 */
	private Logger logger;
	private ApplicationContext context;


	// Services section

	public UserService getUserService() {
		return getService("userService", UserService.class);

	}

	/**
	 * This method must be used by application to write logs. 
	 * @param message 
	 */
	public void log(String message) {
		getLogger().info(message);
	}



	public Logger getLogger() {
		if (logger == null)
			logger = Logger.getLogger(getClass());
		return logger;
	}

	protected void initLog() {
		// Only takes effect if log4j.xml is on the context class loader's path.
		DOMConfigurator.configure(Thread.currentThread().getContextClassLoader().getResource("log4j.xml"));
		log("Logging system is initialized");
	}

	/**
	 * Application initialization method. This method must be called before any access to Application object
	 * itself or any service.
	 */
	public void init() {
		initLog();
		log("Initializing Application");
		// Must run before any getService call, since both read context and it is null until now.
		context = new ClassPathXmlApplicationContext("application-context.xml");
		log("Application Context initialized");
		// Registers this instance so code using ServiceFactoryLocator gets these beans.
		ServiceFactoryLocator.setServiceFactory(this);
		log("Security system is initialized");
	}

	public void destroy() {
		// to be implemented
	}

	public Object getService(String serviceName) {
		return context.getBean(serviceName);

	}

	public <T> T getService(String serviceName, Class<T> serviceClass) {
		return context.getBean(serviceName, serviceClass);
	}

	@Override
	public ApplicationContext getContext() {
		// Always returns null, even after init; callers needing beans should use getService.
		return null;
	}

	@Override
	public void init(String configFilePath) {

	}

	@Override
	public boolean inited() {
		// Reports true even before init has created the context.
		return true;
	}
}
