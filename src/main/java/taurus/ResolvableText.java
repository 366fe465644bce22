/*
 * Carries up to three text templates that share one map of replacements keyed by long ids. Each
 * resolve method returns null for a null or empty template; otherwise it passes the template and
 * the map to PlaceholderUtil.replace.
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
        return TextUtils.isEmpty(primaryText) ? null : PlaceholderUtil.replace(primaryText, replacements);
    }

    public String resolveSecondaryText() {
        return TextUtils.isEmpty(secondaryText) ? null : PlaceholderUtil.replace(secondaryText, replacements);
    }

    public String resolveTertiaryText() {
        return TextUtils.isEmpty(tertiaryText) ? null : PlaceholderUtil.replace(tertiaryText, replacements);
    }
}
