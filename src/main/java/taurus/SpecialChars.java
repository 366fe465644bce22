/*
 * Special characters of the rich-text spans. AT_SUFFIX ends an "@nick" mention (with the at bug-fix
 * switch on): RichTextUtils.applyTrailingFix covers a trailing BEL character (U+0007) with a PlaceholderSpan, and the
 * read-status mark is set over that same last character.
 */
package taurus;

public final class SpecialChars {

    public static final String AT_SUFFIX = "\u0007";

    private SpecialChars() {
    }
}
