/*
 * Produces a JavaScript call that passes the Ajax response data to a named function, e.g. name
 * "show" gives "\n show(data);"; a null name yields just "\n ".
 */
package com.welsarex.nano.web;

public class JavasciptMethodInvokingHandler implements
		AjaxClientResponseHandler {
	private String javascriptMethodName;

	public JavasciptMethodInvokingHandler(String javascriptMethodName) {
		this.javascriptMethodName = javascriptMethodName;
	}

	public String getJavascriptMethodName() {
		return javascriptMethodName;
	}

	public void setJavascriptMethodName(String javascriptMethodName) {
		this.javascriptMethodName = javascriptMethodName;
	}

	public String getJavaScriptCode() {
		if (javascriptMethodName != null) {
			return "\n " + javascriptMethodName + "(data);";
		}
		return "\n ";
	}

}
