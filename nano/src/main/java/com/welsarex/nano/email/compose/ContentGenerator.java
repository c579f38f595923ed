/*
 * Declares how a template's content, fields and optional resource bundle are merged into text.
 */
package com.welsarex.nano.email.compose;

import java.util.Locale;
import java.util.Map;

public interface ContentGenerator {

	String generateContent(String templateName, String resourceBundleName, Map templateFields, String content, Locale locale, String encoding); 
}
