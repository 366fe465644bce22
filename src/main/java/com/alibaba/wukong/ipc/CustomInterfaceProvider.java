/*
 * Exposes the process-wide CustomInterface to other processes through ContentProvider.call, so
 * code elsewhere can read UA, locale, app key, headers and flags by method name. The host process
 * must set the static interface with setCustomInterface before calls arrive, and callers reach the
 * provider through contentUri, built by initContentUri. Every answer travels in a Bundle under the
 * key "res". Row operations are not supported and throw.
 */
package com.alibaba.wukong.ipc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.DeviceIdProvider;
import com.alibaba.wukong.auth.SerializableMap;

import java.util.Map;

public class CustomInterfaceProvider extends ContentProvider {

    /**
     * Static and shared by every provider instance; while it is null, call returns the base
     * ContentProvider result.
     */
    public static WKManager.CustomInterface customInterface;
    public static Uri contentUri;

    public static void initContentUri(Context context) {
        if (context == null) {
            return;
        }

        String authority = context.getPackageName() + ".custom.wk";
        contentUri = Uri.parse("content://" + authority);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Only callers running under this app's own uid get answers; any other uid falls through
        // to the base ContentProvider call.
        int callingUid = Binder.getCallingUid();
        if (callingUid != CommonUtils.getApplicationUid(getContext())) {
            return super.call(method, arg, extras);
        }

        // Read once into a local so a concurrent setCustomInterface cannot change it partway
        // through this call.
        WKManager.CustomInterface customInterface = CustomInterfaceProvider.customInterface;
        if (customInterface == null) {
            return super.call(method, arg, extras);
        }

        Bundle bundle = new Bundle();
        // A String switch throws NullPointerException on a null method; an unknown method returns
        // an empty Bundle.
        switch (method) {
            case "getCustomUA":
                bundle.putString("res", customInterface.getCustomUA());
                break;
            case "getCustomLocale":
                bundle.putString("res", customInterface.getCustomLocale());
                break;
            case "getUserAgent":
                bundle.putString("res", customInterface.getUserAgent());
                break;
            case "getAppKey":
                bundle.putString("res", customInterface.getAppKey());
                break;
            case "getCustomCacheHeaders":
                Map<String, String> map = customInterface.getCustomCacheHeaders();
                // The map is wrapped in SerializableMap so it can cross the process boundary as a
                // Serializable value.
                bundle.putSerializable("res", new SerializableMap(map));
                break;
            case "isBeta":
                bundle.putBoolean("res", customInterface.isBeta());
                break;
            case "reportFlowAlarm":
                // Input arrives under "res" in extras; "res" is true only when that map exists,
                // otherwise the returned Bundle is empty.
                if (extras != null) {
                    SerializableMap sMap = (SerializableMap) extras.getSerializable("res");
                    if (sMap != null) {
                        customInterface.reportFlowAlarm(sMap.getMap());
                        bundle.putBoolean("res", true);
                    }
                }
                break;
            case "getLowPowerMode":
                bundle.putInt("res", customInterface.getLowPowerMode());
                break;
            case "getDeviceId":
                // Goes to DeviceIdProvider with this provider's context instead of to the custom
                // interface.
                bundle.putString("res", DeviceIdProvider.getDeviceId(getContext()));
                break;
            default:
        }

        return bundle;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    /**
     * Stored in a static field, so the most recent setter wins for every instance in this process.
     */
    public static void setCustomInterface(WKManager.CustomInterface customInterface) {
        CustomInterfaceProvider.customInterface = customInterface;
    }
}
