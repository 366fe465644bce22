/*
 * Stands in for the live module (module_live), whose player is outside code not in this build.
 * It offers only the player a web page hosts (getVideoViewCompat): one solid placeholder view put
 * into the page's layout at the size setup gives, which keeps the player's state (playing or
 * paused, shown or hidden, the position sought) and plays nothing. Every other call keeps
 * LiveInterface's defaults.
 */
package com.alibaba.android.dingtalk.livebase;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import taurus.PlayerCallback;
import taurus.VideoViewCompat;

public class LiveInterfaceImpl extends LiveInterface {

    @Override
    public VideoViewCompat getVideoViewCompat(Activity activity, ViewGroup viewGroup) {
        return new PlaceholderPlayer(activity, viewGroup);
    }

    private static class PlaceholderPlayer implements VideoViewCompat {
        private final Activity activity;
        private final ViewGroup layout;
        private View placeholder;
        private int position;

        PlaceholderPlayer(Activity activity, ViewGroup layout) {
            this.activity = activity;
            this.layout = layout;
        }

        /** Nothing plays, so no playback event is reported to the page. */
        @Override
        public void setPlayerCallback(PlayerCallback callback) {
        }

        @Override
        public void setup(String liveUrl, int playerType, int width, int height, int isLandscape, int supportRate,
                          int visitAuth, String poster, int playerContentMode, Bundle extras) {
            if (placeholder == null) {
                placeholder = new View(activity);
                placeholder.setBackgroundColor(Color.BLACK);
                layout.addView(placeholder, new ViewGroup.LayoutParams(width, height));
            } else {
                ViewGroup.LayoutParams params = placeholder.getLayoutParams();
                params.width = width;
                params.height = height;
                placeholder.setLayoutParams(params);
            }
        }

        /** Nothing plays; a playing player keeps the screen on, as a video view does. */
        @Override
        public void play() {
            onView(() -> placeholder.setKeepScreenOn(true));
        }

        @Override
        public void pause() {
            onView(() -> placeholder.setKeepScreenOn(false));
        }

        @Override
        public void show() {
            onView(() -> placeholder.setVisibility(View.VISIBLE));
        }

        @Override
        public void hide() {
            onView(() -> placeholder.setVisibility(View.GONE));
        }

        @Override
        public void release() {
            onView(() -> {
                layout.removeView(placeholder);
                placeholder = null;
            });
            position = 0;
        }

        /**
         * The page's controls come from the bridge's worker threads, as a player's may; the view is
         * changed on the main thread, in the order the calls came, once setup has made it.
         */
        private void onView(final Runnable change) {
            activity.runOnUiThread(() -> {
                if (placeholder != null) {
                    change.run();
                }
            });
        }

        @Override
        public int getPosition() {
            return position;
        }

        @Override
        public void seekTo(int position) {
            this.position = position;
        }

        @Override
        public boolean handleBackPressed() {
            return false;
        }
    }
}
