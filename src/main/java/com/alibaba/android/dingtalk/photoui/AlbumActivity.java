/*
 * The album page that PhotoUIInterfaceImpl opens: shows the device's pictures (PickerFragment2, one
 * picture at a time when "album_single" is set) and hands the picked ones back as PhotoPickResults
 * and as their paths ("choose_picture_ids"), with the caller's "send_origin_picture", in a local
 * broadcast of the caller's "completed_back_to_target_action" (the album's own result action when it
 * names none) and, when it was started for a result ("is_start_for_result"), as the activity
 * result. Leaving the page without a pick sends the album's cancel broadcast.
 */
package com.alibaba.android.dingtalk.photoui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.laiwang.photokit.picker.AbstractPickerFragment;
import com.alibaba.laiwang.photokit.picker.OnPickListener;
import com.alibaba.laiwang.photokit.picker.PhotoPickResult;
import com.alibaba.laiwang.photokit.picker.PickerFragment2;
import com.alibaba.laiwang.photokit.picker.media.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import taurus.AppResources13.IdRes;
import taurus.AppResources13.LayoutRes;

public class AlbumActivity extends BaseActionBarActivity implements OnPickListener {

    static final String TARGET_ACTION_KEY = "completed_back_to_target_action";
    /** The result action of a caller that names none. */
    static final String DEFAULT_ACTION = "com.workapp.choose.pictire.from.album";
    static final String SEND_ORIGIN_KEY = "send_origin_picture";
    static final String FOR_RESULT_KEY = "is_start_for_result";
    static final String RESULTS_KEY = "com.workapp.choose.pictire.from.album.results";
    /** The picked files' paths, as the light apps' album calls and the web page's file input read them. */
    static final String PICTURE_IDS_KEY = "choose_picture_ids";
    static final String CANCEL_ACTION = "com.workapp.choose.picture.from.album.cancel";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        AbstractPickerFragment picker = (AbstractPickerFragment) fm.findFragmentById(IdRes.fragment_container);
        if (picker == null) {
            Bundle extras = getIntent().getExtras();
            picker = PickerFragment2.newInstance(extras != null ? extras : new Bundle());
            fm.beginTransaction().add(IdRes.fragment_container, picker).commit();
        }
        picker.setOnPickListener(this);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_album;
    }

    @Override
    public boolean needActionBar() {
        return false;
    }

    @Override
    public void onPick(ImageItem item) {
        List<ImageItem> picked = new ArrayList<>();
        picked.add(item);
        complete(picked);
    }

    @Override
    public void onPickList(List<ImageItem> items, List<ImageItem> photos, int position, PickMode mode) {
        complete(photos);
    }

    @Override
    public void onBackPressed() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(CANCEL_ACTION));
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /** Hands the picked items back to the caller and closes the album. */
    private void complete(List<ImageItem> picked) {
        ArrayList<PhotoPickResult> results = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (ImageItem item : picked) {
            PhotoPickResult result = new PhotoPickResult();
            result.type = item.getType() == ImageItem.TYPE_VIDEO ? 1 : 0;
            result.url = item.getContentPath();
            result.originUrl = item.getContentPath();
            result.fileName = new File(item.getContentPath()).getName();
            results.add(result);
            paths.add(item.getContentPath());
        }
        String action = getIntent().getStringExtra(TARGET_ACTION_KEY);
        Intent data = new Intent(TextUtils.isEmpty(action) ? DEFAULT_ACTION : action);
        data.putExtra(RESULTS_KEY, results);
        data.putStringArrayListExtra(PICTURE_IDS_KEY, paths);
        data.putExtra(SEND_ORIGIN_KEY, getIntent().getBooleanExtra(SEND_ORIGIN_KEY, false));
        LocalBroadcastManager.getInstance(this).sendBroadcast(data);
        if (getIntent().getBooleanExtra(FOR_RESULT_KEY, false)) {
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
