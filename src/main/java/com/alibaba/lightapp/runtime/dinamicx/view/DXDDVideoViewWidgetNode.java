/*
 * Plays video inside a DinamicX template and exposes the player as an IPlayController. Template
 * attributes are stored in fields by onSetStringAttribute and onSetIntAttribute. onCreateView
 * builds one DDVideoWidgetView with the default provider and registers this node with
 * MiniWidgetVideoManager under the IMiniWidget mapped to the render context. onRenderView then
 * pushes the measured size and the playback attributes to the view. Until onCreateView has run,
 * control calls from the manager do nothing and queries return false or 0. Integer attributes act
 * as flags, where any nonzero value means on.
 */
package com.alibaba.lightapp.runtime.dinamicx.view;

import android.content.Context;
import android.view.View;

import com.alibaba.lightapp.runtime.dinamicx.video.DDDefaultVideoProvider;
import com.alibaba.lightapp.runtime.dinamicx.video.DDVideoWidgetView;
import com.alibaba.lightapp.runtime.miniapp.IMiniWidget;
import com.alibaba.lightapp.runtime.miniapp.media.IPlayController;
import com.alibaba.lightapp.runtime.miniapp.media.MiniWidgetVideoManager;
import com.alibaba.lightapp.runtime.miniwidget.dx.renderer.MiniDXWidgetRenderer;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import taurus.Logger3;
import taurus.DXWidgetBuilder;

/**
 * 视频播放
 */
public class DXDDVideoViewWidgetNode extends DXWidgetNode implements IPlayController{

    /**
     * Created once and reused by later onCreateView calls on the same node. onClone does not copy
     * it, so each clone creates its own view.
     */
    DDVideoWidgetView mDDVideoWidgetView;

    @Override
    public void play() {
        // Each control method forwards to the view only once it exists.
        if (mDDVideoWidgetView != null) {
            mDDVideoWidgetView.play();
        }
    }

