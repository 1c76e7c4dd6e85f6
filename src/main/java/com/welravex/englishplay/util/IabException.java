/*
 * Checked exception that wraps an IabResult and uses the result's message as its own. The int and
 * String constructors build that result, and cause may be null.
 */
package com.welravex.englishplay.util;

public class IabException extends Exception {
	IabResult result;

	public IabException(IabResult r) {
		this(r, null);
	}

	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}

	public IabException(IabResult r, Exception cause) {
		super(r.getMessage(), cause);
		result = r;
	}

	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	/** Returns the IAB result (error) that this exception signals. */
	public IabResult getResult() {
		return result;
	}
}
