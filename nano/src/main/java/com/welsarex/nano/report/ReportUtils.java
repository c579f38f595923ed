package com.welsarex.nano.report;

public class ReportUtils {

	/**
	 * The expression a report uses to refer to a field of its query: $F{fieldName}.
	 */
	public static String getFieldString(String fieldName) {
		// The name goes in unescaped, so "amount" gives "$F{amount}".
		return "$F{" + fieldName + "}";
	}
}
