package com.welsarex.nano.report;

/**
 * A column of a report over a query: its title, whether it is calculated, and the expression that
 * gives its value.
 */
public class QueryColumn {

	private final String title;
	private final boolean calculated;
	private final String expression;

	/**
	 * All three values are fixed here and none is checked, so a null title or expression is kept
	 * as given.
	 */
	public QueryColumn(String title, boolean calculated, String expression) {
		this.title = title;
		this.calculated = calculated;
		this.expression = expression;
	}

	public String getTitle() {
		return title;
	}

	public boolean isCalculated() {
		return calculated;
	}

	public String getExpression() {
		return expression;
	}
}
