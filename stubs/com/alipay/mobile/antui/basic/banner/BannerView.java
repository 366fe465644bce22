/*
 * Stand-in for BannerView of the Alipay UI kit (outside code that no registry serves), written from its callers:
 * a frame holding one ViewPager whose adapter builds the pages, that moves to the next page every interval while
 * rotation runs, and that reports the selected page (as an index into the real items) to its listener.
 */
package com.alipay.mobile.antui.basic.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class BannerView extends FrameLayout implements ViewPager.OnPageChangeListener {
    /** Told the real index of each page the pager selects. */
    public interface BannerPageSelectedListener {
        void onPageSelected(int position);
    }

    public interface BannerItemClickListener {
        void onBannerAdClick(View view, int index);
    }

    /** One banner page; id names what the page shows. */
    public static class BannerItem {
        public Object id;
    }

    /**
     * Pager adapter over the banner items: a subclass builds each page in getView (and adds it to
     * the pager itself); a click on a page goes to the item click listener with the page's real index.
     */
    public abstract static class BaseBannerPagerAdapter extends PagerAdapter {
        protected BannerView bannerView;
        protected List<BannerItem> items;
        private BannerItemClickListener itemClickListener;

        public BaseBannerPagerAdapter(BannerView bannerView, List<BannerItem> items) {
            this.bannerView = bannerView;
            this.items = items;
        }

        public void setItemClickListener(BannerItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public int getRealCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getCount() {
            return getRealCount();
        }

        public abstract View getView(ViewGroup parent, int realIndex);

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int realCount = getRealCount();
            final int realIndex = realCount == 0 ? 0 : position % realCount;
            View view = getView(container, realIndex);
            if (view != null && itemClickListener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onBannerAdClick(v, realIndex);
                    }
                });
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private final ViewPager pager;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerPageSelectedListener pageSelectedListener;
    private final Runnable rotation = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = pager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount(), true);
            }
            handler.postDelayed(this, interval);
        }
    };

    public BannerView(Context context, long value) {
        super(context);
        interval = value > 0 ? value : 1000L;
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public ViewPager getPager() {
        return pager;
    }

    /** Shows the adapter's pages and starts rotating them. */
    public void setAdapter(BaseBannerPagerAdapter adapter) {
        pager.setAdapter(adapter);
        startRotation();
    }

    public void setBannerPageSelectedListener(BannerPageSelectedListener listener) {
        pageSelectedListener = listener;
    }

    public void startRotation() {
        handler.removeCallbacks(rotation);
        handler.postDelayed(rotation, interval);
    }

    public void stopRotation() {
        handler.removeCallbacks(rotation);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRotation();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (pageSelectedListener == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        int realCount = adapter instanceof BaseBannerPagerAdapter ? ((BaseBannerPagerAdapter) adapter).getRealCount() : 0;
        pageSelectedListener.onPageSelected(realCount > 0 ? position % realCount : position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
