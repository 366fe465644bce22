/*
 * Extends the shared whiteboard session contract with annotation-side operations: typed option
 * setters, clearing, scaling mode, settings, naming, opacity and canvas size. Each call reports
 * its outcome as a QResult. EditorListener is the callback set a caller registers through
 * setListener.
 */
package taurus;

import com.dingtalk.mzwa.api.MzwaDefs;

public interface WhiteboardEditor extends WhiteboardSession {

    /**
     * The three overloads let one AnnoOption key take an int, a String or a boolean; the
     * implementation decides which type each option accepts.
     */
    MzwaDefs.QResult setAnnoOption(MzwaDefs.AnnoOption option, int value);

    MzwaDefs.QResult setAnnoOption(MzwaDefs.AnnoOption option, String value);

    MzwaDefs.QResult setAnnoOption(MzwaDefs.AnnoOption option, boolean value);

    MzwaDefs.QResult clearContent(MzwaDefs.ClearContentType type);

    MzwaDefs.QResult setScalingMode(MzwaDefs.WBScalingMode mode);

    MzwaDefs.QResult setSettings(MzwaDefs.AnnoConfig config);

    MzwaDefs.QResult setName(String name);

    MzwaDefs.QResult setListener(EditorListener listener);

    MzwaDefs.QResult setOpaque(boolean opaque);

    MzwaDefs.QResult setCanvasSize(int width, int height);

    /**
     * Callbacks reuse the QResult type the setters return; onZoom carries the new scale plus an
     * integer centre point.
     */
    public interface EditorListener {

        public void onCanvasSizeChanged(int width, int height);

        public void onClearResult(MzwaDefs.QResult qResult, MzwaDefs.ClearContentType clearContentType);

        public void onDrawEvent(MzwaDefs.WBDrawEvent drawEvent);

        public void onEnabledChanged(boolean enabled);

        public void onEvent(MzwaDefs.EventInfo event);

        public void onEventFailure(MzwaDefs.EventInfo event);

        public void onFailure(MzwaDefs.QResult qResult);

        public void onResultMessage(MzwaDefs.QResult qResult, String message);

        public void onScale(float scale);

        public void onStateChanged(boolean state);

        public void onSuccess(MzwaDefs.QResult qResult);

        public void onZoom(float scale, int centerX, int centerY);
    }
}
