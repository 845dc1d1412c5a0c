/*
 * Defines a checked exception with constructors for no message, a message, another exception's
 * message, or a message with a cause.
 */
package com.ixsarix.android.college.utils;

public class DBException extends Exception {

	private static final long serialVersionUID = -8084564202522488076L;

	public DBException() {
		super();
	}

	public DBException(String error) {
		super(error);
	}

	/**
	 * Keeps only the message of e, not e itself as the cause.
	 */
	public DBException(Exception e) {
		super(e.getMessage());
	}

	public DBException(String msg, Throwable t) {
		super(msg, t);
	}

}
