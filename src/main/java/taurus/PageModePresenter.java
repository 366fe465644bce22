/*
 * Keeps a gallery fragment's member views in step with a paged list of SubscribedStream items and,
 * while shown, feeds the current grid to DisplayLayoutManager. start binds views for the items
 * already present and then subscribes to item changes. onItemsChanged diffs the fragment's nodes
 * against the new items, and onRangeChanged rebuilds the views from MemberNodeManager's nodes
 * inside the range. Both end in refreshLayout, which pushes a layout only between show and hide
 * but always requests a grid relayout.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.moziapp.extra.DisplayLayoutManager;
import com.alibaba.android.moziapp.fragment.VideoConfPageFragment;
import com.alibaba.android.mozisdk.conf.ConfStream;
import com.alibaba.android.mozisdk.conf.IConfRender;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.SubscribeOption;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.LinkedList;
import java.util.List;

/**
 * 画廊模式
 */
public class  PageModePresenter implements PagedList.PageRangeListener, PagedList2.Page2.PageItemsListener<SubscribedStream> {
    private static final String TAG = "PageModePresenter";

    //==============================业务组件===================================
    protected VideoConfPageFragment fragment;

    //==============================业务属性===================================
    private IConfSession session;

    protected PagedList2.Page2<SubscribedStream> pageList;

    //================ 布局 ===================
    private LayoutProvider layoutProvider;
    /**
     * Set by show and hide; refreshLayout pushes a layout to the manager only while this is true.
     */
    private boolean active = false;

    //==============================外部接口===================================
    public PageModePresenter(Context context, VideoConfPageFragment fragment, PagedList2.Page2<SubscribedStream> pageList) {
        this.fragment = fragment;
        session = ConfEngine.getInstance().getCurrentSession();
        this.pageList = pageList;
    }

    public void start() {
        // The items can be null before the list is filled, and null entries are skipped.
        if (pageList.getItems() != null) {
            for (SubscribedStream page : pageList.getItems()) {
                if (page == null) {
                    continue;
                }

                bindPage(page);
            }
        }

        pageList.addListener(this);
    }

    public void show() {
        IConfRender render = fragment.getSelfRender();
        if (render != null && session != null) {
            // Binds the fragment's self render to the session; this is skipped when the fragment
            // has no self render yet.
            session.bindRender(render, null);
        }

        active = true;
        DisplayLayoutManager layoutManager = DisplayLayoutManager.getInstance(session);
        if (layoutManager != null) {
            // The current layout is pushed at once only when the manager is enabled, but the
            // provider is registered in either case so the manager can pull it later.
            if (layoutManager.isEnabled()) {
                LayoutProvider layoutProvider = getLayoutProvider();
                layoutManager.applyLayout(layoutProvider.getLayout(), layoutProvider.getStreams());
            }
            layoutManager.setLayoutProvider(getLayoutProvider());
        }
    }

    public void hide() {
        active = false;
        DisplayLayoutManager layoutManager = DisplayLayoutManager.getInstance(session);
        if (layoutManager != null) {
            // With cloud recording enabled, only this presenter's cached provider is cleared, and
            // that provider is null if show never built it. Otherwise whatever provider is set
            // gets cleared.
            if (GrayFeatures.isCloudRecordEnabled(session)) {
                layoutManager.clearLayoutProvider(layoutProvider);
            } else {
                layoutManager.setLayoutProvider(null);
            }
        }
    }

    public void stop() {
        pageList.removeListener(this);
    }

    public int indexOfPage(SubscribedStream page) {
        // Returns -1 when the stream is not among the items.
        return pageList.getItems().indexOf(page);
    }

    private void bindPage(SubscribedStream page) {
        if (page == null) {
            return;
        }
        if (session == null) {
            return;
        }

        // Each view gets a subscribe converter built from this presenter's page list, so the page
        // size drives the subscribe options.
        fragment.addMemberView(session, page, buildSubscribeConverter(pageList)).getRender();
    }

