/*
 * A sink for APM log records: a key and the values that go with it. TLogWriter writes them to
 * TLog under the "apm" module.
 */
package taurus;

public interface Logger17 {
    void log(String key, Object... data);
}
