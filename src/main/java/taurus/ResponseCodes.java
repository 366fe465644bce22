/*
 * Classifies HTTP result codes: null counts as success, otherwise only 200 does.
 */
package taurus;

public class ResponseCodes {

    /**
     * Http请求成功，空返回也算成功
     */
    public static boolean isSuccessCode(Integer code) {
        return code == null || code == 200;
    }
}
