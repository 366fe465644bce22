/*
 * Stand-in for the maker's SecurityGuard SDK (served by no registry here): the device-local part
 * it needs, a per-install AES key (and one per static key name) kept in the app's private
 * preferences, AES-GCM encryption with them, and a per-install device token.
 */
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class LocalSecrets {

    private static final String PREFS = "security_guard_local";
    private static final int IV_LENGTH = 12;
    private static volatile LocalSecrets instance;

    private final SharedPreferences prefs;
    private final SecureRandom random = new SecureRandom();

    private LocalSecrets(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static LocalSecrets get(Context context) {
        if (instance == null) {
            synchronized (LocalSecrets.class) {
                if (instance == null) {
                    instance = new LocalSecrets(context);
                }
            }
        }
        return instance;
    }

    /** The app-private store for the data store component. */
    public SharedPreferences store() {
        return prefs;
    }

    private synchronized byte[] key(String name) {
        String stored = prefs.getString("key_" + name, null);
        if (stored != null) {
            return Base64.getDecoder().decode(stored);
        }
        byte[] key = new byte[16];
        random.nextBytes(key);
        prefs.edit().putString("key_" + name, Base64.getEncoder().encodeToString(key)).apply();
        return key;
    }

    public byte[] encrypt(String keyName, byte[] data) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(keyName), "AES"), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(data);
        byte[] out = new byte[IV_LENGTH + sealed.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return out;
    }

    public byte[] decrypt(String keyName, byte[] data) throws GeneralSecurityException {
        if (data == null || data.length <= IV_LENGTH) {
            throw new GeneralSecurityException("not data encrypted here");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(keyName), "AES"),
                new GCMParameterSpec(128, data, 0, IV_LENGTH));
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    /** Base64 text of the encrypted UTF-8 text. */
    public String encryptText(String keyName, String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.getEncoder().encodeToString(encrypt(keyName, text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** The text encrypted here under the key, or null for anything else. */
    public String decryptText(String keyName, String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            return new String(decrypt(keyName, Base64.getDecoder().decode(encoded)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** A token naming this install, made once. */
    public synchronized String deviceToken() {
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        return token;
    }
}
