package com.welsarex.nano.web.control;

import org.apache.click.Control;
import org.apache.click.control.AbstractContainer;

public class HtmlTableRow extends AbstractContainer {

	private static final long serialVersionUID = 1L;

	public HtmlTableRow() {
	}

	public HtmlTableRow(String name) {
		super(name);
	}

	@Override
	public String getTag() {
		return "tr";
	}

	/**
	 * Adds a new cell holding the value: a Control as the cell's child, anything else as its text.
	 */
	public HtmlTableCell add(Object value) {
		HtmlTableCell cell = createCell();
		// A null value still adds a cell, left empty.
		if (value instanceof Control) {
			cell.add((Control) value);
		} else if (value != null) {
			cell.setText(value.toString());
		}
		add(cell);
		return cell;
	}

	/**
	 * Subclasses override this to have add(Object) build their own cell type.
	 */
	protected HtmlTableCell createCell() {
		return new HtmlTableCell();
	}
}
