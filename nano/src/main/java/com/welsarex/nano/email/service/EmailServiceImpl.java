/*
 * Validates an email request, composes one message from it, and sends it either once to all
 * recipients or once per recipient. initiateEmail checks the sender and recipients, substitutes an
 * empty field map, then calls composeMessage. The shared path calls sendMail directly, while
 * sendIndividualMails walks each recipient list through sendToSingleList. Because the composed
 * preparator reads emailInfo's lists only when sent, per-recipient sending works by rewriting
 * those lists before each sendMail call.
 */
package com.welsarex.nano.email.service;

import com.welsarex.nano.email.EmailConstants;
import com.welsarex.nano.email.EmailException;
import com.welsarex.nano.email.EmailInfo;
import com.welsarex.nano.email.compose.EmailComposer;
import com.welsarex.nano.email.send.EmailSender;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.mail.MailPreparationException;
import org.springframework.mail.MailSendException;

public class EmailServiceImpl implements EmailService {

	private EmailComposer mailComposer;
	private EmailSender emailSender;

	private static Log log = LogFactory.getLog(EmailServiceImpl.class.getName());

	public void initiateEmail(EmailInfo emailInfo) {

		if (emailInfo == null) {
			throw new IllegalArgumentException(EmailConstants.EMAIL_NOTIFICATION_ERROR);
		}

		if (StringUtils.isBlank(emailInfo.getFrom())) {
			throw new IllegalArgumentException(EmailConstants.FROM_ERROR);
		}

		Set<String> toList = emailInfo.getToList();
		Set<String> ccList = emailInfo.getCcList();
		Set<String> bccList = emailInfo.getBccList();

		// The request passes if any one of the three lists has an entry; CollectionUtils counts a
		// null list as empty.
		if (CollectionUtils.isEmpty(toList) && CollectionUtils.isEmpty(ccList) && CollectionUtils.isEmpty(bccList)) {
			throw new IllegalArgumentException("No recipients are provided for the notification");
		}

		Map<String, Object> templateMap = emailInfo.getTemplateFields();

		// A null field map becomes an empty one because the content generator iterates over the
		// map's keys.
		if (templateMap == null) {
			templateMap = new HashMap<String, Object>();
		}

		Object message = composeMessage(emailInfo, templateMap);

		if (emailInfo.isSharedNotification()) {
			log.info(EmailConstants.SENDING_SHARED_MAIL + toList);
			sendMail(message);
		} else {
			log.info(EmailConstants.SENDING_INDIVIDUAL_MAIL + toList);
			sendIndividualMails(emailInfo, templateMap, message);
		}
	}

	private void sendIndividualMails(EmailInfo emailInfo, Map<String, Object> templateMap, Object message) {

		// All three lists must be non-null HashSet instances here, or these lines throw. Copies
		// are taken because sendToSingleList replaces and clears the lists on emailInfo while it
		// iterates.
		Set<String> toListClone = (Set<String>) ((HashSet<String>) emailInfo.getToList()).clone();
		Set<String> ccListClone = (Set<String>) ((HashSet<String>) emailInfo.getCcList()).clone();
		Set<String> bccListClone = (Set<String>) ((HashSet<String>) emailInfo.getBccList()).clone();

		if (toListClone.size() > 0) {
			sendToSingleList(emailInfo, templateMap, toListClone, EmailConstants.TO, message);
		}
		if (ccListClone.size() > 0) {
			sendToSingleList(emailInfo, templateMap, ccListClone, EmailConstants.CC, message);
		}
		if (bccListClone.size() > 0) {
			sendToSingleList(emailInfo, templateMap, bccListClone, EmailConstants.BCC, message);
		}
	}

	private void sendToSingleList(EmailInfo emailInfo, Map<String, Object> templateMap, Set<String> list, String recipientListType, Object message) {

		// One reused set carries a single address per send. The address is added and set as the
		// list of the given type, the other two lists are cleared, the message is sent, and then
		// the set is emptied.
		Set<String> singleMailList = new HashSet<String>();
		for (String mailId : list) {
			singleMailList.add(mailId);
			if (recipientListType.equals(EmailConstants.TO)) {
				emailInfo.setToList(singleMailList);
				emailInfo.getCcList().clear();
				emailInfo.getBccList().clear();
			} else if (recipientListType.equals(EmailConstants.CC)) {
				emailInfo.setCcList(singleMailList);
				emailInfo.getToList().clear();
				emailInfo.getBccList().clear();
			} else {
				emailInfo.setBccList(singleMailList);
				emailInfo.getCcList().clear();
				emailInfo.getToList().clear();
			}
			sendMail(message);
			singleMailList.clear();
		}
	}

	private Object composeMessage(EmailInfo emailInfo, Map<String, Object> templateFields) {

		Object message = null;

		try {
			// Only RuntimeExceptions are wrapped; the original is logged, but only its message is
			// carried into the EmailException.
			message = mailComposer.compose(emailInfo, templateFields);
		} catch (RuntimeException ex) {
			log.error(EmailConstants.COMPOSE_ERROR, ex);
			throw new EmailException(EmailConstants.COMPOSE_ERROR + ex.getMessage());
		}

		return message;
	}

	private void sendMail(Object message) {
		boolean mailSent = false;
		int retryCounter = 0;

		// With RETRY_COUNT 3, send failures raise retryCounter to 1, 2, then 3. The fourth failure
		// finds 3 not below 3, logs and breaks, so the method returns without throwing.
		// Preparation failures are not retried.
		while (mailSent != true) {

			try {
				emailSender.send(message);
				log.info("sending mail");
				mailSent = true;
			} catch (MailPreparationException mp) {
				log.error(EmailConstants.PREPARE_MAIL_ERROR, mp);
				throw new EmailException(EmailConstants.PREPARE_MAIL_ERROR, mp);

			} catch (MailSendException ms) {
				if (retryCounter < getRequiredRetryCount()) {
					retryCounter++;
					log.info(EmailConstants.ATTEMPT_FAILURE + retryCounter);
				} else {
					log.error(EmailConstants.MAIL_FAILURE + retryCounter, ms);
					break;
				}
			}
		}
	}

	private int getRequiredRetryCount() {
		return EmailConstants.RETRY_COUNT;
	}

	public final void setEmailSender(final EmailSender mailSender) {
		this.emailSender = mailSender;
	}

	public final void setMailComposer(final EmailComposer mailComposer) {
		this.mailComposer = mailComposer;
	}
}
