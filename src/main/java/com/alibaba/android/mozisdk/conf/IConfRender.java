/*
 * Declares what a view that draws one bound ConfStream must offer. It binds a stream, chooses fit
 * or fill scaling (optionally mirrored), exposes its Android View, and is driven through start,
 * pause, resume and stop, plus execute inherited from Task.
 */
package com.alibaba.android.mozisdk.conf;

import android.view.View;

import com.alibaba.android.mozisdk.mozi.client.render.RtcRender;

import taurus.SizeProvider;
import taurus.Task;

public interface IConfRender extends Task {
    void bindStream(ConfStream stream);

    void setScaleTypes(IConfRender.ScaleType fitType, IConfRender.ScaleType fillType);

    /**
     * Unlike setScaleTypes, this sets separate fit and fill scale types for unmirrored and
     * mirrored drawing.
     */
    void setScaleTypesAll(IConfRender.ScaleType normalToFitType, IConfRender.ScaleType normalToFillType,
        IConfRender.ScaleType mirrorToFitType, IConfRender.ScaleType mirrorToFillType);

    void addRenderCallback(RenderCallback callback);

    void setScaleProvider(ScaleProvider provider);

    void setRenderPolicy(RtcRender.RenderPolicy renderPolicy);

    void setRenderListener(SizeProvider renderListener);

    void setMirror(boolean mirror);

    View getView();

    void setVisible(boolean visibility);

    boolean isRendering();

    void pause();

    void resume();

    void start();

    void stop();

    @Override
    void execute();

    ConfStream getStream();

    String getStreamKey();

    RenderState getState();

    boolean isReady();

    public interface ReportSink {
        void report(String key);

        void reportWithExtra(String key, String payload);

        void reportError(String exception);
    }

    public interface RenderCallback extends RtcRender.RenderCallback {
    }

    /**
     * Picks the fit and fill scale types for a given stream and mirror state, with the same two
     * roles that setScaleTypes sets as fixed values.
     */
    public interface ScaleProvider {
        IConfRender.ScaleType getFitScaleType(ConfStream stream, boolean mirror);

        IConfRender.ScaleType getFillScaleType(ConfStream stream, boolean mirror);
    }

    public enum ScaleType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED;

        private ScaleType() {
        }
    }
}
