/*
 * The Flutter page fragment of the multi-engine mode (one engine per unique id): like FlutterBoost's
 * page fragment it keeps the page url (l()), url parameters (m()) and unique / engine id (n()) that
 * its Builder puts in the arguments, with the two engine flags. While it exists it is registered
 * under its unique id in ContainerRegistry, where plugin calls find it. a(Intent) takes a new intent.
 */
package com.alibaba.dingtalk.flutterimpl.multiengine.container;

import android.content.Intent;
import android.os.Bundle;

import io.flutter.embedding.android.FlutterFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import taurus.ContainerRegistry;
import taurus.PageContainer;

public class FlutterMultiEngineFragment extends FlutterFragment implements PageContainer {
    static final String ARG_URL = "url";
    static final String ARG_URL_PARAMS = "url_param";
    static final String ARG_UNIQUE_ID = "unique_id";
    static final String ARG_RELEASE_ENGINE = "release_engine_on_destroy";
    static final String ARG_ATTACH_TO_ACTIVITY = "attach_engine_to_activity";

    public static class Builder {
        private final Class<? extends FlutterMultiEngineFragment> fragmentClass;
        private final Bundle args = new Bundle();

        public Builder(Class<? extends FlutterMultiEngineFragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        public Builder releaseEngineOnDestroy(boolean release) {
            args.putBoolean(ARG_RELEASE_ENGINE, release);
            return this;
        }

        public Builder attachEngineToActivity(boolean attach) {
            args.putBoolean(ARG_ATTACH_TO_ACTIVITY, attach);
            return this;
        }

        public Builder url(String url) {
            args.putString(ARG_URL, url);
            return this;
        }

        public Builder urlParams(Map<String, Object> urlParams) {
            args.putSerializable(ARG_URL_PARAMS, urlParams == null ? null : new HashMap<>(urlParams));
            return this;
        }

        public Builder uniqueId(String uniqueId) {
            args.putString(ARG_UNIQUE_ID, uniqueId);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterMultiEngineFragment> T build() {
            try {
                T fragment = (T) fragmentClass.getDeclaredConstructor().newInstance();
                fragment.setArguments(args);
                return fragment;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + fragmentClass.getName(), e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContainerRegistry.getInstance().register(n(), this);
    }

    @Override
    public void onDestroy() {
        ContainerRegistry.getInstance().unregister(n(), this);
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return l();
    }

    public String l() {
        Bundle args = getArguments();
        return args != null ? args.getString(ARG_URL) : null;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> m() {
        Bundle args = getArguments();
        Serializable params = args != null ? args.getSerializable(ARG_URL_PARAMS) : null;
        return params instanceof Map ? (Map<String, Object>) params : null;
    }

    public String n() {
        Bundle args = getArguments();
        return args != null ? args.getString(ARG_UNIQUE_ID) : null;
    }

    public void a(Intent intent) {
    }
}
