/*
 * Stand-in for the maker's remote configuration service (served by no registry here): the
 * configuration source a session uses when the app gives none. There is no remote configuration in
 * this build, so no key has a value.
 */
package com.taobao.taopai.business.session;

import taurus.ConfigSource;

public class OrangeSourceBase implements ConfigSource {

    @Override
    public String getString(String key) {
        return null;
    }
}
