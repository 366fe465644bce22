/*
 * Host hook set through setDecryptor that maps one app code string to another.
 */
package taurus;

public interface AppCodeDecryptor {
    String decryptAppCode(String code);
}
