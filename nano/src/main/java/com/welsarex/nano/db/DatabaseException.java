/*
 * An unchecked wrapper around a lower-level cause, so database failures need no throws clause.
 */
package com.welsarex.nano.db;

public class DatabaseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DatabaseException(Throwable cause) {
		super(cause);
	}
}
