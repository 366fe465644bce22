/*
 * Resolves each UiTemplateKey to its default string resource and formats it with the arguments
 * when any are given; a null key yields an empty string.
 */
package taurus;

import com.alibaba.android.teleconf.mozi.template.UiTemplate;

/**
 * 默认模板：直接使用各 key 的默认字符串资源
 */
public class DefaultUiTemplate extends UiTemplate {

    @Override
    public String getString(UiTemplateKey key, Object... args) {
        if (key == null) {
            return "";
        }

        // With no arguments the resolved text is returned as is, so a % sign in it is never read
        // as a format specifier.
        if (args == null || args.length == 0) {
            return StringResolver.resolve(key.getDefaultStrRes());
        } else {
            return String.format(StringResolver.resolve(key.getDefaultStrRes()), args);
        }
    }
}
