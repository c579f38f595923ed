package com.welsarex.nano.security;

/**
 * Thrown by SecurityAspect when the subject lacks a role or permission a method requires.
 */
public class NotAuthorizedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so advised methods need not declare it; the message is the join point's text.
	 */
	public NotAuthorizedException(String message) {
		super(message);
	}
}
