/*
 * Outcome of decrypting through the secret service: code 0 is success, any other code a failure
 * (-1 failed, -3 invalid format). result holds the decrypted bytes of an in-memory source.
 */
package taurus;

public class DecryptResult {
    public final Data result;
    public final int code;

    public DecryptResult(Data result, int code) {
        this.result = result;
        this.code = code;
    }

    public static class Data {
        public final byte[] data;

        public Data(byte[] data) {
            this.data = data;
        }
    }
}
