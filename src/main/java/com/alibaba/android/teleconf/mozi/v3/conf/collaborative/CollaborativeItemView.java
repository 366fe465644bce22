/*
 * Renders one shared collaborative-document entry as a tile, with a caption and a thumbnail.
 * setCollaborativeNode fills both views from the session info and keeps the node. getNode returns
 * that node, so code using the page contract can tell which stream the tile stands for. The tile
 * has no render surface, so getRender always returns null.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.collaborative;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.mozisdk.conf.IConfRender;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import taurus.ActivityUtils;
import taurus.AppResources9;
import taurus.CollaborativeConverter;
import taurus.CollaborativeInfo;
import taurus.CollaborativeSessionInfo;
import taurus.PageView;
import taurus.SubscribedStream;

public class CollaborativeItemView extends FrameLayout implements PageView {

    /**
     * Twelve dp converted to pixels once, when the class is first loaded, using a context obtained
     * statically rather than this view's own context.
     */
    private static final int thumbRadiusPx = ActivityUtils.dp2px(Doraemon.getContext(), 12.0f);

    private ImageView thumbView;

    private TextView shareInfoView;

    private CollaborativeSessionInfo collaborativeNode;

    public CollaborativeItemView(Context context) {
        this(context, null);
    }

    public CollaborativeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollaborativeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The other two constructors delegate here, so every construction path inflates the layout
        // and binds the child views.
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates with this view as the root, so the layout's children become direct children of
        // this FrameLayout.
        LayoutInflater.from(context).inflate(AppResources9.Layout2.view_collaborative_item, this);
        setBackgroundResource(AppResources9.UiDrawables.tele_ui_bg_collaborative_item_view);
        thumbView = findViewById(AppResources9.Id.iv_collaborative_thumb);
        shareInfoView = findViewById(AppResources9.Id.collaborative_share_info);
    }

    public void setCollaborativeNode(CollaborativeSessionInfo node) {
        // A null node, or one without current info, is ignored completely: the previously stored
        // node and the shown caption and thumbnail stay as they were.
        if (node == null || node.getCurrentInfo() == null) {
            return;
        }
        this.collaborativeNode = node;
        CollaborativeInfo info = node.getCurrentInfo();
        shareInfoView.setText(CollaborativeConverter.getSharingTitle(node));

        String thumbUrl = info.getThumbUrl();
        // The placeholder document icon is set before any remote load, so a reused tile never
        // keeps a previous thumbnail and an empty URL still shows the icon.
        thumbView.setImageResource(AppResources9.UiDrawables.dt_conf_cooperate_doc);
        if (!TextUtils.isEmpty(thumbUrl)) {
            ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
            imageMagician.setImageDrawable(thumbView, info.getThumbUrl(), null);
        }

    }

    @Override
    public SubscribedStream getNode() {
        return collaborativeNode;
    }

    @Override
    public IConfRender getRender() {
        return null;
    }
}
