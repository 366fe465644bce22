/*
 * A null result code or exactly 200 counts as success.
 */
package taurus;

public class ResultCodeChecker {
    public static boolean isSuccessCode(Integer resultCode) {
        return resultCode == null || resultCode == 200;
    }
}
