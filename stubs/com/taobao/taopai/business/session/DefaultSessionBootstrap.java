/*
 * Stand-in for the maker's video SDK (served by no registry here): the bootstrap of one launch, with
 * its host, launch intent, settings, configuration and tracker.
 */
package com.taobao.taopai.business.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.taopai.tracking.Tracker;

import taurus.ConfigSource;

public class DefaultSessionBootstrap implements SessionBootstrap {

    private final Context host;
    private final Intent intent;
    private final Bundle setting;
    private final ConfigSource configuration;
    private final Tracker tracker;

    public DefaultSessionBootstrap(Context host, Intent intent, Bundle setting, ConfigSource configuration, Tracker tracker) {
        this.host = host;
        this.intent = intent;
        this.setting = setting;
        this.configuration = configuration;
        this.tracker = tracker;
    }
}
