/*
 * Table row whose createCell override makes every cell it creates an HtmlTableHeaderCell, rendered
 * as th.
 */
package com.welsarex.nano.web.control;

public class HtmlTableHeaderRow extends HtmlTableRow {

	private static final long serialVersionUID = -5364129466267751171L;

	public HtmlTableHeaderRow() {
		super();
	}

	public HtmlTableHeaderRow(String name) {
		super(name);
	}

	@Override
	protected HtmlTableHeaderCell createCell() {
		return new HtmlTableHeaderCell();
	}

}
