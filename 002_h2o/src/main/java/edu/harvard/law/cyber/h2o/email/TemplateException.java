package edu.harvard.law.cyber.h2o.email;

import edu.harvard.law.cyber.h2o.util.ChainedException;

public class TemplateException extends ChainedException {
	//--------------------------- CONSTRUCTORS ---------------------------

	/**
	 * Construct with null detail message.
	 */
	public TemplateException() {
	}

	/**
	 * Construct with a detail message.
	 */
	public TemplateException(String message) {
		super(message);
	}

	/**
	 * Throwable constructor.
	 *
	 * @param cause the nested Throwable.
	 */
	public TemplateException(Throwable cause) {
		// The cause's message becomes this exception's message, so a null cause throws
		// NullPointerException here.
		super(cause.getMessage(), cause);
	}

	/**
	 * Construct with a detail message and nested throwable.
	 *
	 * @param cause the nested Throwable.
	 */
	public TemplateException(String message, Throwable cause) {
		super(message, cause);
	}
}
