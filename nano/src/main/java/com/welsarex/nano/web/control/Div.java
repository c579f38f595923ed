/*
 * Click container control whose children render inside a div element.
 */
package com.welsarex.nano.web.control;

import org.apache.click.control.AbstractContainer;

public class Div extends AbstractContainer {
	private static final long serialVersionUID = 1L;

	@Override
	public String getTag() {
		return "div";
	}

}
