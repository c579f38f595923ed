/*
 * Builds a Spring MimeMessagePreparator that fills a multipart UTF-8 message from an EmailInfo
 * when the mail sender calls it. Inside prepare, populateEmailBody renders the template through
 * the injected ContentGenerator and stores the result back into emailInfo as its content, which
 * then becomes the body. Recipients, subject, inline images and attachments are read from
 * emailInfo at that moment. The template text comes either from a classpath resource named by the
 * template path or from content already set on emailInfo.
 */
package com.welsarex.nano.email.compose;

import com.welsarex.nano.email.Attachment;
import com.welsarex.nano.email.EmailConstants;
import com.welsarex.nano.email.EmailException;
import com.welsarex.nano.email.EmailInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Set;

import javax.mail.internet.MimeMessage;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.mail.javamail.MimeMessagePreparator;

public class EmailComposerImpl implements EmailComposer {

	private ContentGenerator contentGenerator;

	private static Log logger = LogFactory.getLog(EmailComposerImpl.class);

	public MimeMessagePreparator compose(final EmailInfo emailInfo, final Map templateFields) {

		if (emailInfo == null) {
			throw new IllegalArgumentException(EmailConstants.EMAIL_NOTIFICATION_ERROR);
		}

		// The message is built lazily, reading the recipient lists of emailInfo at send time
		MimeMessagePreparator mimeMessagePreparator = new MimeMessagePreparator() {

			public void prepare(MimeMessage mimeMessage) throws Exception {

				String[] toList = emailInfo.getToList().toArray(new String[0]);
				// Multipart mode is needed for the inline resources and attachments added below.
				MimeMessageHelper messageHelper = new MimeMessageHelper(mimeMessage, true, EmailConstants.MESSAGE_ENCODING);
				messageHelper.setTo(toList);
				messageHelper.setFrom(emailInfo.getFrom());

				populateEmailBody(emailInfo, templateFields);
				boolean html = false;
				// A null format or HTML gives an HTML body; TEXT or any other value gives plain
				// text.
				if (emailInfo.getEmailFormat() == null || emailInfo.getEmailFormat().equals(EmailConstants.FORMAT_HTML)) {
					html = true;
				} 

				// The body is set before the inline parts, because MimeMessageHelper needs setText
				// called before addInline for inline references to resolve.
				messageHelper.setText(emailInfo.getContent(), html);
				Set<String> inlineResource = emailInfo.getInlineResources();
				int i = 0;

				// Each inline file gets the identifier plus a counter starting at 1 as its content
				// ID; for example, identifier img gives img1, img2 in the set's iteration order.
				for (String resource : inlineResource) {
					String imageIdentifier = emailInfo.getImageIdentifierString();
					messageHelper.addInline(imageIdentifier + (++i), new FileSystemResource(new File(resource)));
				}

				messageHelper.setSubject(emailInfo.getSubject());
				messageHelper.setCc(emailInfo.getCcList().toArray(new String[0]));
				messageHelper.setBcc(emailInfo.getBccList().toArray(new String[0]));

				for (Attachment attachment : emailInfo.getAttachments()) {

					FileSystemResource file = null;

					String fileName = attachment.getName();
					// A File attachment is read from the path held in its name; any other type
					// sends the bytes from getData under the name as given.
					if (attachment.getAttachmentType().equals(Attachment.AttachmentType.File)) {
						file =new FileSystemResource(new File(attachment.getName()));						
						logger.info("File :::  "+file);
						String attachmentFileName = EmailConstants.DEFAULT_ATTACHMENT_NAME;
						if(fileName != null){
							// The directory is cut from the shown name. The last / is used if
							// present; otherwise the last backslash is used. For example,
							// C:\docs\a.pdf has its last backslash at index 7, giving a.pdf. A
							// name with neither separator gives index -1 and stays whole.
							int indexOf = -1;
							if((indexOf = fileName.lastIndexOf(EmailConstants.FORWARD_SLASH)) == -1) {
								indexOf = fileName.lastIndexOf(EmailConstants.BACKSLASH);
							}
							attachmentFileName =fileName.substring(indexOf+1) ;
						}

						messageHelper.addAttachment(attachmentFileName, file);
					} else {
						byte[] data = attachment.getData();
						messageHelper.addAttachment(fileName, new ByteArrayResource(data));
					}										
				}
			}

		};

		return mimeMessagePreparator;
	}

	private void populateEmailBody(EmailInfo emailInfo, Map model) {

		String templateName = emailInfo.getTemplateName();

		// Without a template name, the content already on emailInfo is used unchanged as the body.
		if (StringUtils.isNotBlank(templateName)) {
			String templatePath = emailInfo.getTemplatePath();

			// A template path replaces emailInfo's content with the loaded file; without one, the
			// existing content itself is treated as the template.
			if (StringUtils.isNotBlank(templatePath)) {
				try {
					String content = loadTemplateContents(templatePath);
					emailInfo.setContent(content);
				} catch (IOException ioEx) {
					throw new EmailException("Error loading template contents", ioEx);
				}
			}

			String content = contentGenerator.generateContent(templateName, emailInfo.getResourceBundleName(), 
					model, emailInfo.getContent(), emailInfo.getLocale(), emailInfo.getEncoding());

			System.out.println("generated content "+content);

			// The rendered text overwrites the content, so it is what prepare then sets as the
			// body.
			emailInfo.setContent(content);
		}
	}

	/**
	 * Line breaks are kept; a missing resource gives a null stream and fails when read.
	 */
	private String loadTemplateContents(String templatePath) throws IOException {

		// The resource is looked up through the thread's context class loader and decoded with the
		// platform default charset, since the reader is given none; each line is re-ended with \n.
		InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(templatePath);
		StringBuilder builder = new StringBuilder();
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		BufferedReader bufferedStreamReader = new BufferedReader(inputStreamReader);
		String line = null;

		try {
			while ((line = bufferedStreamReader.readLine()) != null) {
				builder.append(line).append('\n');
			}
		} finally {
			bufferedStreamReader.close();
		}

		String content = builder.toString();

		return content;
	}

	public void setContentGenerator(ContentGenerator contentGenerator) {
		this.contentGenerator = contentGenerator;
	}
}
