/*
 * Stand-in for the UC WebView SDK's SetupTask (the maker's browser kernel): the options given for
 * setting up a UC core (such as the core archive, "ucmZipFile"). No UC core is set up here; the
 * options are kept for whoever reads them.
 */
package com.uc.webview.export.utility;

import java.util.HashMap;
import java.util.Map;

public class SetupTask {

    private final Map<String, Object> options = new HashMap<>();

    public SetupTask setup(String key, Object value) {
        options.put(key, value);
        return this;
    }

    public Object getOption(String key) {
        return options.get(key);
    }
}
