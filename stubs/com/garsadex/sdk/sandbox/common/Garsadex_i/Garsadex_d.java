/*
 * Stand-in for the VPN/sandbox SDK's file crypto info lookup (com.garsadex.sdk, a device-management
 * SDK that no registry serves): once given a context (Garsadex_b), it reads for a content Uri the
 * crypto info its provider keeps: the secure media component marks isolated files with the
 * safe_file column. A provider without that column, or a Uri that cannot be read, has none (null).
 */
package com.garsadex.sdk.sandbox.common.Garsadex_i;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class Garsadex_d {

    private static final String COLUMN_SAFE_FILE = "safe_file";
    private static final Garsadex_d INSTANCE = new Garsadex_d();

    private volatile Context context;

    private Garsadex_d() {
    }

    public static Garsadex_d Garsadex_a() {
        return INSTANCE;
    }

    public void Garsadex_b(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** The crypto info of the file at uri, or null when its provider keeps none. */
    public Garsadex_a Garsadex_a(Uri uri) {
        Context ctx = context;
        if (ctx == null || uri == null || !"content".equals(uri.getScheme())) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(uri, new String[]{COLUMN_SAFE_FILE}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int column = cursor.getColumnIndex(COLUMN_SAFE_FILE);
            if (column < 0) {
                return null;
            }
            Garsadex_a info = new Garsadex_a();
            info.Garsadex_b = cursor.getInt(column) == 1;
            return info;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Crypto info of one file: Garsadex_b is set when the file is isolated. */
    public static class Garsadex_a {
        public boolean Garsadex_b;
    }
}
