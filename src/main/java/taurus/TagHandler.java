/*
 * Handles one custom tag met while turning HTML-like text into spans: called at the opening and
 * the closing tag with the text built so far and the tag's attributes.
 */
package taurus;

import android.text.Editable;

import org.xml.sax.Attributes;

public interface TagHandler {
    void handleTag(boolean opening, String tag, Editable output, Attributes attributes);
}
