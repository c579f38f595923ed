package com.welsarex.nano.web.control.ajax;

import com.welsarex.nano.web.AjaxClientResponseHandler;
import com.welsarex.nano.web.WebUtil;

import java.util.List;

import org.apache.click.control.Form;
import org.apache.click.control.Submit;
import org.apache.click.element.Element;
import org.apache.click.element.JsImport;
import org.apache.click.element.JsScript;

public class AjaxSubmit extends Submit {

	private AjaxClientResponseHandler responseHandler;
	/**
	 * Create a new Submit button with the given name and listener.
	 *
	 * @ param name The submit name attribute
	 * @ param listener The listener object
	 * @ param method The name of the listener method to invoke.
	 */
	public AjaxSubmit(String name, Object listener, String method) {
		super(name, listener, method);
	}

	/**
	 * Create a new Submit button with the given name, label and listener.
	 *
	 * @ param name The submit name attribute
	 * @ param label The submit label attribute
	 * @ param listener The listener object
	 * @ param method The name of the listener method to invoke.
	 */

	public AjaxSubmit(String name, String label, Object listener, String method) {
		super(name, label, listener, method);
	}

	/**
	 * Create a new Submit the given name and label.
	 *
	 * @ param name The submit name attribute
	 * @ param value The submit label attribute
	 */
	public AjaxSubmit(String name, String value) {
		super(name, value);
	}

	/**
	 * Create a new Submit button with the given name.
	 *
	 * @ param name The submit name attribute
	 */

	public AjaxSubmit(String name) {
		super(name);
	}

	public void setResponseHandler(AjaxClientResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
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
	public void setForm(Form form) {
		System.out.println("Set Form called ...");
		super.setForm(form);
	}

	@Override
	public List<Element> getHeadElements() {
		if (headElements == null) {
			headElements = super.getHeadElements();
		}

		headElements.add(new JsImport(WebUtil.getAjaxScript()));
		StringBuffer scriptStr = new StringBuffer();

		scriptStr.append("\n jQuery(document).ready(function() {");
		// The id becomes part of a JavaScript function name: an id "save" gives postsaveForm, so
		// it must be valid inside an identifier.
		scriptStr.append("\n jQuery('#" + getId() + "').click(function(event){");
		scriptStr.append("\n alert('clicked');");
		scriptStr.append(" post" + getId() + "Form(event);");
		// Returning false stops the browser's own submit, so only the Ajax post is sent.
		scriptStr.append(" \n return false;");
		scriptStr.append("\n }) ");
		scriptStr.append("\n })");

		JsScript script = new JsScript(scriptStr.toString());
		headElements.add(script);

		// form ajax post script
		scriptStr.delete(0, scriptStr.length());
		scriptStr.append("\n function post" + getId() + "Form(event) {");
		// The button must already belong to a form here, or getForm() is null and this throws
		// NullPointerException.
		scriptStr.append("\n var form = jQuery('#" + getForm().getId() + "');");
		// currentTarget is the clicked button itself, whose name and value are sent below.
		scriptStr.append("\n var submit = jQuery(event.currentTarget);");
		scriptStr.append("\n var url = form.attr('action');");
		// serialize() leaves out submit buttons, so the pressed button's name and value are
		// appended by hand to let the server see which one was used.
		scriptStr.append("\n var formData = form.serialize();");
		// For a form with id "login" this appends &login=1.
		scriptStr.append("\n formData+='&'+form.attr('id')+'=1';");
		scriptStr.append("\n formData+='&'+submit.attr('name')+'='+submit.attr('value');");
		// Posts to the form's own action attribute, not a URL held by this control.
		scriptStr.append(" \n jQuery.post(url, formData, function(data) {");
		if (responseHandler != null) {
			// The handler's code goes inside function(data), so it can use data, the response
			// body.
			scriptStr.append(responseHandler.getJavaScriptCode());
		} else {
			scriptStr.append("\n ");
		}
		scriptStr.append("\n });");
		scriptStr.append("\n }");

		headElements.add(new JsScript(scriptStr.toString()));
		return headElements;
	}

}
