/*
 * One random 32-byte key, made on first call, then read from preferences.
 */
package com.facebook.android.crypto.keychain;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * Stand-in for Conceal's keychain: a 256-bit key made once and kept in SharedPreferences.
 */
public class SharedPrefsBackedKeyChain {
    private final SharedPreferences preferences;

    public SharedPrefsBackedKeyChain(Context context) {
        preferences = context.getSharedPreferences("crypto", Context.MODE_PRIVATE);
    }

    public synchronized byte[] getCipherKey() {
        String stored = preferences.getString("cipher_key", null);
        if (stored != null)
            return Base64.decode(stored, Base64.NO_WRAP);
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        preferences.edit().putString("cipher_key", Base64.encodeToString(key, Base64.NO_WRAP)).apply();
        return key;
    }
}
