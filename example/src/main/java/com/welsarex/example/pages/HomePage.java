/*
 * Builds every control of the home page once, in the constructor: a form and table bound to Role,
 * a form of selects, a table listing the database's table names, a panel, and a div holding a span
 * with id time. Two Ajax paths fill that span with the server time: the link calls the onTime
 * listener, and the button requests the page action time by URL. The count submit calls onCount,
 * and its reply goes to the JavaScript function showCount. onTime and onCount both write plain
 * text through respond instead of rendering the template.
 */
package com.welsarex.example.pages;

import com.welsarex.nano.entity.EntityUtils;
import com.welsarex.nano.security.Role;
import com.welsarex.nano.web.ContentReplacingHandler;
import com.welsarex.nano.web.JavasciptMethodInvokingHandler;
import com.welsarex.nano.web.WebUtil;
import com.welsarex.nano.web.control.CountrySelect;
import com.welsarex.nano.web.control.Div;
import com.welsarex.nano.web.control.HtmlTable;
import com.welsarex.nano.web.control.Span;
import com.welsarex.nano.web.control.ajax.AjaxButton;
import com.welsarex.nano.web.control.ajax.AjaxLink;
import com.welsarex.nano.web.control.ajax.AjaxSubmit;
import com.welsarex.nano.web.control.extra.NanoForm;
import com.welsarex.nano.web.control.extra.NanoPanel;
import com.welsarex.nano.web.control.extra.NanoSelect;
import com.welsarex.nano.web.control.extra.NanoTable;
import com.welsarex.nano.web.pages.NanoTemplatePage;

import java.io.IOException;
import java.util.Date;

import org.apache.click.ActionResult;
import org.apache.click.control.Column;
import org.apache.click.control.Form;
import org.apache.click.control.Submit;
import org.apache.click.control.TextField;

/** Roles: a form, a table and selects, the database's tables, and the markup and Ajax controls. */
public class HomePage extends NanoTemplatePage {

	private static final long serialVersionUID = 1L;

	/**
	 * NanoForm and NanoTable take the entity class, so their fields and columns must be Role
	 * properties: name and roleType.
	 */
	public NanoForm<Role> roleForm = new NanoForm<Role>("roleForm", Role.class);
	public NanoTable<Role> roleTable = new NanoTable<Role>("roleTable", Role.class);
	public Form selectForm = new Form("selectForm");
	public HtmlTable tables = new HtmlTable("tables");
	public NanoPanel panel = new NanoPanel("panel");
	public Div div = new Div();
	public AjaxLink timeLink = new AjaxLink("timeLink", "Server time", this, "onTime");
	public AjaxButton timeButton = new AjaxButton("timeButton", "Server time");
	public Form countForm = new Form("countForm");

	public HomePage() {
		setSuffix(".htm");
		roleForm.add(new TextField("name", true));
		roleForm.add(new TextField("roleType"));
		roleForm.addFormButtons();

		roleTable.addColumn(new Column("name"));
		roleTable.addColumn(new Column("roleType"));

		selectForm.add(new NanoSelect<Role>("role", Role.class));
		selectForm.add(new CountrySelect("country", "Country", true));
		selectForm.add(new Submit("choose", "Choose"));

		tables.setHeader("Table");
		// One row is added per table name, with the single header Table set above.
		for (String table : EntityUtils.getTables()) {
			tables.addRow(table);
		}

		panel.setLabel("NanoPanel");
		panel.setContent("Roles are kept in the table ROLE.");

		div.setName("div");
		Span time = new Span();
		time.setName("time");
		time.setId("time");
		div.add(time);
		// Both time controls replace the content of the element with id time, which is the span
		// set up just above, so renaming that id breaks both.
		timeLink.setResponseHandler(new ContentReplacingHandler("time"));
		// The URL starts with the request's context path, so it still works when the application
		// is deployed under a prefix; pageAction=time names the time method below.
		timeButton.setAjaxUrl(getContext().getRequest().getContextPath() + "/home.htm?pageAction=time");
		timeButton.setResponseHandler(new ContentReplacingHandler("time"));

		AjaxSubmit count = new AjaxSubmit("count", "Count roles", this, "onCount");
		// The response is passed to the page's showCount function rather than replacing an
		// element.
		count.setResponseHandler(new JavasciptMethodInvokingHandler("showCount"));
		countForm.add(count);
	}

	public boolean onTime() {
		return respond(new Date().toString());
	}

	/** The page action the Ajax button asks. */
	public ActionResult time() {
		// Returns the text itself, with no template, as the reply to the button's pageAction
		// request.
		return new ActionResult(new Date().toString(), ActionResult.TEXT);
	}

	public boolean onCount() {
		// Counts the rows through the default database service, so three stored roles give the
		// text 3.
		return respond(String.valueOf(WebUtil.getDefaultDatabaseService(getContext()).count(Role.class)));
	}

	/** Answers an Ajax request with the text alone. */
	private boolean respond(String text) {
		try {
			getContext().getResponse().setContentType("text/plain");
			getContext().getResponse().getWriter().print(text);
		} catch (IOException e) {
			// The IOException is rethrown unchecked because listener methods declare no checked
			// exceptions.
			throw new IllegalStateException(e);
		}
		// Clearing the path keeps Click from rendering the page template after the text, and
		// returning false stops further processing of the request's controls.
		setPath(null);
		return false;
	}
}
