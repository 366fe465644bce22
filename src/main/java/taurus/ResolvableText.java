/*
 * Carries up to three text templates that share one map of replacements keyed by long ids. Each
 * resolve method returns null for a null or empty template; otherwise it passes the template and
 * the map to StringUtils2.replaceAtOpenIds (each "@id" becomes "@name").
 */
package taurus;

import android.text.TextUtils;

import java.util.Map;

class ResolvableText {
    public String primaryText;
    public String secondaryText;
    public String tertiaryText;

    public Map<Long, String> replacements;

    public String resolvePrimaryText() {
        return TextUtils.isEmpty(primaryText) ? null : StringUtils2.replaceAtOpenIds(primaryText, replacements);
    }

    public String resolveSecondaryText() {
        return TextUtils.isEmpty(secondaryText) ? null : StringUtils2.replaceAtOpenIds(secondaryText, replacements);
    }

    public String resolveTertiaryText() {
        return TextUtils.isEmpty(tertiaryText) ? null : StringUtils2.replaceAtOpenIds(tertiaryText, replacements);
    }
}
