package com.welravex.englishplay.util;

/**
 * The outcome of an in-app billing call: a response code and its message.
 */
public class IabResult {
	int response;
	String message;

	/**
	 * Holds the code and message exactly as given; neither is checked.
	 */
	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}
}
