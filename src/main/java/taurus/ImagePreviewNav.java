/*
 * Opens the full-screen image preview (ImagePreviewActivity) on a list of pictures, at the picture
 * given as the current index.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.taurus.media.image.preview.ImagePreviewActivity;
import com.alibaba.taurus.media.image.preview.ImagePreviewSource;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewNav {

    private final Activity activity;
    private final ArrayList<ImagePreviewSource> sources;
    private final int currentIndex;

    private ImagePreviewNav(Builder builder) {
        this.activity = builder.activity;
        this.sources = builder.sources;
        this.currentIndex = builder.currentIndex;
    }

    public void show() {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra(ImagePreviewActivity.EXTRA_SOURCES, sources);
        intent.putExtra(ImagePreviewActivity.EXTRA_INDEX, currentIndex);
        activity.startActivity(intent);
    }

    public static class Builder {
        private final Activity activity;
        private final ArrayList<ImagePreviewSource> sources = new ArrayList<>();
        private int currentIndex;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setSources(List<ImagePreviewSource> sources) {
            this.sources.clear();
            if (sources != null) {
                this.sources.addAll(sources);
            }
            return this;
        }

        public Builder setCurrentIndex(int index) {
            this.currentIndex = index;
            return this;
        }

        public ImagePreviewNav build() {
            return new ImagePreviewNav(this);
        }
    }
}
