package com.welsarex.nano.web.control.ajax;

import com.welsarex.nano.web.AjaxClientResponseHandler;
import com.welsarex.nano.web.WebUtil;

import java.util.List;

import org.apache.click.Context;
import org.apache.click.control.Button;
import org.apache.click.element.Element;
import org.apache.click.element.JsImport;
import org.apache.click.element.JsScript;
import org.apache.commons.lang.StringEscapeUtils;

public class AjaxButton extends Button {

	private AjaxClientResponseHandler responseHandler;
	private String ajaxUrl;

	/**
	 * Constructs a Button with the given name and label.
	 */
	public AjaxButton(String name,String label) {
		super(name,label);
		// The URL is read when the button is built, so it must be created while a request is being
		// served; setAjaxUrl replaces it afterwards.
		Context context = getContext();
		this.ajaxUrl=WebUtil.getFullRequestUri(context.getRequest());
	}

	/**
	 * Constructs a Button with the given name only.
	 */
	public AjaxButton(String name) {
		super(name);
		Context context = getContext();
		this.ajaxUrl=WebUtil.getFullRequestUri(context.getRequest());
	}


	public void setResponseHandler(AjaxClientResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	public void setAjaxUrl(String ajaxUrl) {
		this.ajaxUrl=ajaxUrl;
	}

	public String getAjaxUrl() {
		return this.ajaxUrl;
	}


	/**
	 * Return the button id attribute. If the id property has not been set this
	 * method will return the button name. In case the name is also null, then
	 * <tt>"_button_id"</tt> is returned.
	 *
	 * @return the button id
	 */
	@Override
	public String getId() {
		String id = super.getId();
		if (id == null) {
			id = getName();
		}

		if (id == null) {
			id = "_button_id";
		}
		return id;
	}

	@Override
	public List<Element> getHeadElements() {
		if (headElements == null) {
			headElements = super.getHeadElements();
		}

		// The id becomes part of a JavaScript function name: an id "save" gives makesaveRequest,
		// so it must be valid inside an identifier.
		headElements.add(new JsImport(WebUtil.getAjaxScript()));
		StringBuffer scriptStr = new StringBuffer();

		scriptStr.append("\n jQuery(document).ready(function() {");
		// Returning false from the handler stops the browser's default action for the click.
		scriptStr.append("\n jQuery('#" + getId() + "').click(function(event){");
		scriptStr.append("\n alert('clicked');");
		scriptStr.append(" make" + getId() + "Request();");
		scriptStr.append(" \n return false;");
		scriptStr.append("\n }) ");
		scriptStr.append("\n })");

		JsScript script = new JsScript(scriptStr.toString());
		headElements.add(script);

		// ajax request script
		scriptStr.delete(0, scriptStr.length());
		scriptStr.append("\n function make" + getId() + "Request() {");
		scriptStr.append("\n var elem = jQuery('#" + getId() + "');");
		// The request carries the button id with value 1, e.g. save=1.
		scriptStr.append("\n var extraData = elem.attr('id') + '=1';");
		// With no URL the function is emitted with an empty body, so a click sends nothing.
		if (getAjaxUrl() != null) {

			// Escaped so quotes or backslashes in the URL cannot end the JavaScript string
			// literal.
			scriptStr.append("\n var ajaxUrl='" + StringEscapeUtils.escapeJavaScript(getAjaxUrl()) + "';");

			scriptStr.append(" \n jQuery.get(ajaxUrl, extraData, function(data) {");
			if (responseHandler != null) {
				// The handler's code goes inside function(data), so it can use data, the response
				// body.
				scriptStr.append(responseHandler.getJavaScriptCode());
			} else {
				scriptStr.append("\n ");
			}
			scriptStr.append("\n });");
		}
		scriptStr.append("\n }");
		headElements.add(new JsScript(scriptStr.toString()));
		return headElements;
	}
}
