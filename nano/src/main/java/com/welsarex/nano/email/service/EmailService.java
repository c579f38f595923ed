package com.welsarex.nano.email.service;

import com.welsarex.nano.email.EmailInfo;

/**
 * This class send a notification through email.
 */
public interface EmailService {

	/**
	 * Validates, composes once, then sends either one shared mail or one mail per recipient.
	 */
	void initiateEmail(EmailInfo emailData);
}
