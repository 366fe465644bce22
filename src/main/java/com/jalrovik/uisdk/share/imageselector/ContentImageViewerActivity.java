/*
 * Previews the images picked in MultipleImageChooserForShareImgActivity (extra
 * "ImageViewerActivity.DATA", a list of ContentImageParams) as pages of ContentImageViewerAdapter,
 * with "current/total" in the top bar. A tap on a picture shows or hides the bar. Send hands the
 * pictures to XyCallActivity the way the chooser's send does (extras "ContentSendImages.DATA",
 * "ContentSendImages.INDEX" with the page shown, and the chooser's "requestCode"); cancel or Back
 * returns to the chooser.
 */
package com.jalrovik.uisdk.share.imageselector;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.jalrovik.uisdk.R;
import com.jalrovik.uisdk.XyCallActivity;

import java.util.ArrayList;

import taurus.ViewClickListener;

public class ContentImageViewerActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private View topBar;
    private TextView indexText;
    private ArrayList<ContentImageParams> images;
    private int requestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xy_activity_content_image_viewer);
        // The adapter's pages load through the shared ImageLoader, which needs a context first.
        ImageLoader.getInstance().init(getApplicationContext());

        Intent intent = getIntent();
        images = intent.getParcelableArrayListExtra("ImageViewerActivity.DATA");
        if (images == null) {
            images = new ArrayList<>();
        }
        requestCode = intent.getIntExtra(MultipleImageChooserForShareImgActivity.EXTRA_REQUEST_CODE,
                MultipleImageChooserForShareImgActivity.DEFAULT_REQUEST_CODE);

        topBar = findViewById(R.id.image_viewer_top_bar);
        indexText = findViewById(R.id.image_viewer_index);
        viewPager = findViewById(R.id.image_viewer_vp);
        // Type 0 is the one whose setImages fills the pages.
        ContentImageViewerAdapter adapter = new ContentImageViewerAdapter(this, 0,
                (view, x, y) -> topBar.setVisibility(
                        topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        adapter.setImages(images);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex(position);
            }
        });
        updateIndex(0);

        findViewById(R.id.image_viewer_back).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
        findViewById(R.id.send).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                send();
            }
        });
    }

    private void updateIndex(int position) {
        indexText.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
    }

    private void send() {
        if (images.isEmpty()) {
            return;
        }
        ArrayList<ImageParams> sendImages = new ArrayList<>();
        for (ContentImageParams image : images) {
            sendImages.add(image.getImageParams());
        }
        Intent intent = new Intent(this, XyCallActivity.class);
        intent.putParcelableArrayListExtra("ContentSendImages.DATA", sendImages);
        intent.putExtra("ContentSendImages.INDEX", viewPager.getCurrentItem());
        intent.putExtra(MultipleImageChooserForShareImgActivity.EXTRA_REQUEST_CODE, requestCode);
        // Back to the running call screen, which takes the images in onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
