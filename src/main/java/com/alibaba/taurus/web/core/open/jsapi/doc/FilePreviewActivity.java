/*
 * The page that the previewDoc JS API opens for a document that no in-app opener supports: it shows
 * the document's name, downloads it from its url into the folder it is given (or, when the page
 * may read its cache, takes the copy already there), and then offers to open it with another app
 * of the device; a failed download is shown on the page.
 */
package com.alibaba.taurus.web.core.open.jsapi.doc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;

import taurus.CacheDirProvider;
import taurus.DocumentPreviewHelper;
import taurus.R;

public class FilePreviewActivity extends Activity {

    /** The extras that the previewDoc JS API (DocPreviewJsApi) starts this page with. */
    private static final String EXTRA_FILE_NAME = "file_name";
    private static final String EXTRA_FILE_URL = "file_url";
    private static final String EXTRA_FILE_FOLDER = "file_folder";
    private static final String EXTRA_READ_CACHE = "readCache";

    private TextView statusView;
    private Button openButton;
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String fileName = intent.getStringExtra(EXTRA_FILE_NAME);
        String url = intent.getStringExtra(EXTRA_FILE_URL);
        String folder = intent.getStringExtra(EXTRA_FILE_FOLDER);
        boolean readCache = intent.getBooleanExtra(EXTRA_READ_CACHE, false);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        TextView nameView = new TextView(this);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        nameView.setGravity(Gravity.CENTER);
        nameView.setText(fileName);
        root.addView(nameView);
        statusView = new TextView(this);
        statusView.setGravity(Gravity.CENTER);
        statusView.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(statusView);
        openButton = new Button(this);
        openButton.setText(R.string.taurus_user_choose_open_type);
        openButton.setEnabled(false);
        openButton.setOnClickListener(v -> openWithOtherApp());
        root.addView(openButton);
        setContentView(root);

        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(url) || TextUtils.isEmpty(folder)) {
            statusView.setText(R.string.download_error_str);
            return;
        }
        File cached = new File(folder, fileName);
        if (readCache && cached.exists() && cached.length() > 0) {
            onFileReady(cached);
            return;
        }
        statusView.setText(R.string.downloading);
        new DocumentPreviewHelper().download(this, url, folder, fileName, false, new DocumentPreviewHelper.Callback() {
            @Override
            public void onSuccess(String filePath, boolean isUserCancel) {
                runOnUiThread(() -> onFileReady(new File(filePath)));
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                runOnUiThread(() -> statusView.setText(R.string.download_error_str));
            }
        });
    }

    private void onFileReady(File downloaded) {
        file = downloaded;
        statusView.setText(null);
        openButton.setEnabled(true);
    }

    /** Hands the file to the app that the user picks for its type (any app when the type is unknown). */
    private void openWithOtherApp() {
        if (file == null) {
            return;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Uri uri = FileProvider.getUriForFile(this, CacheDirProvider.getFileProviderAuthority(this), file);
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(uri, TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
        view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(view, getString(R.string.taurus_user_choose_open_type)));
    }
}
