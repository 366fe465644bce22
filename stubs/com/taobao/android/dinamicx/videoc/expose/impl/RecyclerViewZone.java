/*
 * Stand-in for the maker's DinamicX exposure SDK (served by no registry here): an exposure zone over
 * a RecyclerView. While the zone is started, each item the list shows is handed to the zone's
 * exposer (exposeDelayed, tagged with the zone's name) whenever the list settles, and an item that
 * has left the screen is cancelled. The zone's b maps an adapter position to the item's key (null:
 * not exposed) and data. a_2(recyclerView).a(b) gives the zone factory that ExposeHostBuilder uses.
 */
package com.taobao.android.dinamicx.videoc.expose.impl;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

import taurus.BaseZone;
import taurus.ExposeZone;
import taurus.Exposer;

public class RecyclerViewZone<ExposeKey, ExposeData> extends BaseZone<ExposeKey, ExposeData> {

    /**
     * What the zone exposes for the item at an adapter position.
     */
    public interface b<ExposeKey, ExposeData> {
        ExposeKey a(int position);

        ExposeData b(int position);
    }

    /**
     * Makes the zones of one RecyclerView.
     */
    public static class a_2<ExposeKey, ExposeData> {
        private final RecyclerView recyclerView;

        public a_2(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public ExposeZone.ZoneFactory<ExposeKey, ExposeData> a(final b<ExposeKey, ExposeData> items) {
            return new ExposeZone.ZoneFactory<ExposeKey, ExposeData>() {
                @Override
                public ExposeZone<ExposeKey, ExposeData> createZone(Exposer<ExposeKey, ExposeData> exposer) {
                    return new RecyclerViewZone<>(null, recyclerView, exposer, items);
                }

                @Override
                public ExposeZone<ExposeKey, ExposeData> createZone(Exposer<ExposeKey, ExposeData> exposer, String zoneTag) {
                    return new RecyclerViewZone<>(zoneTag, recyclerView, exposer, items);
                }
            };
        }
    }

    private final RecyclerView recyclerView;
    private final Exposer<ExposeKey, ExposeData> exposer;
    private final b<ExposeKey, ExposeData> items;
    /** Keys of the items exposed at the last settle, still on screen. */
    private final Set<ExposeKey> shown = new HashSet<>();
    private boolean active;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                exposeShownItems();
            }
        }
    };

    public RecyclerViewZone(String name, RecyclerView recyclerView, Exposer<ExposeKey, ExposeData> exposer, b<ExposeKey, ExposeData> items) {
        super(name);
        this.recyclerView = recyclerView;
        this.exposer = exposer;
        this.items = items;
    }

    @Override
    public Exposer<ExposeKey, ExposeData> getExposer() {
        return exposer;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void start() {
        if (active) {
            return;
        }
        super.start();
        active = true;
        recyclerView.addOnScrollListener(scrollListener);
        exposeShownItems();
    }

    @Override
    public void stop() {
        if (!active) {
            return;
        }
        active = false;
        recyclerView.removeOnScrollListener(scrollListener);
        for (ExposeKey key : shown) {
            exposer.cancelExpose(key, getName());
        }
        shown.clear();
        super.stop();
    }

    private void exposeShownItems() {
        Set<ExposeKey> now = new HashSet<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            ExposeKey key = items.a(position);
            if (key != null && now.add(key) && !shown.contains(key)) {
                exposer.exposeDelayed(key, items.b(position), getName());
            }
        }
        for (ExposeKey key : shown) {
            if (!now.contains(key)) {
                exposer.cancelExpose(key, getName());
            }
        }
        shown.clear();
        shown.addAll(now);
    }
}
