/*
 * A Click container rendered as a td element that shows either its child controls or a plain text
 * string.
 */
package com.welsarex.nano.web.control;

import org.apache.click.control.AbstractContainer;
import org.apache.click.util.HtmlStringBuffer;

public class HtmlTableCell extends AbstractContainer {

	private static final long serialVersionUID = 1L;

	private String text;

	public HtmlTableCell() {
	}

	public HtmlTableCell(String name) {
		super(name);
	}

	@Override
	public String getTag() {
		return "td";
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * The text is rendered only when the cell holds no controls.
	 */
	@Override
	protected void renderContent(HtmlStringBuffer buffer) {
		if (!hasControls() && text != null) {
			// The text is written HTML-escaped, so a value such as a<b shows as typed instead of
			// opening a tag.
			buffer.appendEscaped(text);
		}
		// The parent renders the child controls; with none, it adds nothing after the text.
		super.renderContent(buffer);
	}
}
