/*
 * What the secret service answers for one encryption or decryption: the resulting bytes (data),
 * the header that goes in front of encrypted data, and the service's result code (0 = success).
 */
package taurus;

public class EncryptResult {
    public byte[] data;
    public byte[] header;
    public int code;

    public EncryptResult(byte[] data, byte[] header, int code) {
        this.data = data;
        this.header = header;
        this.code = code;
    }
}
