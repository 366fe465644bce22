/*
 * Lets the user pick one picture from the album, crops it with CropImageActivity, and returns the
 * cropped file's path to the caller. A picker fragment is added to fragment_container once, and
 * its OnPickListener starts cropping for pictures within the size limit, storing the crop target
 * path in cropPath. When the crop result comes back with RESULT_OK, that path is returned under
 * crop_picture_path and the activity finishes.
 */
package com.alibaba.taurus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.laiwang.photokit.picker.AbstractPickerFragment;
import com.alibaba.laiwang.photokit.picker.OnPickListener;
import com.alibaba.laiwang.photokit.picker.PickerFragment2;
import com.alibaba.laiwang.photokit.picker.media.ImageItem;
import com.alibaba.taurus.media.image.crop.CropImageActivity;

import java.io.File;
import java.util.List;

import taurus.AppResources13.IdRes;
import taurus.AppResources13.LayoutRes;
import taurus.AppResources13.StringRes;
import taurus.Logger8;
import taurus.CacheDirProvider;

/**
 * @Description: 自定义选取图片界面
 */
public class PicturePickerActivity extends BaseActionBarActivity {

    public static int pickRequestCode = 137;

    /**
     * 20 × 1024 × 1024 = 20,971,520 bytes. A picture of exactly this size is still accepted.
     */
    private static final int MAX_CONTENT_SIZE = 20 * 1024 * 1024; // 20M
    private static final String TAG = "PicturePickerActivity";
    private static final String CROP_DIR_NAME = "CropImage";
    /**
     * Set when cropping starts and read in onActivityResult, so it holds the path of the crop in
     * progress.
     */
    private String cropPath;
    private static final String JPG_SUFFIX = ".jpg";
    private static final String ALBUM_SINGLE_KEY = "album_single";
    private static final String ALBUM_HIDE_BUTTON_KEY = "album_hide_function_button";
    private static final String CROP_PATH_STATE_KEY = "crop_path";

    private void initPicker() {
        FragmentManager fm = getSupportFragmentManager();
        // A fragment the manager already holds, for example after the activity is recreated, is
        // reused, and only the listener is set again.
        AbstractPickerFragment pf = (AbstractPickerFragment) fm.findFragmentById(IdRes.fragment_container);
        if (pf == null) {
            pf = PickerFragment2.newInstance(buildPickerArguments(getIntent().getExtras()));
        }
        pf.setOnPickListener(pickListener);

        // A new fragment is added once, and its arguments are set again just before adding.
        if (!pf.isAdded()) {
            pf.setArguments(buildPickerArguments(getIntent().getExtras()));
            fm.beginTransaction().add(IdRes.fragment_container, pf).commit();
        }
    }

    /**
     * Any extras at all switch the picker to single selection with the function button hidden; the
     * extras' values are never read. Without extras, the bundle stays empty.
     */
    private Bundle buildPickerArguments(Bundle extras) {
        Bundle bundle = new Bundle();
        if (null != extras) {
            bundle.putBoolean(ALBUM_SINGLE_KEY, true);
            bundle.putBoolean(ALBUM_HIDE_BUTTON_KEY, true);
        }
        return bundle;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cropPath = savedInstanceState.getString(CROP_PATH_STATE_KEY);
        }
        initPicker();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CROP_PATH_STATE_KEY, cropPath);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_album;
    }

    private OnPickListener pickListener = new OnPickListener() {
        @Override
        public void onPick(ImageItem item) {
            long contentSize = item.getContentSize();
            Logger8.info("User", TAG, "选择的图片大小：" + contentSize + "B");
            // Example: 5,242,880 bytes passes and cropping starts, while 25,000,000 bytes shows
            // the size toast and leaves the picker open.
            if (contentSize <= MAX_CONTENT_SIZE) {
                CropImageActivity.start(PicturePickerActivity.this, item.getContentPath(), cropPath = createCropFilePath(PicturePickerActivity.this));
            } else {
                ToastUtil.show(PicturePickerActivity.this, getString(StringRes.picture_choose_big_size_error));
            }
        }

        public void onCancel() {
        }

        @Override
        public void onPickList(List<ImageItem> items, List<ImageItem> photos, int position, OnPickListener.PickMode mode) {
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code or result code is ignored, and the picker stays open.
        if (requestCode == 136 && resultCode == RESULT_OK) {
            Intent result = new Intent();
            result.putExtra("crop_picture_path", cropPath);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    // 创建临时裁剪文件
    private String createCropFilePath(Context context) {
        // Creates the CropImage folder under the cache directory if it is missing, then builds a
        // name from the current time in milliseconds plus .jpg. Only the path is built here; the
        // file itself is not created.
        File cacheDir = new File(CacheDirProvider.getCacheDir(context).getPath(), CROP_DIR_NAME);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        String imgFileName = System.currentTimeMillis() + JPG_SUFFIX;
        File imgFile = new File(cacheDir, imgFileName);
        return imgFile.getPath();
    }

    @Override
    public boolean needActionBar() {
        return false;
    }
}
