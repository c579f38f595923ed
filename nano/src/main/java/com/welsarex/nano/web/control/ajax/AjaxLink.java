package com.welsarex.nano.web.control.ajax;

import com.welsarex.nano.web.AjaxClientResponseHandler;
import com.welsarex.nano.web.WebUtil;

import java.util.List;

import org.apache.click.control.ActionLink;
import org.apache.click.element.Element;
import org.apache.click.element.JsImport;
import org.apache.click.element.JsScript;

/**
 * Action link whose click is caught in the page and sent as a jQuery GET to the link's href, with
 * the reply passed to an optional client-side handler.
 */
public class AjaxLink extends ActionLink {

	private AjaxClientResponseHandler responseHandler;

	public AjaxLink(String name, Object listener, String method) {
		super(name, listener, method);
	}

	public AjaxLink(String name, String label, Object listener, String method) {
		super(name, label, listener, method);
	}

	public AjaxLink(String name, String label) {
		super(name, label);
	}

	public AjaxLink(String name) {
		super(name);
	}

	public void setResponseHandler(AjaxClientResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	/**
	 * Return the link id attribute. If the id property has not been set this
	 * method will return the link name. In case the name is also null, then
	 * <tt>"_link_id"</tt> is returned.
	 *
	 * @return the link id
	 */
	@Override
	public String getId() {
		// return protected super id property.
		String id = super.getId();
		if (id == null) {
			// If id is null, return name.
			id = getName();
		}

		if (id == null) {
			// If both id and name are null return _link_id.
			id = "_link_id";
		}
		return id;
	}

	@Override
	public List<Element> getHeadElements() {
		// The list from the superclass is kept and reused on later calls.
		if (headElements == null) {
			headElements = super.getHeadElements();
		}

		headElements.add(new JsImport(WebUtil.getAjaxScript()));
		StringBuffer scriptStr = new StringBuffer();

		scriptStr.append("\n jQuery(document).ready(function() {");
		scriptStr.append("\n jQuery('#" + getId() + "').click(function(event){");
		scriptStr.append("\n alert('clicked');");
		// The click handler calls make<id>Request, so both scripts must build that function name
		// from the same getId() value.
		scriptStr.append(" make" + getId() + "Request();");
		// Returning false stops the browser from following the href, so only the ajax request is
		// made.
		scriptStr.append(" \n return false;");
		scriptStr.append("\n }) ");
		scriptStr.append("\n })");

		JsScript script = new JsScript(scriptStr.toString());
		headElements.add(script);

		// make link ajax request script
		scriptStr.delete(0, scriptStr.length());
		scriptStr.append("\n function make" + getId() + "Request() {");
		scriptStr.append("\n var link = jQuery('#" + getId() + "');");
		// Sends the link id as a flag parameter, for example id "save" gives "save=1".
		scriptStr.append("\n var extraData = link.attr('id') + '=1';");
		scriptStr.append(" \n var url = link.attr('href');");
		scriptStr.append(" \n jQuery.get(url, extraData, function(data) {");
		// With no handler the callback body is empty and the response is ignored.
		if (responseHandler != null) {
			scriptStr.append(responseHandler.getJavaScriptCode());
		} else {
			scriptStr.append("\n ");
		}
		scriptStr.append("\n }); }");

		headElements.add(new JsScript(scriptStr.toString()));
		return headElements;
	}


}
