/*
 * Stand-in for FlutterBoost's page fragment (FlutterBoost and the Flutter engine are not rebuilt
 * here): a Flutter fragment that knows the page url (l()), its url parameters (m()) and its unique
 * id (n()), as its builder (a_2) set them in the arguments. a(Intent) takes a new intent for the page.
 */
package com.idlefish.flutterboost.containers;

import android.content.Intent;
import android.os.Bundle;

import io.flutter.embedding.android.FlutterFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FlutterBoostFragment extends FlutterFragment {
    static final String ARG_URL = "url";
    static final String ARG_URL_PARAMS = "url_param";
    static final String ARG_UNIQUE_ID = "unique_id";
    static final String ARG_DESTROY_ENGINE = "destroy_engine_with_fragment";
    static final String ARG_ATTACH_TO_ACTIVITY = "attach_to_activity";

    /** Builds a page fragment of the given class with its arguments. */
    public static class a_2 {
        private final Class<? extends FlutterBoostFragment> fragmentClass;
        private final Bundle args = new Bundle();

        public a_2(Class<? extends FlutterBoostFragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        /** Whether the engine is destroyed with the fragment. */
        public a_2 a(boolean destroyEngineWithFragment) {
            args.putBoolean(ARG_DESTROY_ENGINE, destroyEngineWithFragment);
            return this;
        }

        /** Whether the engine is attached to the hosting activity. */
        public a_2 b(boolean attachToActivity) {
            args.putBoolean(ARG_ATTACH_TO_ACTIVITY, attachToActivity);
            return this;
        }

        public a_2 a(String url) {
            args.putString(ARG_URL, url);
            return this;
        }

        public a_2 a(Map<String, Object> urlParams) {
            args.putSerializable(ARG_URL_PARAMS, urlParams == null ? null : new HashMap<>(urlParams));
            return this;
        }

        public a_2 b(String uniqueId) {
            args.putString(ARG_UNIQUE_ID, uniqueId);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterBoostFragment> T b() {
            try {
                T fragment = (T) fragmentClass.getDeclaredConstructor().newInstance();
                fragment.setArguments(args);
                return fragment;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + fragmentClass.getName(), e);
            }
        }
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
