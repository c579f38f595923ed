/*
 * Holds the parts of one email as mutable properties, with no checks between them. The three
 * recipient sets start empty and are never null, because asHashSet turns a null argument into an
 * empty set. The template fields, inline resources and attachments are stored as given. Getters
 * hand out the live collections, so adding to getToList adds a recipient here.
 */
package com.welsarex.nano.email;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * What one email is made of: its addresses, subject, content or template, and its attachments.
 */
public class EmailInfo {

	private String from;
	/**
	 * A HashSet, so an address added twice is kept once.
	 */
	private HashSet<String> toList = new HashSet<String>();
	private HashSet<String> ccList = new HashSet<String>();
	private HashSet<String> bccList = new HashSet<String>();
	private String subject;
	private String content;
	private String emailFormat;
	private String templateName;
	private String templatePath;
	private String resourceBundleName;
	/**
	 * Defaults to the JVM's default locale at the moment this object is built.
	 */
	private Locale locale = Locale.getDefault();
	/**
	 * Defaults to EmailConstants.MESSAGE_ENCODING until setEncoding replaces it.
	 */
	private String encoding = EmailConstants.MESSAGE_ENCODING;
	private Map<String, Object> templateFields = new HashMap<String, Object>();
	private boolean sharedNotification;
	/**
	 * A LinkedHashSet keeps the resources in the order they were added.
	 */
	private Set<String> inlineResources = new LinkedHashSet<String>();
	private String imageIdentifierString;
	private List<Attachment> attachments = new ArrayList<Attachment>();

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public Set<String> getToList() {
		return toList;
	}

	public void setToList(Set<String> toList) {
		this.toList = asHashSet(toList);
	}

	public Set<String> getCcList() {
		return ccList;
	}

	public void setCcList(Set<String> ccList) {
		this.ccList = asHashSet(ccList);
	}

	public Set<String> getBccList() {
		return bccList;
	}

	public void setBccList(Set<String> bccList) {
		this.bccList = asHashSet(bccList);
	}

	/**
	 * Keeps the caller's set when it is a HashSet, so that clearing it clears the list held here.
	 */
	private static HashSet<String> asHashSet(Set<String> set) {
		// A HashSet or any subclass of it, such as LinkedHashSet, is kept as the same object, so
		// later changes made by either side are shared.
		if (set instanceof HashSet) {
			return (HashSet<String>) set;
		}
		// Any other set, such as a TreeSet, is copied, so later changes to it do not reach this
		// object; null gives a new empty set.
		return set == null ? new HashSet<String>() : new HashSet<String>(set);
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEmailFormat() {
		return emailFormat;
	}

	public void setEmailFormat(String emailFormat) {
		this.emailFormat = emailFormat;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getTemplatePath() {
		return templatePath;
	}

	public void setTemplatePath(String templatePath) {
		this.templatePath = templatePath;
	}

	public String getResourceBundleName() {
		return resourceBundleName;
	}

	public void setResourceBundleName(String resourceBundleName) {
		this.resourceBundleName = resourceBundleName;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public Map<String, Object> getTemplateFields() {
		return templateFields;
	}

	public void setTemplateFields(Map<String, Object> templateFields) {
		// Stored as given, so passing null replaces the empty default map with null.
		this.templateFields = templateFields;
	}

	public boolean isSharedNotification() {
		return sharedNotification;
	}

	public void setSharedNotification(boolean sharedNotification) {
		this.sharedNotification = sharedNotification;
	}

	public Set<String> getInlineResources() {
		return inlineResources;
	}

	public void setInlineResources(Set<String> inlineResources) {
		this.inlineResources = inlineResources;
	}

	public String getImageIdentifierString() {
		return imageIdentifierString;
	}

	public void setImageIdentifierString(String imageIdentifierString) {
		this.imageIdentifierString = imageIdentifierString;
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<Attachment> attachments) {
		this.attachments = attachments;
	}
}
