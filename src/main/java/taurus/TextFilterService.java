/*
 * Optional service that screens and tidies message text: whether a text holds sensitive words,
 * its normalized form, and a sanitized form safe to show. TextFilterUtils falls back to the plain
 * text when none is registered.
 */
package taurus;

public interface TextFilterService {

    boolean isSensitive(String message);

    String normalize(String text);

    String sanitize(String text);
}
