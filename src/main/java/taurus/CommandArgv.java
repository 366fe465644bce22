/*
 * Wraps one data string. It defaults to "" with the no-argument constructor, while the
 * one-argument form stores whatever is passed, null included.
 */
package taurus;

public final class CommandArgv {
    public String data = "";

    public CommandArgv(){
    }

    public CommandArgv(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CommandArgv{" +
                "data=" + data +
                '}';
    }
}
