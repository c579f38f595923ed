/*
 * Sends a composed message through a Spring JavaMailSender, which calls the preparator to fill a
 * new MIME message.
 */
package com.welsarex.nano.email.send;

import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessagePreparator;

public class EmailSenderImpl implements EmailSender {

	private JavaMailSender mailSender;

	public void send(Object mailMessage) {

		// Throws ClassCastException unless the message is a MimeMessagePreparator, such as the one
		// EmailComposerImpl returns.
		MimeMessagePreparator messagePreparator = (MimeMessagePreparator) mailMessage;
		mailSender.send(messagePreparator);
	}

	public void setMailSender(JavaMailSender mailSender) {
		this.mailSender = mailSender;
	}
}
