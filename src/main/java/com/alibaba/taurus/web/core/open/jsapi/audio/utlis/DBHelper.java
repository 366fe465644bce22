/*
 * The audio JS API's record of voice files (SQLite): one row per recorded or downloaded file with
 * its marker name (the localId pages use), path, duration and the mediaId it has on the server once
 * uploaded. Lookups that find nothing return "".
 */
package com.alibaba.taurus.web.core.open.jsapi.audio.utlis;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "jsapi_audio.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "audio_record";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, local_id TEXT, "
                + "file_path TEXT, duration INTEGER, media_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores a file under its marker name; mediaId is "" until the file is uploaded. */
    public void insertRecord(String fileName, String filePath, long duration, String mediaId) {
        ContentValues values = new ContentValues();
        values.put("local_id", fileName);
        values.put("file_path", filePath);
        values.put("duration", duration);
        values.put("media_id", mediaId == null ? "" : mediaId);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** The highest row number so far, 0 when there is none; new recordings are numbered after it. */
    public int getNextIndex() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(_id) FROM " + TABLE, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public void saveMediaId(String filePath, String mediaId) {
        ContentValues values = new ContentValues();
        values.put("media_id", mediaId);
        getWritableDatabase().update(TABLE, values, "file_path = ?", new String[]{filePath});
    }

    public String getFilePath(String localId) {
        return query("file_path", "local_id = ?", localId);
    }

    public String findLocalId(String mediaId) {
        return getLocalId(mediaId);
    }

    public String getLocalId(String mediaId) {
        if (mediaId == null || mediaId.isEmpty()) {
            return "";
        }
        return query("local_id", "media_id = ?", mediaId);
    }

    private String query(String column, String where, String arg) {
        if (arg == null) {
            return "";
        }
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{column}, where, new String[]{arg},
                null, null, "_id DESC", "1")) {
            return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        }
    }
}
