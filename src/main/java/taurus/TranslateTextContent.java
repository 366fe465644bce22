/*
 * The text pair a translated chat row shows, as TranslateUtils builds it: the original text (with
 * its @ mentions filled in) and the translation, null while it is still loading or when the
 * message may not be translated.
 */
package taurus;

public class TranslateTextContent {

    public String originalText;

    public String translatedText;
}
