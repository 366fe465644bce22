/*
 * Full-screen image preview: the pictures handed in (EXTRA_SOURCES) side by side in a pager,
 * opened at EXTRA_INDEX; a tap closes it. Pictures are loaded through the app's image loader
 * (Doraemon "IMAGE"), or straight from the file when there is none.
 */
package com.alibaba.taurus.media.image.preview;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends Activity {

    public static final String EXTRA_SOURCES = "image_preview_sources";
    public static final String EXTRA_INDEX = "image_preview_index";

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object extra = getIntent().getSerializableExtra(EXTRA_SOURCES);
        final List<ImagePreviewSource> sources = extra instanceof List
                ? (List<ImagePreviewSource>) extra : new ArrayList<ImagePreviewSource>();
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return sources.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePreviewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(v -> finish());
                load(imageView, sources.get(position));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        if (index >= 0 && index < sources.size()) {
            pager.setCurrentItem(index, false);
        }
    }

    private static void load(ImageView imageView, ImagePreviewSource source) {
        if (source == null || source.url == null) {
            return;
        }
        Object loader = Doraemon.getArtifact(ImageMagician.IMAGE_ARTIFACT);
        if (loader instanceof ImageMagician) {
            ((ImageMagician) loader).setImageDrawable(imageView, source.url, null);
        } else {
            imageView.setImageBitmap(BitmapFactory.decodeFile(source.url));
        }
    }
}
