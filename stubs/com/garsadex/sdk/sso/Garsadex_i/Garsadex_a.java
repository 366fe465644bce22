/*
 * Stand-in for the VPN/sandbox SDK's single sign-on context holder (com.garsadex.sdk, a
 * device-management SDK that no registry serves): Garsadex_a(application) keeps the application
 * that the SSO components run in; the first one given stays.
 */
package com.garsadex.sdk.sso.Garsadex_i;

import android.app.Application;

public final class Garsadex_a {

    private static volatile Application application;

    private Garsadex_a() {
    }

    public static synchronized void Garsadex_a(Application app) {
        if (application == null) {
            application = app;
        }
    }
}
