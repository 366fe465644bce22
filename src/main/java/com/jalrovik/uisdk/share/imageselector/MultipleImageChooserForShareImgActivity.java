/*
 * Shows device images from MediaStore in a grid where the user ticks up to a set number of them,
 * then either previews or sends the choice. A CursorLoader fills ImageGridAdapter with ids and
 * orientations, and the adapter keeps the ticked ids in a sorted set and calls back into the
 * activity to update the badge and button colors. Preview and send both turn that set into an id
 * array and query width, height, orientation, path and MIME type for those ids. They then start
 * ContentImageViewerActivity or XyCallActivity with the results, and leaving by back or the home
 * item also returns to XyCallActivity.
 */
package com.jalrovik.uisdk.share.imageselector;

import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.log.L;
import android.media.ExifInterface;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalrovik.uisdk.R;
import com.jalrovik.uisdk.XyCallActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * 用于多选图片
 */
public class MultipleImageChooserForShareImgActivity extends AppCompatActivity
        implements View.OnClickListener {

    /**
     * Intent extra keys read in onCreate; the request code is also passed on to the next activity
     * on preview and send.
     */
    public static final String EXTRA_REQUEST_CODE = "requestCode";
    public static final String EXTRA_MAX_COUNT = "maxCount";

    /**
     * The default request code also picks the default limit: with it the limit is 9, with any
     * other code 4.
     */
    public static final int DEFAULT_REQUEST_CODE = 17;
    public static final int DEFAULT_MAX_COUNT = 18;

    // Loader query identifier
    private static final int LOADER_ID = 0;

    // image adapter
    private ImageGridAdapter adapter;
    /**
     * Made from the application context, shared with the adapter for thumbnails and released in
     * onDestroy.
     */
    private DatabaseImageLoader imageLoader;
    private TextView sendButton;
    private TextView previewButton;
    private int requestCode = DEFAULT_REQUEST_CODE;

    /**
     * Count badge on the send button, kept in step with the selection by onSelectedCountIncreased
     * and onSelectedCountDecreased.
     */
    private BadgeView badgeView;

    /**
     * Most images that may be ticked; passed to the adapter, which enforces it.
     */
    private int maxCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xy_activity_content_mul_img_chooser);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            // Example: an intent with no extras gives requestCode 17, and because that equals
            // DEFAULT_REQUEST_CODE, maxCount 9; requestCode 5 without maxCount gives 4. An
            // explicit maxCount extra wins in both cases.
            requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, DEFAULT_REQUEST_CODE);
            maxCount = intent.getIntExtra(EXTRA_MAX_COUNT,
                    requestCode == DEFAULT_REQUEST_CODE ? 9 : 4);
        } else {
            // Without an intent, the same defaults as for the default request code apply.
            maxCount = 9;
            requestCode = 17;
        }

        previewButton = findViewById(R.id.preview);
        sendButton = findViewById(R.id.send);
        imageLoader = new DatabaseImageLoader(getApplicationContext());

        // The adapter must exist before initLoader, because it is passed as the loader callbacks
        // and receives the cursor.
        adapter = new ImageGridAdapter(this, imageLoader, maxCount);

        getLoaderManager().initLoader(LOADER_ID, null, adapter);
        GridView view = findViewById(R.id.gridview);
        // Any orientation other than portrait or landscape keeps the column count from the layout.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏显示 列数为3
            view.setNumColumns(3);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏显示 列数为6
            view.setNumColumns(6);
        }
        view.setAdapter(adapter);

        sendButton.setOnClickListener(this);
        badgeView = new BadgeView(this, sendButton, true);
        badgeView.setBadgePosition(8);
        // The badge starts hidden because nothing is selected yet; it appears on the first tick.
        badgeView.hide();

        previewButton.setOnClickListener((v) -> onPreviewClicked(v));
    }

    private void onPreviewClicked(View v) {
        Set<Integer> ids = adapter.getSelectedIds();
        // Nothing ticked means nothing to preview, so the button does nothing.
        if (ids.isEmpty()) {
            return;
        }

        //把set集合转换成int数组
        int[] array = new int[ids.size()];
        // TreeSet iterates in ascending order, so the array holds ids smallest first, e.g. {4, 9,
        // 12}.
        Iterator<Integer> iterator = ids.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            array[i] = iterator.next();
            i++;
        }
        L.i(String.format("selected preview images: %s", Arrays.toString(array)));

        ArrayList<ContentImageParams> sendImageList = queryImageParams(array);

        // queryImageParams never returns null; the size check skips the viewer when none of the
        // ids matched a row.
        if (sendImageList != null) {
            if (sendImageList.size() > 0) {
                Intent intent = new Intent(MultipleImageChooserForShareImgActivity.this,
                        ContentImageViewerActivity.class);
                intent.putParcelableArrayListExtra("ImageViewerActivity.DATA", sendImageList);
                intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        imageLoader.release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the send view is registered with this listener, and the id check ignores any other
        // view.
        if (v.getId() == R.id.send) {
            Set<Integer> ids = adapter.getSelectedIds();
            if (ids.isEmpty()) {
                return;
            }
            //把set集合转换成int数组
            int[] array = new int[ids.size()];
            Iterator<Integer> iterator = ids.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                array[i] = iterator.next();
                i++;
            }
            L.i(String.format("selected send images: %s", Arrays.toString(array)));

            // ContentImageParams are unwrapped to plain ImageParams, which is the list type put
            // under the send extra.
            ArrayList<ContentImageParams> imageParams = queryImageParams(array);
            ArrayList<ImageParams> sendImages = new ArrayList<>();
            for (ContentImageParams image : imageParams) {
                sendImages.add(image.getImageParams());
            }

            Intent intent = new Intent(MultipleImageChooserForShareImgActivity.this, XyCallActivity.class);
            intent.putParcelableArrayListExtra("ContentSendImages.DATA", sendImages);
            intent.putExtra("ContentSendImages.INDEX", 0);
            intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
            startActivity(intent);
            // finish removes the chooser so it is not left behind the call screen.
            finish();
        }
    }

    /**
     * Looks up the given MediaStore ids in one query and builds one ContentImageParams per
     * returned row, in cursor order; ids with no matching row are left out. Rows whose stored
     * width or height is 0 are measured from the file instead.
     */
    private ArrayList<ContentImageParams> queryImageParams(int[] array) {
        // query database and get cursor;
        ContentResolver resolver = getContentResolver();
        String[] projection = new String[]{
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE
        };
        // The selection is built as text, e.g. ids {4, 9} give "_id in (4,9)"; an empty array
        // would give "_id in ()", which both callers avoid by returning early on an empty set.
        Cursor cursor = MediaStore.Images.Media.query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, String.format("%s in (%s)", BaseColumns._ID, join(array, ',')), null);
        int image_path_column_index = cursor
                .getColumnIndex(MediaStore.Images.Media.DATA);
        int image_width_column_index = cursor
                .getColumnIndex(MediaStore.Images.Media.WIDTH);
        int image_height_column_index = cursor
                .getColumnIndex(MediaStore.Images.Media.HEIGHT);
        int orientation_column_index = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
        int mime_type_column_index = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);

        ArrayList<ContentImageParams> sendImageList = new ArrayList<>(cursor.getCount());
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(image_path_column_index);
                int w = cursor.getInt(image_width_column_index);
                int h = cursor.getInt(image_height_column_index);
                int orientation = cursor.getInt(orientation_column_index);
                String type = cursor.getString(mime_type_column_index);
                // A zero in either dimension first tries EXIF; an IOException only logs and leaves
                // the zeros, so the bounds decode below still runs.
                if (w == 0 || h == 0) {
                    //read width and height from exif
                    try {
                        ExifInterface exif = new ExifInterface(path);
                        w = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                        h = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                    } catch (IOException e) {
                        L.e("read file exif failed");
                    }
                    //read width and height by decode bitmap
                    if (w == 0 || h == 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inJustDecodeBounds reads only the header, filling outWidth, outHeight
                        // and outMimeType without allocating pixels; this also replaces the
                        // MediaStore MIME type with the decoded one, and a failed decode leaves -1
                        // in the sizes.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        w = options.outWidth;
                        h = options.outHeight;
                        type = options.outMimeType;
                    }
                }
                ImageParams params = new ImageParams(
                        w,
                        h,
                        path,
                        orientation,
                        type);
                sendImageList.add(new ContentImageParams(params, true));
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
        }
        return sendImageList;
    }

    /**
     * Joins the ints with the separator and none after the last, e.g. {3, 7, 12} with ',' gives
     * "3,7,12"; an empty array gives an empty string.
     */
    private static String join(int[] array, char seperator) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < array.length; ++i) {
            if (i != array.length - 1) {
                buffer.append(array[i]).append(seperator);
            } else {
                buffer.append(array[i]);
            }
        }
        return buffer.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item returns to the call screen the same way as the back key.
        if (item.getItemId() == android.R.id.home) {
            backToCallActivity();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        backToCallActivity();
    }

    /**
     * Starts XyCallActivity rather than simply finishing, then closes the chooser.
     */
    private void backToCallActivity() {
        Intent intent = new Intent(this, XyCallActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Enables or disables the home button and its up arrow together; it does nothing when no
     * action bar is set.
     */
    protected void setHomeButtonState(boolean isEnabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(isEnabled);
            actionBar.setDisplayHomeAsUpEnabled(isEnabled);
        }
    }


    /**
     * Feeds the grid from the loader's cursor and owns the selection. Each cell has an image and a
     * CheckBox whose tag is the image id; tapping the cell toggles the box, and the check listener
     * enforces the limit and reports count changes to the activity.
     */
    final static class ImageGridAdapter extends BaseAdapter implements LoaderManager.LoaderCallbacks,
            View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        /**
         * Rows with size 0 are left out, and rows come highest id first.
         */
        private static final String SIZE_SELECTION = MediaStore.Images.Media.SIZE + "!= 0";
        private static final String ID_SORT_ORDER = BaseColumns._ID + " DESC";
        /**
         * Static, so all adapters share it, and each constructor overwrites it with its own
         * maxCount.
         */
        private static int maxSelectionCount = 9;
        private final MultipleImageChooserForShareImgActivity activity;
        private Cursor cursor;
        private LayoutInflater inflater;
        private DatabaseImageLoader imageLoader;
        private int idColumnIndex, orientationColumnIndex;
        /**
         * Sorted set of ticked MediaStore ids. It holds no duplicates and stays valid across
         * cursor swaps, because it is keyed by id rather than by position.
         */
        private Set<Integer> selectedIds = new TreeSet<>();

        public ImageGridAdapter(MultipleImageChooserForShareImgActivity activity, DatabaseImageLoader imageLoader, int maxCount) {
            this.activity = activity;
            this.inflater = LayoutInflater.from(activity);
            this.imageLoader = imageLoader;
            maxSelectionCount = maxCount;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View rootView = view;
            // A new cell stores its ImageView and CheckBox as keyed tags, so recycled cells skip
            // findViewById, and its listeners are attached only once, here.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.xy_item_checked_image, parent, false);
                rootView.setTag(R.id.image_view, rootView.findViewById(R.id.image_view));
                CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.image_selector);
                checkBox.setOnCheckedChangeListener(this);
                rootView.setTag(R.id.image_selector, checkBox);
                rootView.setOnClickListener(this);
            }

            cursor.moveToPosition(position);
            int imageId = cursor.getInt(idColumnIndex);
            int orientation = cursor.getInt(orientationColumnIndex);

            ImageView imageView = (ImageView) rootView.getTag(R.id.image_view);
            CheckBox checkBox = (CheckBox) rootView.getTag(R.id.image_selector);

            // The tag must be set before setChecked, because setChecked can fire onCheckedChanged,
            // which reads the id from the tag.
            checkBox.setTag(imageId);
            // On a recycled cell this restores the box for the new image; the listener then finds
            // the state already matches the set and changes nothing.
            checkBox.setChecked(selectedIds.contains(imageId));

            imageLoader.loadImage(imageId, imageView, orientation);

            return rootView;
        }

        @Override
        public final long getItemId(int position) {
            // Before the cursor arrives, every position reports id 0.
            if (cursor == null) {
                return 0;
            }
            cursor.moveToPosition(position);
            return cursor.getInt(idColumnIndex);
        }

        @Override
        public final Object getItem(int position) {
            //not impl
            throw new RuntimeException("Not implemented!");
        }

        @Override
        public int getCount() {
            // Stays 0 until the loader delivers, which keeps the grid empty in the meantime.
            return cursor == null ? 0 : cursor.getCount();
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Only LOADER_ID is known; any other id gets null.
            if (id == LOADER_ID) {
                return new CursorLoader(activity,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{BaseColumns._ID, MediaStore.Images.Media.ORIENTATION}
                        , SIZE_SELECTION, null, ID_SORT_ORDER);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader loader, Object object) {
            swapCursor(loader, (Cursor) object);
        }

        public void swapCursor(Loader<Cursor> loader, Cursor c) {
            if (loader.getId() == LOADER_ID) {
                cursor = c;
                // Column indexes are looked up once per cursor, so getView and getItemId can read
                // by index.
                idColumnIndex = cursor.getColumnIndex(BaseColumns._ID);
                orientationColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
                notifyDataSetChanged();
                // The loader is stopped after this delivery, so the grid keeps this cursor.
                loader.stopLoading();
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        @Override
        public void onCheckedChanged(CompoundButton checkbox, boolean checked) {
            int imageId = (Integer) checkbox.getTag();
            boolean has = selectedIds.contains(imageId);
            // Comparing with the set makes this idempotent: a call that matches the current state,
            // such as getView's setChecked, changes nothing.
            if (checked && !has) {
                // At the limit the box is unchecked again, and that re-entrant call arrives with
                // checked false and the id absent, so it is ignored; a one-button prompt reports
                // the limit. Example: with limit 9 and 9 ticked, a tenth tick is undone.
                if (selectedIds.size() == maxSelectionCount) {
                    checkbox.setChecked(false);
                    NemoPromptDialog.show(activity.getSupportFragmentManager(),
                            null,
                            null,
                            activity.getString(R.string.xy_button_share_image),
                            activity.getString(R.string.xy_share_images_max_limitation, maxSelectionCount),
                            R.string.xy_close,
                            -1);
                    return;
                }
                selectedIds.add(imageId);
                // The new size is passed on so the activity can react to the first selection.
                activity.onSelectedCountIncreased(selectedIds.size());
            } else if (!checked && has) {
                selectedIds.remove(imageId);
                activity.onSelectedCountDecreased(selectedIds.size());
            }
        }

        /**
         * Returns the live set rather than a copy, so changes made by a caller affect the adapter.
         */
        public Set<Integer> getSelectedIds() {
            return selectedIds;
        }

        @Override
        public void onClick(View v) {
            // A click anywhere on the cell toggles its box, which runs onCheckedChanged just like
            // a direct tap.
            CheckBox checkBox = (CheckBox) v.getTag(R.id.image_selector);
            checkBox.toggle();
        }
    }

    //region helper function
    private void setActionTextColor(boolean enabled) {
        // Blue marks both buttons as active while something is selected; gray marks them idle.
        if (enabled) {
            sendButton.setTextColor(getResources().getColor(R.color.jalrovik_main_blue));
            previewButton.setTextColor(getResources().getColor(R.color.jalrovik_main_blue));
        } else {
            sendButton.setTextColor(getResources().getColor(R.color.xy_nemo_gray_actionbar_pressed));
            previewButton.setTextColor(getResources().getColor(R.color.xy_nemo_gray_actionbar_pressed));
        }
    }
    //endregion

    //region send button select events

    public void onSelectedCountIncreased(int totalCount) {
        // The badge counts one per call, while the color and visibility change only on the step
        // from 0 to 1.
        badgeView.increment(1);
        if (totalCount == 1) {
            setActionTextColor(true);
            badgeView.show(true);
        }
    }

    public void onSelectedCountDecreased(int totalCount) {
        // Hiding and the idle color happen only once the count reaches 0.
        badgeView.decrement(1);
        if (totalCount == 0) {
            setActionTextColor(false);
            badgeView.hide(true);
        }
    }
    //endregion
}
