/*
 * The album grid of the photo picker: lists the device's pictures, newest first, three to a row,
 * and tells the host's OnPickListener which one the user tapped. Arguments: "album_single" picks one
 * picture (onPick); otherwise a tap hands the album and the tapped item to onPickList.
 * "album_show_video" lists the videos with the pictures; "album_mode" 2 lists only the videos and 0
 * only the pictures. "album_hide_function_button" hides the picker's function button; this grid
 * shows none. The album is read from MediaStore on a worker thread, after the read permission is
 * granted.
 */
package com.alibaba.laiwang.photokit.picker;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.laiwang.photokit.picker.media.ImageItem;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PickerFragment2 extends AbstractPickerFragment {

    private static final String ALBUM_SINGLE_KEY = "album_single";
    private static final String ALBUM_SHOW_VIDEO_KEY = "album_show_video";
    private static final String ALBUM_MODE_KEY = "album_mode";
    private static final int ALBUM_MODE_IMAGE = 0;
    private static final int ALBUM_MODE_VIDEO = 2;
    private static final int COLUMNS = 3;
    private static final int REQUEST_READ_ALBUM = 1001;

    private final List<ImageItem> mItems = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private BaseAdapter mAdapter;

    public static PickerFragment2 newInstance(Bundle args) {
        PickerFragment2 fragment = new PickerFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isSingleMode() {
        return getArguments() != null && getArguments().getBoolean(ALBUM_SINGLE_KEY, false);
    }

    private boolean showsVideos() {
        return getArguments() != null && (albumMode() == ALBUM_MODE_VIDEO
                || getArguments().getBoolean(ALBUM_SHOW_VIDEO_KEY, false) && albumMode() != ALBUM_MODE_IMAGE);
    }

    private int albumMode() {
        return getArguments() != null ? getArguments().getInt(ALBUM_MODE_KEY, -1) : -1;
    }

    private static String readPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /** The permissions the album is read with: the videos' too when it lists them. */
    private String[] readPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && showsVideos()
                ? new String[]{readPermission(), Manifest.permission.READ_MEDIA_VIDEO} : new String[]{readPermission()};
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(COLUMNS);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mAdapter = new AlbumAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onItemTap(position));
        return grid;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean granted = true;
        for (String permission : readPermissions()) {
            granted &= ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            loadAlbum();
        } else {
            requestPermissions(readPermissions(), REQUEST_READ_ALBUM);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_ALBUM && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadAlbum();
        }
    }

    private void onItemTap(int position) {
        if (mOnPickListener == null || position < 0 || position >= mItems.size()) {
            return;
        }
        ImageItem item = mItems.get(position);
        if (isSingleMode()) {
            mOnPickListener.onPick(item);
        } else {
            mOnPickListener.onPickList(new ArrayList<>(mItems), Collections.singletonList(item), position,
                    OnPickListener.PickMode.MULTIPLE);
        }
    }

    private void loadAlbum() {
        final android.content.Context context = requireContext().getApplicationContext();
        final boolean withImages = albumMode() != ALBUM_MODE_VIDEO;
        final boolean withVideos = showsVideos();
        new Thread(() -> {
            final List<ImageItem> items = queryAlbum(context, withImages, withVideos);
            mMainHandler.post(() -> {
                mItems.clear();
                mItems.addAll(items);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }, "photo-picker-album").start();
    }

    /** The album's pictures and its videos, as asked, that still exist as files, newest first. */
    static List<ImageItem> queryAlbum(android.content.Context context, boolean withImages, boolean withVideos) {
        List<Entry> entries = new ArrayList<>();
        if (withImages) {
            query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ImageItem.TYPE_IMAGE, entries);
        }
        if (withVideos) {
            query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ImageItem.TYPE_VIDEO, entries);
        }
        Collections.sort(entries, (a, b) -> Long.compare(b.added, a.added));
        List<ImageItem> items = new ArrayList<>();
        for (Entry entry : entries) {
            items.add(entry.item);
        }
        return items;
    }

    /** Adds the existing files of one media collection, with the time each was added. */
    private static void query(android.content.Context context, android.net.Uri collection, int type,
            List<Entry> entries) {
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_ADDED};
        try (Cursor cursor = context.getContentResolver().query(collection, projection, null, null, null)) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                entries.add(new Entry(new ImageItem(path, cursor.getLong(1), type), cursor.getLong(2)));
            }
        } catch (RuntimeException e) {
            // No permission or no media provider: the collection adds nothing.
        }
    }

    /** An item of the album with the time it was added to it. */
    private static class Entry {
        final ImageItem item;
        final long added;

        Entry(ImageItem item, long added) {
            this.item = item;
            this.added = added;
        }
    }

    private class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public ImageItem getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(parent.getContext());
                int size = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS : AbsListView.LayoutParams.WRAP_CONTENT;
                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            Glide.with(imageView).load(new File(getItem(position).getShowThumbnailUrl())).centerCrop().into(imageView);
            return imageView;
        }
    }
}
