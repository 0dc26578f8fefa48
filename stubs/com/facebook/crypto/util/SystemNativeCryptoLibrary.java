package com.facebook.crypto.util;

/**
 * Stand-in for Conceal's native library loader. The stand-in Crypto uses the JDK's ciphers, so
 * there is nothing to load.
 */
public class SystemNativeCryptoLibrary {
}
