/*
 * The file page that the navigator opens (nav2FilePage): lets the user pick up to the caller's
 * number of files with the system's document picker, copies each into the app's cache so that the
 * caller gets a file it can read by path, and hands their file URIs back in a local broadcast of
 * the caller's action ("choose_files_uris"). Leaving the picker without a file sends the file
 * page's cancel broadcast, then the caller's action with no file (for callers that hear only that).
 */
package com.alibaba.android.dingtalk.navigator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import taurus.IoUtils;

public class FilePageActivity extends Activity {

    static final String EXTRA_TARGET_ACTION = "target_action";
    static final String EXTRA_MAX_SELECTION = "max_selection";
    static final String EXTRA_FILES_URIS = "choose_files_uris";
    static final String CANCEL_ACTION = "com.workapp.choose.file.from.picker.cancel";

    private static final String TAG = "FilePageActivity";
    private static final int REQUEST_PICK = 1;
    private static final String CACHE_DIR = "choose_files";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("*/*");
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelection() > 1);
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no document picker", e);
            cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        final List<Uri> picked = pickedUris(data);
        if (resultCode != RESULT_OK || picked.isEmpty()) {
            cancel();
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Uri> files = new ArrayList<>();
                for (Uri uri : picked) {
                    Uri file = toFile(uri);
                    if (file != null) {
                        files.add(file);
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (files.isEmpty()) {
                            cancel();
                        } else {
                            complete(files);
                        }
                    }
                });
            }
        }, "file-page-copy").start();
    }

    private int maxSelection() {
        return Math.max(1, getIntent().getIntExtra(EXTRA_MAX_SELECTION, 1));
    }

    /** The documents the picker returned, at most the caller's number. */
    private List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris.size() > maxSelection() ? uris.subList(0, maxSelection()) : uris;
    }

    /** A file URI for the document: itself when it is a file, else a copy in the cache. */
    private Uri toFile(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri;
        }
        File dir = new File(getCacheDir(), CACHE_DIR + File.separator + System.nanoTime());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File copy = new File(dir, displayName(uri));
        InputStream in;
        try {
            in = getContentResolver().openInputStream(uri);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "could not read " + uri, e);
            return null;
        }
        if (in == null || !IoUtils.writeStream(copy, in, false)) {
            return null;
        }
        // Unescaped, as FileChooserDelegate makes file URIs: chooseFile reads the path from the
        // URI's text, so a name with a space or non-ASCII letters must not come back escaped.
        return Uri.parse(ContentResolver.SCHEME_FILE + "://" + copy.getAbsolutePath());
    }

    private String displayName(Uri uri) {
        String name = null;
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "no name for " + uri);
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        return TextUtils.isEmpty(name) ? "file" : new File(name).getName();
    }

    private void complete(ArrayList<Uri> files) {
        Intent result = new Intent(getIntent().getStringExtra(EXTRA_TARGET_ACTION));
        result.putParcelableArrayListExtra(EXTRA_FILES_URIS, files);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        finish();
    }

    /**
     * The choosers that listen for the cancel action answer it and stop listening; those that hear
     * only their own action (biz.media's chooseFiles) answer its empty file list as a failure.
     */
    private void cancel() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(CANCEL_ACTION));
        complete(new ArrayList<Uri>());
    }
}
