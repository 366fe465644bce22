/*
 * One message item: the plug-in type that ServiceRegistry3's MessageItemProvider builds (as
 * MessageItemImpl), and the model FileMessageHelper makes from a message search result, which sets
 * the text preview and the keyword that found it.
 */
package taurus;

public class MessageItem {

    public String preview;

    public String keyword;
}
