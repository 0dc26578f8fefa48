package com.facebook.crypto.exception;

/** Stand-in for Conceal's error: the cipher could not be set up. */
public class CryptoInitializationException extends Exception {
    public CryptoInitializationException(Throwable cause) {
        super(cause);
    }
}
