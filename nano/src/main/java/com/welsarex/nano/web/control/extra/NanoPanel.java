/*
 * Adds styling state to a Click panel. It holds CSS class names for the panel, its label and its
 * content, flags for which borders and parts are shown, and a content string, all readable through
 * getters. The no-argument and name-only constructors set the default template, while the other
 * two use the template passed in.
 */
package com.welsarex.nano.web.control.extra;

import org.apache.click.control.Panel;

public class NanoPanel extends Panel {

	private static final long serialVersionUID = 1L;
	/**
	 * Applied only by the two constructors that take no template argument.
	 */
	private static final String DEFAULT_TEMPLATE = "/panels/panel.vtl";
	private String panelClass = "panel";
	private String panelLabelClass = "panel-label";
	private String panelContentClass = "panel-content";
	private boolean showPanelBorder = true;
	private boolean showContentBorder = false;
	private boolean showLabelBorder = true;
	private boolean showLabel = true;
	private boolean showContent = true;
	private String content = "";

	public NanoPanel() {
		setTemplate(DEFAULT_TEMPLATE);
	}

	public NanoPanel(String name, String id, String template) {
		super(name, id, template);
	}

	public NanoPanel(String name, String template) {
		super(name, template);
	}

	public NanoPanel(String name) {
		super(name);
		setTemplate(DEFAULT_TEMPLATE);
	}

	public String getPanelClass() {
		return panelClass;
	}

	/**
	 * A null argument is ignored, so the field keeps its previous value and never becomes null.
	 * The label and content class setters follow the same rule.
	 */
	public void setPanelClass(String panelClass) {
		if (panelClass != null) {
			this.panelClass = panelClass;
		}
	}

	public String getPanelLabelClass() {
		return panelLabelClass;
	}

	public void setPanelLabelClass(String panelLabelClass) {
		if (panelLabelClass != null) {
			this.panelLabelClass = panelLabelClass;
		}
	}

	public String getPanelContentClass() {
		return panelContentClass;
	}

	public void setPanelContentClass(String panelContentClass) {
		if (panelContentClass != null) {
			this.panelContentClass = panelContentClass;
		}
	}

	public boolean isShowPanelBorder() {
		return showPanelBorder;
	}

	public void setShowPanelBorder(boolean showPanelBorder) {
		this.showPanelBorder = showPanelBorder;
	}

	public boolean isShowContentBorder() {
		return showContentBorder;
	}

	public void setShowContentBorder(boolean showContentBorder) {
		this.showContentBorder = showContentBorder;
	}

	public boolean isShowLabelBorder() {
		return showLabelBorder;
	}

	public void setShowLabelBorder(boolean showLabelBorder) {
		this.showLabelBorder = showLabelBorder;
	}

	public boolean isShowLabel() {
		return showLabel;
	}

	public void setShowLabel(boolean showLabel) {
		this.showLabel = showLabel;
	}

	public boolean isShowContent() {
		return showContent;
	}

	public void setShowContent(boolean showContent) {
		this.showContent = showContent;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Null is stored as the empty string, so getContent never returns null.
	 */
	public void setContent(String content) {
		if (content != null) {
			this.content = content;
		} else {
			this.content = "";
		}
	}

}
