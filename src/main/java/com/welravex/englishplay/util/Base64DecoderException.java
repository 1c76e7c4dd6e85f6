/*
 * Checked exception that carries only an optional message and no other data.
 */
package com.welravex.englishplay.util;

public class Base64DecoderException extends Exception {
    public Base64DecoderException() {
        super();
    }

    public Base64DecoderException(String s) {
        super(s);
    }
}
