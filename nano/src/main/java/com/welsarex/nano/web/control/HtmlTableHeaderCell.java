/*
 * Table header cell that renders a th element and, when it holds no child controls but has a name,
 * shows a title derived from that name.
 */
package com.welsarex.nano.web.control;

import org.apache.click.util.ClickUtils;
import org.apache.click.util.HtmlStringBuffer;
import org.apache.commons.lang.StringUtils;

public class HtmlTableHeaderCell extends HtmlTableCell {
	private static final long serialVersionUID = -3162173379869650923L;

	private String headerTitle;

	public HtmlTableHeaderCell() {
	}

	public HtmlTableHeaderCell(String name) {
		super(name);
	}

	public String getHeaderTitle() {
		if (headerTitle == null) {
			// Looked up once and cached; the message key is the name plus ".headerTitle", falling
			// back to ClickUtils.toLabel of the name.
			headerTitle = getMessage(this.getName() + ".headerTitle");
		}

		if (headerTitle == null) {
			headerTitle = ClickUtils.toLabel(this.getName());
		}
		return headerTitle;
	}

	@Override
	public String getTag() {
		return "th";
	}

	@Override
	public void render(HtmlStringBuffer buffer) {
		if (!hasControls() && StringUtils.isNotBlank(getName())) {
			setText(getHeaderTitle());
		}
		super.render(buffer);
	}
}
