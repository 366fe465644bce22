/*
 * A message search hit shown as text (FileMessageHelper builds one for every message that is not
 * a file): it holds the message's display text, which is the row's preview.
 */
package taurus;

public class TextMessageItem extends MessageItem {

    private final String text;

    public TextMessageItem(String text) {
        this.text = text == null ? "" : text;
        this.preview = this.text;
    }

    public String getPreview() {
        return text;
    }
}
