/*
 * Static helpers for Click pages: service lookup through the ServiceFactory stored by
 * ServiceFactoryInitializer, fixed jQuery resource paths, and rebuilding the absolute request URI.
 */
package com.welsarex.nano.web;

import com.welsarex.nano.db.service.DatabaseService;
import com.welsarex.nano.service.ServiceFactory;

import javax.servlet.http.HttpServletRequest;

import org.apache.click.Context;
import org.apache.click.util.ClickUtils;

public class WebUtil {
	private static final String STYLE = "hot-sneaks";
	private static final String DEFAULT_DB_SVC_NAME = "databaseService";
	
	
	private static final String JQUERY_JS = "/js/jquery-1.4.2.min.js";
	private static final String JQUERY_UI_JS = "/js/jquery-ui-1.8.4.custom.min.js";
	/**
	 * The theme folder comes from STYLE, giving /css/hot-sneaks/jquery-ui-1.8.4.custom.css.
	 */
	private static final String JQUERY_UI_CSS = "/css/"+STYLE+"/jquery-ui-1.8.4.custom.css";
	

	/**
	 * Looks up the bean named databaseService and requires it to be a DatabaseService.
	 */
	public static DatabaseService getDefaultDatabaseService(Context cxt) {
		return getService(cxt, DEFAULT_DB_SVC_NAME, DatabaseService.class);
	}
	
	public static Object getService(Context ctx, String svcName) {
	    ServiceFactory sf = getServiceFactory(ctx);
	    return sf.getService(svcName);
	}
	
	public static <T> T getService(Context ctx, String svcName, Class<T> svcClass) {
	    ServiceFactory sf = getServiceFactory(ctx);
	    return sf.getService(svcName, svcClass);
	}
	
	public static String getAjaxScript(){
		return JQUERY_JS;
	}
	public static String getAjaxUiScript(){
		return JQUERY_UI_JS;
	}
	public static String getAjaxUIStyle(){
		return JQUERY_UI_CSS;
	}

	protected static ServiceFactory getServiceFactory(Context ctx) {
		// Returns null when the listener has not stored a factory, so the getService helpers need
		// startup to have run first.
		return (ServiceFactory) ctx.getServletContext().getAttribute(
				ServiceFactoryInitializer.ATTRIBUTE_NAME);
	}
	   /**
     * Return the full requested URI.
     *
     * @param request the servlet request
     * @return the full requested URI
     */
    public static String getFullRequestUri(HttpServletRequest request) {
        String uri = ClickUtils.getRequestURI(request);

        uri = request.getScheme() + "://" + request.getServerName() + ":"
            + request.getServerPort() + uri;
        return uri;
    }


}
