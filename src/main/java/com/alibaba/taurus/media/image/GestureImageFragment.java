/*
 * Full-screen viewer for one local picture (argument "PATH"): pinch to zoom, drag to move, long
 * press to save it to the phone when "enableSaveToPhone" allows (default true). The page's
 * ImageHandler hears which picture is shown and when one was saved.
 */
package com.alibaba.taurus.media.image;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.taurus.media.MediaFiles;
import com.alibaba.taurus.media.image.api.ImageHandler;
import com.alibaba.taurus.media.image.preview.ImagePreviewSource;

import taurus.R;

public class GestureImageFragment extends Fragment {
    private static final String KEY_PATH = "PATH";
    private static final String KEY_ENABLE_SAVE = "enableSaveToPhone";
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 5f;

    private ImageHandler imageHandler;
    private ImagePreviewSource source;
    private final Matrix matrix = new Matrix();
    private float scale = 1f;

    public static GestureImageFragment newInstance(String path) {
        GestureImageFragment fragment = new GestureImageFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    public void setImageHandler(ImageHandler handler) {
        this.imageHandler = handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String path = args.getString(KEY_PATH);
        boolean enableSave = args.getBoolean(KEY_ENABLE_SAVE, true);
        source = ImagePreviewSource.obtain(2, path);

        final ImageView imageView = new ImageView(inflater.getContext());
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (path != null) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        }

        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(inflater.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float next = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                        float factor = next / scale;
                        scale = next;
                        applyMatrix(imageView, () -> matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY()));
                        return true;
                    }
                });
        final GestureDetector gestureDetector = new GestureDetector(inflater.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        if (scale > MIN_SCALE) {
                            applyMatrix(imageView, () -> matrix.postTranslate(-distanceX, -distanceY));
                        }
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        if (enableSave) {
                            askSaveToPhone();
                        }
                    }
                });
        imageView.setOnTouchListener((v, event) -> {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            return true;
        });
        return imageView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (imageHandler != null) {
            imageHandler.onPreviewImageChanged(source, 0);
        }
    }

    /** The first zoom switches the view from fit-centre to the matrix, starting from the fitted picture. */
    private void applyMatrix(ImageView imageView, Runnable change) {
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            matrix.set(imageView.getImageMatrix());
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        }
        change.run();
        imageView.setImageMatrix(matrix);
    }

    private void askSaveToPhone() {
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setItems(new CharSequence[]{getString(R.string.media_save_to_phone)}, (dialog, which) -> saveToPhone())
                .show();
    }

    private void saveToPhone() {
        boolean saved = getContext() != null
                && MediaFiles.saveToPhone(getContext(), source.url, Environment.DIRECTORY_PICTURES) != null;
        if (getContext() != null) {
            Toast.makeText(getContext(), saved ? R.string.media_saved_to_phone : R.string.media_save_failed, Toast.LENGTH_SHORT).show();
        }
        if (saved && imageHandler != null) {
            imageHandler.handlerAfterSaveToPhone(source, 0);
        }
    }
}
