/*
 * Encrypts cached snapshots and objects with AES-GCM under one key made on first use and kept in
 * the app's private preferences, so the blobs are unreadable outside this installation. Each blob
 * carries its random 12-byte IV in front. A blob that fails to decrypt (for example written under
 * a key since lost) gives null.
 */
package com.alibaba.lightapp.runtime.snapshot.impl.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.snapshot.api.ISnapshotCrypto;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BaseSnapshotCrypto implements ISnapshotCrypto {

    private static final String PREFS = "lightapp_snapshot_crypto";
    private static final String KEY_NAME = "key";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private static volatile SecretKeySpec sKey;

    @Override
    public byte[] encrypt(byte[] data) {
        SecretKeySpec key = getKey();
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(data);
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public byte[] decrypt(byte[] data) {
        SecretKeySpec key = getKey();
        if (data == null || data.length <= IV_LENGTH || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec getKey() {
        if (sKey != null) {
            return sKey;
        }
        synchronized (BaseSnapshotCrypto.class) {
            if (sKey == null) {
                Context context = Doraemon.getContext();
                if (context == null) {
                    return null;
                }
                SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                String encoded = prefs.getString(KEY_NAME, null);
                byte[] raw;
                if (encoded == null) {
                    raw = new byte[16];
                    new SecureRandom().nextBytes(raw);
                    prefs.edit().putString(KEY_NAME, Base64.encodeToString(raw, Base64.NO_WRAP)).apply();
                } else {
                    raw = Base64.decode(encoded, Base64.NO_WRAP);
                }
                sKey = new SecretKeySpec(raw, "AES");
            }
            return sKey;
        }
    }
}
