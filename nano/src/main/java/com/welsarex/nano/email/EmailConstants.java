/*
 * Holds shared values for the email code: the resend limit, body format names, recipient list
 * tags, path separators and a default attachment name used by the composer and service, plus
 * message texts for exceptions and logs.
 */
package com.welsarex.nano.email;

public class EmailConstants {

	/**
	 * Number of resends EmailServiceImpl allows after a first failed send, so a mail gets at most
	 * four attempts in total.
	 */
	public static final Integer RETRY_COUNT = 3;
	
	public static final String EMAIL = "EMAIL";
	public static final String TEXT_FORMAT = "TEXT";
	public static final String HTML_FORMAT = "HTML";

	public static final String EVENT_ERROR = "Event cannot be null";
	public static final String NOTIFICATION_ERROR = "Notification list cannot be null";
	public static final String HANDLE_NOTIFICATION = "Handling the notification ";
	public static final String NOTIFIER_ERROR = "No notifier found for the notification type ";
	public static final String NOTIFICATION_EXCEPTION = "Exception occurred for the notification ";
	
	public static final String PARSE_ERROR = "Parsing error";
	public static final String TEMPLATE_ERROR = "Template merge error";
	public static final String IO_ERROR = "IO error while generating template";
	public static final String EMAIL_NOTIFICATION_ERROR = "Email notification cannot be null";
	public static final String PREFERENCES_ERROR = "Preferences cannot be null";
	
	/**
	 * Charset passed to MimeMessageHelper for every composed message.
	 */
	public static final String MESSAGE_ENCODING = "UTF-8";
	public static final String FROM_ERROR = "From address of the email notification must be specified";
	public static final String EMAIL_TEMPLATE_ERROR = "Template name of the emailnotification must not be null";
	public static final String SENDING_SHARED_MAIL = "Sending a shared mail to recipients in the list";
	public static final String SENDING_INDIVIDUAL_MAIL ="Sending individual mails to recipients in the list";
	public static final String COMPOSE_ERROR = "Composing mail failed";
	public static final String MAIL_SUCCESS = "Mail successfully sent to"; 
	public static final String PREPARE_MAIL_ERROR = "Preparing mail failed";
	public static final String ATTEMPT_FAILURE = "Sending mail failed. Attempting to resend mail. Attempt No:";
	public static final String MAIL_FAILURE = "Sending mail failed. No of Attempts= ";
	
	public static final String TEMPLATE_FIELDS_MESSAGE = "The template fields for the notification ";
	public static final String ARE_MESSAGE = " are ";
	/**
	 * Tags passed to sendToSingleList to choose which recipient list gets replaced; any value
	 * other than to or cc is handled as bcc.
	 */
	public static final String TO = "to";
	public static final String CC = "cc";
	public static final String BCC = "bcc";
	
	public static final String STATIC = "static";
	public static final String DYNAMIC = "dynamic";

	
	/**
	 * The composer compares the email format with this value; a null format also gives an HTML
	 * body.
	 */
	public static final String FORMAT_HTML = "HTML";
	public static final String FORMAT_TEXT = "TEXT";
	
	/**
	 * Separators searched when cutting the directory off an attachment's file name, with / tried
	 * before the backslash.
	 */
	public static final String BACKSLASH = "\\";
	public static final String FORWARD_SLASH = "/";
	/**
	 * Name given to a file attachment whose name is null.
	 */
	public static final String DEFAULT_ATTACHMENT_NAME = "DefaultAttachment";
	public static final String FROM_EMAIL_ID  = "MailId";
	public static final String SUBJECT  = "Subject";
	
	
}
