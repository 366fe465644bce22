/*
 * Immutable outcome shared by ApiCall and ResultResolver: a success flag plus a message.
 */
package taurus;

public class StatusResult {
    //判断接口方法是或否执行成功
    public final boolean success; //true or false
    public final String message;

    public StatusResult(final boolean status, final String message) {
        this.success = status;
        this.message = message;
    }
}
