/*
 * Empty style type used as the style parameter of RichTextElement; it holds no settings.
 */
package taurus;

public class TextBlockStyle {
}
