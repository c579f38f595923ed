/*
 * An unchecked exception for email failures, with or without an underlying cause.
 */
package com.welsarex.nano.email;

public class EmailException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public EmailException(String message) {
		super(message);
	}

	public EmailException(String message, Throwable cause) {
		super(message, cause);
	}
}
