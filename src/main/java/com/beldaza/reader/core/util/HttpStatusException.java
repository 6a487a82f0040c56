/*
 * Exception that keeps the HTTP status code alongside the response message, which it passes up as
 * its own message.
 */
package com.beldaza.reader.core.util;

public class HttpStatusException extends ReaderException {
	protected int statusCode;

	public HttpStatusException(int statusCode, String httpMessage) {
		super(httpMessage);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return this.statusCode;
	}
}