    private void unbindPage(SubscribedStream page) {
        fragment.removeMemberView(page);
    }

    /**
     * 会议成员更新
     */
    @Override
    public void onItemsChanged(List<SubscribedStream> pages) {
        // The diff gets a fresh LinkedList copy of the new items rather than the list the page
        // list passed in. Inserted streams get views and removed streams lose theirs.
        SortedListUtils.diffLists(fragment.getNodes(), new LinkedList<SubscribedStream>(pages), new SortedListUtils.DiffCallback<SubscribedStream>() {
            @Override
            public void onAdded(List<SubscribedStream> inserted) {
                for (SubscribedStream stream : inserted) {
                    bindPage(stream);
                }

            }

            @Override
            public void onRemoved(List<SubscribedStream> removed) {
                for (SubscribedStream stream : removed) {
                    unbindPage(stream);
                }
            }
        });

        refreshLayout();
    }

    /**
     * 页面渲染窗口更新
     */
    @Override
    public void onRangeChanged(ChangeRange.Range range) {
        MemberNodeManager manager = MemberNodeManager.getInstance(session);
        if (manager == null) {
            RuntimeChecks.reportUnreachable("onPageRangeChange: data center is null");
            DDLog.d(TAG, "onPageRangeChange: data center is null");
            return;
        }

        // Every node found in the range is removed from this list, so what remains afterward lies
        // outside the range and is unbound. For example, if the views are A, B, C and the range
        // yields B and D, then D is bound while A and C are unbound.
        List<SubscribedStream> pages = fragment.getNodes();

        List<SubscribedStream> inserted = new LinkedList<>();
        // The range is inclusive at both ends, and indices with no node are skipped.
        for (int i = range.start; i <= range.end; ++i) {
            SubscribedStream page = manager.getNodeAt(i);
            if (page == null) {
                continue;
            }
            if (!pages.remove(page)) {
                inserted.add(page);
            }
        }

        for (SubscribedStream page : inserted) {
            bindPage(page);
        }

        for (SubscribedStream page : pages) {
            unbindPage(page);
        }

        refreshLayout();
    }

    private void refreshLayout() {
        // While hidden, the layout manager is left alone, but the fragment grid is still relaid.
        if (active) {
            DisplayLayoutManager layoutManager = DisplayLayoutManager.getInstance(session);
            if (layoutManager != null && layoutManager.isEnabled()) {
                LayoutProvider layoutProvider = getLayoutProvider();
                layoutManager.applyLayout(layoutProvider.getLayout(), layoutProvider.getStreams());
            }
        }
        fragment.requestGridLayout();
    }

    public Converter<ConfStream, SubscribeOption> buildSubscribeConverter(PagedList2.Page2<SubscribedStream> page) {
        if (page == null) {
            return null;
        }
        // The options combine the fluid stream with an active-stream key derived from the page
        // size, at middle resolution; a null page list yields no converter.
        SubscribeOptionFactory factory = new SubscribeOptionFactory(StreamCursor.fluidStream, StreamCursor.activeStreamKey(page.getPageSize()));
        factory.setResolutionLevel(SubscribeOption.ResolutionLevel.Middle);
        return factory;
    }

    private LayoutProvider getLayoutProvider() {
        if (layoutProvider == null) {
            // The provider is created once and reads the fragment's nodes at each call, so it
            // always reflects the current views.
            layoutProvider = new LayoutProvider() {
                @Override
                public List<StreamType> getStreams() {
                    return ShareStreamMapper.buildStreams(session, fragment.getNodes());
                }

                @Override
                public DisplayLayoutManager.Layout getLayout() {
                    // For example, 5 nodes give NINE_GRID, while 4 or fewer give FOUR_GRID.
                    return fragment.getNodes().size() > 4 ? DisplayLayoutManager.Layout.NINE_GRID : DisplayLayoutManager.Layout.FOUR_GRID;
                }
            };
        }
        return layoutProvider;
    }
}
