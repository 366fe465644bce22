/*
 * Where the entrance guard's log lines go (EntranceLog): each call carries the guard's tag, a
 * sub-tag naming the part that logs, and the message.
 */
package taurus;

public interface GuardLogger {

    void debug(String tag, String subTag, String msg);

    void info(String tag, String subTag, String msg);

    void error(String tag, String subTag, String msg);

    void exception(String tag, String subTag, String msg, Throwable e);
}
