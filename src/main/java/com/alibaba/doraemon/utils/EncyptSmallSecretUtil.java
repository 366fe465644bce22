/*
 * Encrypts small secrets, such as file paths written to upload logs, so that logs do not carry
 * them in clear: AES-GCM with a random 128-bit key made on first use and kept in the app's private
 * preferences ("doraemon_small_secret"), the 12-byte IV put in front of the ciphertext, and the
 * whole Base64-encoded (no line breaks). Without a context the key lives only for the process.
 * decryptAndBase64 reverses it on the same installation.
 */
package com.alibaba.doraemon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.doraemon.Doraemon;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncyptSmallSecretUtil {

    private static final String PREFS = "doraemon_small_secret";
    private static final String KEY_NAME = "k";
    private static final int IV_LENGTH = 12;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static byte[] sKey;

    private EncyptSmallSecretUtil() {
    }

    /** The encrypted text in Base64; null for null input, "" for "" and when encryption fails. */
    public static String encryptAndBase64(String plain) {
        if (plain == null) {
            return null;
        }
        if (plain.isEmpty()) {
            return "";
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"), new GCMParameterSpec(128, iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException | RuntimeException e) {
            return "";
        }
    }

    /** The plain text of encryptAndBase64's output; null when it cannot be decrypted here. */
    public static String decryptAndBase64(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) {
            return encrypted;
        }
        try {
            byte[] all = Base64.decode(encrypted, Base64.NO_WRAP);
            if (all.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(), "AES"),
                    new GCMParameterSpec(128, all, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    private static synchronized byte[] key() {
        if (sKey != null) {
            return sKey;
        }
        Context context = Doraemon.getContext();
        SharedPreferences prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs == null ? null : prefs.getString(KEY_NAME, null);
        if (stored != null) {
            byte[] decoded = Base64.decode(stored, Base64.NO_WRAP);
            if (decoded.length == 16) {
                sKey = decoded;
                return sKey;
            }
        }
        byte[] fresh = new byte[16];
        RANDOM.nextBytes(fresh);
        if (prefs != null) {
            prefs.edit().putString(KEY_NAME, Base64.encodeToString(fresh, Base64.NO_WRAP)).apply();
        }
        sKey = fresh;
        return sKey;
    }
}
