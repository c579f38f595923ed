/*
 * Renders a template with Velocity. The caller's fields, and the entries of a resource bundle if
 * one is named, become context values. The template text is registered in the string resource
 * repository, and the injected engine merges it into a string. Merge failures are logged and
 * rethrown as EmailException.
 */
package com.welsarex.nano.email.compose;

import com.welsarex.nano.email.EmailConstants;
import com.welsarex.nano.email.EmailException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.StringResourceLoader;
import org.apache.velocity.runtime.resource.util.StringResourceRepository;

public class ContentGeneratorImpl implements ContentGenerator {

	private VelocityEngine velocityEngine;
	private static Log log = LogFactory.getLog(ContentGeneratorImpl.class.getName());



	public String generateContent(String templateName, String resourceBundleName, Map templateFields, String content, 
			Locale locale, String encoding) {

		StringWriter resultWriter = new StringWriter();

		try {

			// Fields are copied into a fresh map, so values later put into the VelocityContext go
			// into this copy rather than the caller's map; templateFields must not be null.
			Map newModel = new HashMap();

			Iterator fieldKeyIter = templateFields.keySet().iterator();

			while (fieldKeyIter.hasNext()) {

				Object key = fieldKeyIter.next();
				Object value = templateFields.get(key);
				newModel.put(key, value);
			}

			VelocityContext velocityContext = new VelocityContext(newModel);

			// Bundle entries are added after the fields, so a bundle key with the same name as a
			// field replaces that field's value; locale must be non-null when a bundle name is
			// given.
			if (resourceBundleName != null) {
				ResourceBundle bundle = ResourceBundle.getBundle(resourceBundleName, locale);
				Enumeration bundleKeys = bundle.getKeys();
				String key = null;

				while(bundleKeys.hasMoreElements()) {
					key = (String) bundleKeys.nextElement(); 
					velocityContext.put(key, bundle.getObject(key));
				}
			}

			// The template content is registered under its name so the engine's string loader can find it
			StringResourceRepository repo = StringResourceLoader.getRepository();
			// Registering again under the same name replaces the text stored earlier.
			repo.putStringResource(templateName, content);
			System.out.println("templateName "+templateName);
			System.out.println("content "+content);

			try {
				velocityEngine.mergeTemplate(templateName, encoding, velocityContext, resultWriter);
			} catch (Exception ex) {
				log.error(EmailConstants.TEMPLATE_ERROR, ex);
				throw new EmailException(EmailConstants.TEMPLATE_ERROR, ex);
			}

		} finally {
			try {
				// Closing a StringWriter leaves its buffer readable, so the toString below still
				// returns the merged text.
				resultWriter.close();
			} catch (IOException e) {
				throw new EmailException(EmailConstants.IO_ERROR, e);
			}
		}

		return resultWriter.toString();
	}

	public void setVelocityEngine(VelocityEngine velocityEngine) {
		this.velocityEngine = velocityEngine;
	}
}
