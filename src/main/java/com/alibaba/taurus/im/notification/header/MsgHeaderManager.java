/*
 * Builds the session-list header from its sources (network error, licence expiry ...): one row per
 * source, highest priority on top, each hidden until its source asks to show it (HeaderRefresher)
 * and hidden again when it asks to hide it.
 */
package com.alibaba.taurus.im.notification.header;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import taurus.HeaderRefresher;
import taurus.HeaderSource;

public class MsgHeaderManager {

    private final LinearLayout view;

    private MsgHeaderManager(Activity activity, List<HeaderSource> sources) {
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        List<HeaderSource> ordered = new ArrayList<>();
        if (sources != null) {
            ordered.addAll(sources);
        }
        ordered.sort((a, b) -> Integer.compare(b.getPriority(), a.getPriority()));
        for (HeaderSource source : ordered) {
            RowRefresher refresher = new RowRefresher();
            View row = source.createView(activity, view, refresher);
            if (row == null) {
                continue;
            }
            refresher.row = row;
            row.setVisibility(View.GONE);
            view.addView(row, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            source.init(activity, refresher);
        }
    }

    public View getView() {
        return view;
    }

    /** Shows or hides one source's row. */
    private static class RowRefresher implements HeaderRefresher {
        private View row;

        @Override
        public void show() {
            if (row != null) {
                row.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void hide() {
            if (row != null) {
                row.setVisibility(View.GONE);
            }
        }
    }

    public static class Builder {
        private final Activity activity;
        private List<HeaderSource> sources;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setSources(List<HeaderSource> sources) {
            this.sources = sources;
            return this;
        }

        public MsgHeaderManager build() {
            return new MsgHeaderManager(activity, sources);
        }
    }
}