    @Override
    public void pause() {
        if (mDDVideoWidgetView != null) {
            mDDVideoWidgetView.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        if (mDDVideoWidgetView != null) {
            return mDDVideoWidgetView.isPlaying();
        }
        // With no view yet, the node reports that it is not playing.
        return false;
    }

    @Override
    public void destroy() {
        if (mDDVideoWidgetView != null) {
            mDDVideoWidgetView.destroy();
        }
    }

    @Override
    public void seekTo(int startMillis) {
        if (mDDVideoWidgetView != null) {
            mDDVideoWidgetView.seekTo(startMillis);
        }
    }

    @Override
    public int getMediaSeek() {
        if (mDDVideoWidgetView != null) {
            return mDDVideoWidgetView.getMediaSeek();
        }
        // With no view yet, the position is reported as 0.
        return 0;
    }

    @Override
    public void setMute(boolean isMute) {
        if (mDDVideoWidgetView != null) {
            mDDVideoWidgetView.setMute(isMute);
        }
    }

    @Override
    public boolean isAutoPlay() {
        // Any nonzero autoPlay counts as true; for example, 1 and 2 both enable it.
        return autoPlay != 0;
    }
    /**
     * Keys that onSetStringAttribute and onSetIntAttribute compare against.
     */
    public static final long DXDDVIDEOVIEW_AUTOPLAY = 1174195036188518487L;
    public static final long DXDDVIDEOVIEW_AUTOREPLAY = 2580859563866633776L;
    public static final long DXDDVIDEOVIEW_LINK = 35873943762L;
    public static final long DXDDVIDEOVIEW_POSTERURL = -2373204978678330407L;
    public static final long DXDDVIDEOVIEW_SCALETYPE = 1015096712691932083L;
    public static final long DXDDVIDEOVIEW_SHOWCONTROLS = 4775075843061598753L;
    public static final long DXDDVIDEOVIEW_STYLE = 19483287734262L;
    public static final long DXDDVIDEOVIEW_VIDEOURL = 7344459856848172626L;
    public static final long DXDDVIDEOVIEW_VOLUME = 10369672826499870L;
    public static final long DXDDVIDEOVIEW_DDVIDEOVIEW = 5096363452234827301L;

    /**
     * Integer flags default to 0, which means off, until the template sets them.
     */
    private int autoPlay;
    private int autoReplay;
    private String link;
    private String posterUrl;
    private String scaleType;
    private int showControls;
    private int style;
    private String videoUrl;
    private int volume;

    @Override
    public DXWidgetNode build(Object o) {
        return new DXDDVideoViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean b) {
        // A null source or a node of another type is ignored completely, including the super call.
        if (dxWidgetNode != null && dxWidgetNode instanceof DXDDVideoViewWidgetNode) {
            super.onClone(dxWidgetNode, b);
            DXDDVideoViewWidgetNode videoViewWidgetNode = (DXDDVideoViewWidgetNode) dxWidgetNode;
            this.autoPlay = videoViewWidgetNode.autoPlay;
            this.autoReplay = videoViewWidgetNode.autoReplay;
            this.link = videoViewWidgetNode.link;
            this.posterUrl = videoViewWidgetNode.posterUrl;
            this.scaleType = videoViewWidgetNode.scaleType;
            this.showControls = videoViewWidgetNode.showControls;
            this.style = videoViewWidgetNode.style;
            this.videoUrl = videoViewWidgetNode.videoUrl;
            this.volume = videoViewWidgetNode.volume;
        }
    }


    @Override
    public View onCreateView(Context context) {
        // Reuses the existing view, so repeated creation does not replace the player or its
        // provider.
        if(mDDVideoWidgetView == null){
            mDDVideoWidgetView = new DDVideoWidgetView(context);
            mDDVideoWidgetView.setVideoProvider(new DDDefaultVideoProvider(context));
        }
        // Each link of the chain must be non-null before it is used as a lookup key. If any is
        // null, the node is not registered and a log line is written, so the manager cannot
        // control this player.
        if (getDXRuntimeContext() != null && getDXRuntimeContext().E() != null && getDXRuntimeContext().E().b() != null) {
            // The render context's key looks up the owning widget in the renderer's map, and this
            // node is added as a play controller for it.
            IMiniWidget iMiniWidget = MiniDXWidgetRenderer.getRenderContextTransMaps().get(getDXRuntimeContext().E().b());
            MiniWidgetVideoManager.getInstance().addPlayController(iMiniWidget, this);
        }else {
            Logger3.log("DDVideoWidget",null,"DXDDVideoViewWidgetNode.onCreateView:notify fail");
        }
        return mDDVideoWidgetView;
    }

    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        // The flags are turned into booleans (nonzero means true) and sent together with the
        // poster, video URL, link and the size taken from the measured specs.
        if (view instanceof DDVideoWidgetView) {
            int width = DXWidgetNode.DXMeasureSpec.getSize(getMeasuredWidth());
            int height = DXWidgetNode.DXMeasureSpec.getSize(getMeasuredHeight());
            ((DDVideoWidgetView)view).setData(this, width, height, autoPlay != 0, showControls != 0, autoReplay != 0, posterUrl, videoUrl, link);
        }
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public void onSetStringAttribute(long id, String value) {
        // Unknown string ids go to the base node.
        if (DXDDVIDEOVIEW_LINK == id) {
            this.link = value;
        } else if (DXDDVIDEOVIEW_POSTERURL == id) {
            this.posterUrl = value;
        } else if (DXDDVIDEOVIEW_SCALETYPE == id) {
            this.scaleType = value;
        } else if (DXDDVIDEOVIEW_VIDEOURL == id) {
            this.videoUrl = value;
        } else {
            super.onSetStringAttribute(id, value);
        }
    }
    @Override
    public void onSetIntAttribute(long id, int value) {
        // Unknown int ids go to the base node.
        if (DXDDVIDEOVIEW_AUTOPLAY == id) {
            this.autoPlay = value;
        } else if (DXDDVIDEOVIEW_AUTOREPLAY == id) {
            this.autoReplay = value;
        } else if (DXDDVIDEOVIEW_SHOWCONTROLS == id) {
            this.showControls = value;
        } else if (DXDDVIDEOVIEW_STYLE == id) {
            this.style = value;
        } else if (DXDDVIDEOVIEW_VOLUME == id) {
            this.volume = value;
        } else {
            super.onSetIntAttribute(id, value);
        }
    }

    /**
     * Registered with the engine to create new instances of this node.
     */
    public static class Builder implements DXWidgetBuilder {

        @Override
        public DXWidgetNode build(Object obj) {
            return new DXDDVideoViewWidgetNode();
        }
    }
}
