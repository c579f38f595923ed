/*
 * Produces a jQuery statement that puts the Ajax response data into the element with the given id,
 * e.g. id "result" gives "\n jQuery('#result').html(data);".
 */
package com.welsarex.nano.web;

public class ContentReplacingHandler implements AjaxClientResponseHandler {
	private String replacedElementId;

	public ContentReplacingHandler(String replacedElementId) {
		this.replacedElementId = replacedElementId;
	}

	public String getReplacedElementId() {
		return replacedElementId;
	}

	public void setReplacedElementId(String replacedElementId) {
		this.replacedElementId = replacedElementId;
	}

	public String getJavaScriptCode() {
		if (replacedElementId != null) {
			return ("\n jQuery('#" + replacedElementId + "').html(data);");
		}
		// With no id, only the leading newline and space.
		return "\n ";
	}

}
