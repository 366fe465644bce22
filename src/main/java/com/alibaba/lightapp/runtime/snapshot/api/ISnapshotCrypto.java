/*
 * Encrypts the bytes of a snapshot or cached object before they are stored, and decrypts them
 * when read back; null means it could not.
 */
package com.alibaba.lightapp.runtime.snapshot.api;

public interface ISnapshotCrypto {
    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] data);
}
