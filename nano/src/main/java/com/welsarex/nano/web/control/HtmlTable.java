/*
 * Click container that renders a table element and builds its contents from header and body rows,
 * each created from a list of values; the border starts at 1.
 */
package com.welsarex.nano.web.control;

import org.apache.click.control.AbstractContainer;
import org.apache.commons.lang.math.NumberUtils;

public class HtmlTable extends AbstractContainer {
	private static final long serialVersionUID = 7358493350761077702L;

	public HtmlTable() {
		this(null);
	}

	public HtmlTable(String name) {
		super(name);
		setAttribute("border", "1");
	}

	@Override
	public String getTag() {
		return "table";
	}

	public void setCellspacing(int cellspacing) {
		setAttribute("cellspacing", Integer.toString(cellspacing));
	}

	/**
	 * Reads the attribute back; a missing or non-numeric value gives 0, e.g. "4" gives 4.
	 */
	public int getCellspacing() {
		String cellspacing = getAttribute("cellspacing");
		if (NumberUtils.isNumber(cellspacing)) {
			// toInt also returns 0 when the text is numeric but not an int, such as "1.5".
			return NumberUtils.toInt(cellspacing);
		}
		return 0;
	}

	public void setCellpadding(int cellpadding) {
		setAttribute("cellpadding", Integer.toString(cellpadding));
	}

	public int getCellpadding() {
		String cellpadding = getAttribute("cellpadding");
		if (NumberUtils.isNumber(cellpadding)) {
			return NumberUtils.toInt(cellpadding);
		}
		return 0;
	}

	public void setBorder(int border) {
		setAttribute("border", Integer.toString(border));
	}

	public int getBorder() {
		String border = getAttribute("border");
		if (NumberUtils.isNumber(border)) {
			return NumberUtils.toInt(border);
		}
		return 0;
	}

	public HtmlTableHeaderRow setHeader(Object... textArray) {
		HtmlTableHeaderRow headerRow = new HtmlTableHeaderRow();
		// The row is added before its cells, so rows appear in call order; calling setHeader after
		// addRow puts the header below those rows.
		add(headerRow);

		for (Object text : textArray) {
			headerRow.add(text);
		}

		return headerRow;
	}

	public HtmlTableRow addRow(Object... textArray) {
		HtmlTableRow row = new HtmlTableRow();
		add(row);

		for (Object text : textArray) {
			row.add(text);
		}

		return row;
	}
}
