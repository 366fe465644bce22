/*
 * Stand-in for BannerView of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.antui.basic.banner;

import android.content.Context;
import android.view.View;

public class BannerView {
    public interface BannerPageSelectedListener {
    }

    public static class BaseBannerPagerAdapter {
    }

    public static class BannerItem {
        public Object id;
    }

    public interface BannerItemClickListener {
        void onBannerAdClick(View view, int index);
    }

    public void stopRotation() {
    }

    public BannerView(Context context, long value) {
    }

    public void onPageSelected(int position) {
    }
}
