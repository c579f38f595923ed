/*
 * Sends mail through the configured EmailService to an in-process GreenMail SMTP server and
 * inspects what arrives. The tests cover shared versus per-recipient delivery, template merging
 * from inline content and from a classpath file with a resource bundle, file, data and
 * inline-image attachments, argument checks, and the number of send attempts when no server
 * answers. The service factory and the EmailService are loaded once for the class, while the
 * GreenMail rule gives each test its own server.
 */
package com.welsarex.nano.email;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.welsarex.nano.TestServices;
import com.welsarex.nano.email.compose.EmailComposer;
import com.welsarex.nano.email.send.EmailSender;
import com.welsarex.nano.email.service.EmailService;
import com.welsarex.nano.email.service.EmailServiceImpl;
import com.welsarex.nano.service.ServiceFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.mail.Message.RecipientType;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EmailServiceTest {

    @Rule
    public GreenMailRule greenMail = new GreenMailRule(ServerSetupTest.SMTP);
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static ServiceFactory sf;
    private static EmailService emailService;

    @BeforeClass
    public static void init() {
        sf = TestServices.init();
        emailService = sf.getService("emailService", EmailService.class);
    }

    /**
     * Builds a mail from a fixed sender. The To addresses go into a HashSet, so duplicates
     * collapse and their order is not kept.
     */
    private static EmailInfo mail(String subject, String content, String... to) {
        EmailInfo info = new EmailInfo();
        info.setFrom("sender@example.org");
        info.setSubject(subject);
        info.setContent(content);
        info.setToList(new HashSet<String>(Arrays.asList(to)));
        return info;
    }

    /**
     * Returns the recipients of one kind as Arrays.toString, or an empty string when the header is
     * absent, so a missing header compares equal to "".
     */
    private static String header(MimeMessage message, RecipientType type) throws Exception {
        return message.getRecipients(type) == null ? "" : Arrays.toString(message.getRecipients(type));
    }

    @Test
    public void sendsOneSharedMailOrOneMailPerRecipient() throws Exception {
        EmailInfo shared = mail("shared", "hello", "to@example.org");
        // In shared mode one message names every visible recipient. Each of the three addresses,
        // Bcc included, receives a copy, so three messages arrive, each with the same To and Cc
        // headers.
        shared.setSharedNotification(true);
        shared.getCcList().add("cc@example.org");
        shared.getBccList().add("bcc@example.org");
        emailService.initiateEmail(shared);
        MimeMessage[] messages = greenMail.getReceivedMessages();
        assertEquals(3, messages.length);
        for (MimeMessage message : messages) {
            assertEquals("[to@example.org]", header(message, RecipientType.TO));
            assertEquals("[cc@example.org]", header(message, RecipientType.CC));
        }

        // Clears the mailboxes so the count below covers only the individual mail.
        greenMail.purgeEmailFromAllMailboxes();
        EmailInfo individual = mail("individual", "hello", "a@example.org", "b@example.org");
        individual.getCcList().add("cc@example.org");
        emailService.initiateEmail(individual);
        // In individual mode each To address gets its own message naming only itself, and the Cc
        // address gets a message with a Cc header and no To. Two To addresses plus one Cc give
        // three messages.
        assertEquals(1, greenMail.getReceivedMessagesForDomain("a@example.org").length);
        MimeMessage toCc = greenMail.getReceivedMessagesForDomain("cc@example.org")[0];
        assertEquals("", header(toCc, RecipientType.TO));
        assertEquals("[cc@example.org]", header(toCc, RecipientType.CC));
        MimeMessage toB = greenMail.getReceivedMessagesForDomain("b@example.org")[0];
        assertEquals("[b@example.org]", header(toB, RecipientType.TO));
        assertEquals(3, greenMail.getReceivedMessages().length);
    }

    @Test
    public void mergesTemplatesFromContentAndFromTheClasspath() throws Exception {
        // The template comes from the content. $name is filled from templateFields, and $greeting,
        // which no field sets, is expected to come from the mail-text bundle, giving "<b>Hello
        // Ann</b>, Welcome".
        EmailInfo html = mail("html", "<b>Hello $name</b>, $greeting", "ann@example.org");
        html.setTemplateName("welcome");
        html.setResourceBundleName("mail-text");
        html.getTemplateFields().put("name", "Ann");
        emailService.initiateEmail(html);

        // With no content, the body is read from mail-template.vm, and the text format makes it
        // text/plain.
        EmailInfo text = mail("text", null, "bob@example.org");
        text.setTemplateName("report");
        text.setTemplatePath("mail-template.vm");
        text.setEmailFormat(EmailConstants.FORMAT_TEXT);
        text.setResourceBundleName("mail-text");
        text.getTemplateFields().put("name", "Bob");
        text.getTemplateFields().put("month", "May");
        emailService.initiateEmail(text);

        Part htmlBody = body(greenMail.getReceivedMessagesForDomain("ann@example.org")[0]);
        assertTrue(htmlBody.isMimeType("text/html"));
        assertEquals("<b>Hello Ann</b>, Welcome", htmlBody.getContent());
        Part textBody = body(greenMail.getReceivedMessagesForDomain("bob@example.org")[0]);
        assertTrue(textBody.isMimeType("text/plain"));
        // Line endings are normalised because the received text may carry CRLF.
        assertEquals("Dear Bob,\nWelcome to the report of May.\n", textBody.getContent().toString().replace("\r\n", "\n"));
    }

    /** The text part, the first leaf of the multipart message. */
    private static Part body(Part part) throws Exception {
        // Descends through the first body part until it reaches a part that is not multipart; a
        // message that is not multipart comes back as it is.
        while (part.getContent() instanceof Multipart) {
            part = ((Multipart) part.getContent()).getBodyPart(0);
        }
        return part;
    }

    @Test
    public void attachesFilesDataAndInlineImages() throws Exception {
        File report = folder.newFile("report.txt");
        Files.write(report.toPath(), "file contents".getBytes());
        File image = folder.newFile("logo.png");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        File seal = folder.newFile("seal.png");
        Files.write(seal.toPath(), new byte[] {4, 5, 6});
        // added against a HashSet's own order: img1 must still be the first one added
        List<String> images = new ArrayList<String>(new HashSet<String>(Arrays.asList(image.getPath(), seal.getPath())));
        // With two elements, reversing ensures that images.get(0) is not the element the HashSet
        // yields first, so the byte check on img1 would fail if images were numbered in set order.
        Collections.reverse(images);

        // The HTML refers to cid:img1: the identifier string img followed by the image's position,
        // counted from 1.
        EmailInfo info = mail("attachments", "<img src=\"cid:img1\"/>", "carl@example.org");
        Attachment file = new Attachment();
        // A file attachment is given by its path, but only the bare file name appears in the
        // message's filename parameter.
        file.setName(report.getPath());
        Attachment data = new Attachment();
        data.setName("data.bin");
        data.setData(new byte[] {7, 8});
        // The Data type attaches these bytes directly, under the given name.
        data.setAttachmentType(Attachment.AttachmentType.Data);
        info.getAttachments().addAll(Arrays.asList(file, data));
        info.getInlineResources().addAll(images);
        info.setImageIdentifierString("img");
        emailService.initiateEmail(info);

        MimeMessage message = greenMail.getReceivedMessages()[0];
        String raw = GreenMailUtil.getWholeMessage(message);
        assertTrue(raw, raw.contains("filename=report.txt"));
        assertTrue(raw, raw.contains("Content-ID: <img1>"));
        Multipart mixed = (Multipart) message.getContent();
        // The expected layout: part 0 of the mixed multipart is a nested multipart with the HTML
        // at 0 and img1 at 1, and the file and the data attachment follow at 1 and 2.
        MimeBodyPart img1 = (MimeBodyPart) ((Multipart) mixed.getBodyPart(0).getContent()).getBodyPart(1);
        assertEquals("<img1>", img1.getContentID());
        assertArrayEquals(Files.readAllBytes(new File(images.get(0)).toPath()), img1.getInputStream().readAllBytes());
        MimeBodyPart attached = (MimeBodyPart) mixed.getBodyPart(2);
        assertEquals("data.bin", attached.getFileName());
        assertArrayEquals(new byte[] {7, 8}, attached.getInputStream().readAllBytes());
    }

    @Test
    public void refusesMailsWithoutInfoSenderOrRecipients() {
        // A null info, a blank sender and an empty recipient set are each refused with an
        // IllegalArgumentException whose message is checked exactly.
        assertRefused(null, EmailConstants.EMAIL_NOTIFICATION_ERROR);
        EmailInfo noSender = mail("s", "c", "to@example.org");
        noSender.setFrom(" ");
        assertRefused(noSender, EmailConstants.FROM_ERROR);
        assertRefused(mail("s", "c"), "No recipients are provided for the notification");
    }

    private void assertRefused(EmailInfo info, String message) {
        try {
            emailService.initiateEmail(info);
            fail(message);
        } catch (IllegalArgumentException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void retriesAndDropsAMailNoServerTakes() {
        // Stops the SMTP server so that every send fails.
        greenMail.stop();
        final EmailSender sender = sf.getService("emailSender", EmailSender.class);
        final AtomicInteger attempts = new AtomicInteger();
        // The service is built by hand so its sender can be wrapped to count attempts, while the
        // configured composer and sender still do the work.
        EmailServiceImpl service = new EmailServiceImpl();
        service.setMailComposer(sf.getService("emailComposer", EmailComposer.class));
        service.setEmailSender(message -> {
            attempts.incrementAndGet();
            sender.send(message);
        });
        service.initiateEmail(mail("lost", "hello", "to@example.org"));
        // The expected count is one first attempt plus RETRY_COUNT retries, and initiateEmail
        // returns without throwing after the last failure.
        assertEquals(EmailConstants.RETRY_COUNT + 1, attempts.get());
    }
}
