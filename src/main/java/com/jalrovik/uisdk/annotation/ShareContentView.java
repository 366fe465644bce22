/*
 * The call screen's view of shared images: a ShareImageView with the pictures, a PaletteView laid
 * over them for annotation and a MarkToolbar. Unfolding the toolbar opens annotation and folding
 * it pauses annotation, through the AnnotationCallback; the activity then starts or stops drawing
 * and shows or hides the tools. The MarkbarListener set by the activity hears every unfold and
 * fold by the user. Whiteboard messages of the far ends (JSON of the partner SDK: type 1 draws a line, type 2
 * clears) are applied on the main thread; each drawn line is acknowledged with a receipt.
 */
package com.jalrovik.uisdk.annotation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.ainemo.sdk.model.BaseMessage;
import com.ainemo.sdk.model.LineMessage;
import com.ainemo.sdk.model.ReceiptMessage;
import com.ainemo.sdk.otf.NemoSDK;
import com.ainemo.util.JsonUtil;
import com.jalrovik.uisdk.R;
import com.jalrovik.uisdk.share.imageselector.ImageParams;
import com.jalrovik.uisdk.share.whiteboard.message.PenType;

import java.util.ArrayList;
import java.util.List;

import taurus.AnnotationCallback;
import taurus.WhiteboardToolbarListener;

/**
 * 图片共享内容（含标注）
 */
public class ShareContentView extends FrameLayout {

    private ShareImageView shareImageView;
    private PaletteView paletteView;
    private MarkToolbar markToolbar;
    private AnnotationManager annotationManager;
    private AnnotationCallback annotationCallback;
    private MarkToolbar.MarkbarListener markbarListener;
    private FragmentManager fragmentManager;

    public ShareContentView(Context context) {
        this(context, null);
    }

    public ShareContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.xy_layout_share_content, this);
        shareImageView = findViewById(R.id.share_content_siv);
        paletteView = findViewById(R.id.share_content_pv);
        markToolbar = findViewById(R.id.share_content_mt);
        annotationManager = new AnnotationManager(paletteView);

        // While drawing, the palette takes every touch, so a tap here is off the palette.
        shareImageView.setOnClickListener(v -> {
            if (annotationCallback != null) {
                annotationCallback.onShareContentClicked(isAnnotating());
            }
        });
        markToolbar.setMarkbarListener((toolbar, expanded) -> onMarkbarExpand(toolbar, expanded));
        markToolbar.setToolbarListener(new WhiteboardToolbarListener() {
            @Override
            public void onClear() {
                if (annotationCallback != null) {
                    annotationCallback.onPaletteRequested();
                }
            }

            @Override
            public void onPenChanged(PenType type, int color) {
                paletteView.setPen(type, color);
            }
        });
    }

    /**
     * Opening tells the callback first, so the listener it sets hears the unfold; folding tells the
     * listener before the callback clears it.
     */
    private void onMarkbarExpand(MarkToolbar toolbar, boolean expanded) {
        if (expanded) {
            if (annotationCallback != null) {
                annotationCallback.onOpenAnnotation();
            }
            if (markbarListener != null) {
                markbarListener.onMarkbarExpand(toolbar, true);
            }
        } else {
            if (markbarListener != null) {
                markbarListener.onMarkbarExpand(toolbar, false);
            }
            if (annotationCallback != null) {
                annotationCallback.onPauseAnnotation();
            }
        }
    }

    public void setAnnotationCallback(AnnotationCallback annotationCallback) {
        this.annotationCallback = annotationCallback;
    }

    public void setMarkbarListener(MarkToolbar.MarkbarListener markbarListener) {
        this.markbarListener = markbarListener;
    }

    public void clearMarkbarListener() {
        this.markbarListener = null;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public PaletteView getPaletteView() {
        return paletteView;
    }

    /**
     * Shows the images from the first one. ShareImageView empties the list it holds when released,
     * so it gets a copy and the caller's list stays whole.
     */
    public void setImages(List<ImageParams> images) {
        shareImageView.release();
        shareImageView.loadImages(images == null ? new ArrayList<>() : new ArrayList<>(images));
    }

    /**
     * Drops the images; annotation on them ends, so the tools fold, drawing stops and the callback
     * hears onStopAnnotation.
     */
    public void clearImages() {
        shareImageView.release();
        if (isAnnotating()) {
            markToolbar.hideFunctions();
            stopDrawing();
            if (annotationCallback != null) {
                annotationCallback.onStopAnnotation();
            }
        }
    }

    /**
     * Hiding the markbar while annotating folds it and pauses annotation; the MarkbarListener,
     * which hears the user's toggle, is not told.
     */
    public void setMarkbarVisiable(int visibility) {
        markToolbar.setVisibility(visibility);
        if (visibility != View.VISIBLE && markToolbar.isExpanded()) {
            markToolbar.hideFunctions();
            if (annotationCallback != null) {
                annotationCallback.onPauseAnnotation();
            }
        }
    }

    public void showToolbar() {
        markToolbar.showFunctions();
    }

    public void hideToolbar() {
        markToolbar.hideFunctions();
    }

    /** Draws with the toolbar's pen; the pages do not flip while drawing. */
    public void startDrawing() {
        paletteView.setPen(markToolbar.getPenType(), markToolbar.getPenColor());
        paletteView.setEnableDraw(true);
        shareImageView.disableScroll();
    }

    public void stopDrawing() {
        paletteView.setEnableDraw(false);
        shareImageView.enableScroll();
    }

    public boolean isAnnotating() {
        return paletteView.isEnableDraw();
    }

    public void clearAnnotations() {
        paletteView.clear();
    }

    /** A single message: type 2 clears the annotations, other types are dropped. */
    public void onWhiteboardMessage(String message) {
        post(() -> {
            BaseMessage baseMessage = JsonUtil.toObject(message, BaseMessage.class);
            if (baseMessage != null && baseMessage.getType() == 2) {
                clearAnnotations();
            }
        });
    }

    /**
     * A batch of line messages, applied after delayMillis so that the images set just before are
     * laid out first.
     */
    public void onWhiteboardMessages(ArrayList<String> messages, long delayMillis) {
        postDelayed(() -> {
            for (String json : messages) {
                LineMessage lineMessage = JsonUtil.toObject(json, LineMessage.class);
                if (lineMessage == null) {
                    continue;
                }
                // 1: 画线，2: 清屏
                if (lineMessage.getType() == 1) {
                    annotationManager.addLine(lineMessage);
                    ReceiptMessage receiptMessage = new ReceiptMessage(lineMessage.getCid());
                    NemoSDK.getInstance().sendAnnotationMessage(JsonUtil.toJson(receiptMessage));
                } else if (lineMessage.getType() == 2) {
                    clearAnnotations();
                }
            }
        }, delayMillis);
    }
}
