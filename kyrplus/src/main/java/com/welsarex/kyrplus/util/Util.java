/*
 * Static helpers shared across the client: SWT images loaded once from the classpath as
 * "images/<name>.png" and cached by name, string lookup in the "config" resource bundle, a CRC32
 * checksum over a file's bytes, and a check that a zip holds a file entry named "data". The icon
 * cache is one static map shared by all callers.
 */
package com.welsarex.kyrplus.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class Util {

	private static final Logger logger = Logger.getLogger(Util.class);

	/**
	 * The Display given on the first request for a name creates the cached image; later calls
	 * return that same image whatever display they pass.
	 */
	private static Map<String, Image> icons = new HashMap<String, Image>();

	private static ResourceBundle rb = ResourceBundle.getBundle("config");

	public static Image getIcon(Display display, String name) {

		if (!icons.containsKey(name)) {

			try (InputStream is = Thread.currentThread().getContextClassLoader()
					.getResourceAsStream("images/" + name + ".png")) {
				Image image = new Image(display, is);
				icons.put(name, image);
			} catch (IOException e) {
				// On this path nothing is cached, so the get below yields null and the next call
				// tries to load again.
				logger.error("IO Exception while closing images/" + name + ".png", e);
			}
		}
		return icons.get(name);
	}

	public static String getValueFromBundle(String key) {
		return rb.getString(key);
	}

	public static Long calculateCheckSum(File file) throws NoSuchAlgorithmException,
			IOException {

		InputStream is = new FileInputStream(file);
		CheckedInputStream cis = new CheckedInputStream(is, new CRC32());
		BufferedInputStream in = new BufferedInputStream(cis);
		try {
			while (in.read() != -1);
		} finally {
			in.close();
		}
		return cis.getChecksum().getValue();
	}

	@SuppressWarnings("unchecked")
	public static boolean checkKyrPlusFile(String filePath) {

		ZipFile zip = null;
		try {
			zip = new ZipFile(new File(filePath));

		} catch (ZipException e) {
			logger.error("Zip Exception while opening "+filePath,e);
		} catch (IOException e) {
			logger.error("IO Exception while opening "+filePath,e);

		}
		// A null zip means opening failed and was already logged.
		if (zip == null) {
			return false;
		}

		boolean targetFound = false;
		for (Enumeration e = zip.entries(); e.hasMoreElements();) {
			ZipEntry elem = (ZipEntry) e.nextElement();
			// Only an entry named exactly "data" matches, so "dir/data" does not.
			if (!elem.isDirectory() && elem.getName().equals("data")) {
				targetFound = true;
				break;
			}
		}
		try {
			// The zip is closed whether or not the entry was found.
			zip.close();
		} catch (IOException e) {
			logger.error("IO Exception while closing "+filePath,e);
		}
		return targetFound;
	}

	public static void main(String[] args) throws NoSuchAlgorithmException,
			IOException {
		Util.checkKyrPlusFile("/home/example/Desktop/kyrplus-8-4-2011-10-45.zip");

	}

}
