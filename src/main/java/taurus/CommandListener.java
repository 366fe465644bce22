/*
 * Base class for listeners bound to one command name, each receiving parsed commands as a
 * KeyValuePair3 through onCommand.
 */
package taurus;

import com.alibaba.wukong.WKListener;

/**
 * 命令回调接口
 *
 */
public abstract class CommandListener implements WKListener {

    public String commandName;

    /**
     * 构造CommandListener
     *
     * @param commandName command name
     */
    public CommandListener(String commandName) {
        // Rejected at construction so getCommandName starts non-null, though the public field can
        // still be reassigned.
        if (commandName == null) {
            throw new NullPointerException("command name is null");
        }
        this.commandName = commandName;
    }

    public String getCommandName() {
        return this.commandName;
    }

    /**
     * 命令回调
     *
     * @param keyValuePair 命令解析后的key-value pair
     */
    public abstract void onCommand(KeyValuePair3 keyValuePair);
}
