/*
 * Registers the Weex "windmill" JS module and a Weex app-instance factory when the provider is
 * created, so both are ready before any app instance is requested from AppInstanceManager. The
 * provider serves no data: its query, insert, delete and update methods return null or zero, and
 * getType gives a fixed string. The nested factory turns instance requests into WeexAppInstance
 * creation and refuses to create workers.
 */
package com.taobao.windmill.rt.weex;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.weex.app.WXWindmillModule;

import java.lang.ref.WeakReference;

import taurus.AppInstance;
import taurus.AppInstanceFactory;
import taurus.AppInstanceManager;
import taurus.WeexAppInstance;
import taurus.WmlPerfMetrics;
import taurus.WorkerHandler;

/**
 * the Content provider of weex
 */
public class WeexContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
	    // register windmill api
        try {
            // The final false is passed through to WXSDKEngine as given; a WXException here is
            // only logged, and the factory registration below still runs.
            WXSDKEngine.registerModule("windmill", WXWindmillModule.class, false);
        } catch (WXException e) {
            Log.e("Windmill", "WXSDKEngine.registerModule error", e);
        }
	    // register app Factory
        AppInstanceManager.getInstance().registerFactory(WMLAppType.WEEX, new WeexAppInstanceFactory());
        // Returning true reports the provider as loaded even when module registration failed
        // above.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        // No cursor is ever produced, whatever the uri or selection arguments.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri maps to the same type string "weex".
        return "weex";
    }

    // the app factory of weex
    static class WeexAppInstanceFactory implements AppInstanceFactory {
        /**
         * Private, so only the enclosing provider can create the instance that is registered under
         * WMLAppType.WEEX.
         */
        private WeexAppInstanceFactory() {}

        @Override
        public AppInstance createInstance(Context context) {
            // Each call builds a new WeexAppInstance for the given context.
            return WeexAppInstance.create(context);
        }

        @Override
        public AppInstance createInstanceWithRef(Context context, WeakReference<WmlPerfMetrics> ref) {
            // The metrics host is passed on as a WeakReference, so this factory does not keep it
            // alive.
            return WeexAppInstance.createWithHost(context, ref);
        }

        @Override
        public WorkerHandler createWorker(AppInstance appInstance, String url) {
            // Always throws, so callers that look up the WEEX factory must not ask it for a
            // worker.
            throw new UnsupportedOperationException("WXAppInstance doesn't provide BridgeInvoker");
        }
    }
}
