package com.welsarex.nano.web.control;

import org.apache.click.control.AbstractContainer;

/**
 * Represent span component for Click framework.
 */
public class Span extends AbstractContainer {
	private static final long serialVersionUID = 1007042280767606567L;

	/**
	 * @see org.apache.click.Control#getTag()
	 */
	@Override
	public String getTag() {
		// Renders its child controls inside a span element.
		return "span";
	}
}
