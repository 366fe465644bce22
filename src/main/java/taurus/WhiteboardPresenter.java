/*
 * Extends the shared session contract with presentation controls: page count and navigation, undo
 * and redo, board and page locking, zooming, clearing and typed options. PresenterListener mirrors
 * the editor's callbacks but drops onZoom and adds onText and onTextFailure. Every action reports
 * a QResult.
 */
package taurus;

import com.dingtalk.mzwa.api.MzwaDefs;

public interface WhiteboardPresenter extends WhiteboardSession {
    int getPageIndex();

    int getPageCount();

    MzwaDefs.QResult undo();

    MzwaDefs.QResult redo();

    MzwaDefs.QResult setLocked(boolean locked);

    /**
     * Locks or unlocks one page by index, separately from setLocked, which takes no page.
     */
    MzwaDefs.QResult setPageLock(int index, boolean locked);

    /**
     * Unlike the editor's clearContent, this overload also takes a flag for whether locked content
     * is included.
     */
    MzwaDefs.QResult clearContent(boolean includeLocked, MzwaDefs.ClearContentType type);

    MzwaDefs.QResult goToPage(int page);

    MzwaDefs.QResult nextPage();

    MzwaDefs.QResult previousPage();

    MzwaDefs.QResult zoomIn();

    MzwaDefs.QResult zoomOut();

    boolean isPresenting();

    MzwaDefs.QResult setOpaque(boolean opaque);

    public interface PresenterListener {

        void onCanvasSizeChanged(int width, int height);

        void onClearResult(MzwaDefs.QResult qResult, MzwaDefs.ClearContentType clearContentType);

        void onDrawEvent(MzwaDefs.WBDrawEvent drawEvent);

        void onEnabledChanged(boolean enabled);

        void onEvent(MzwaDefs.EventInfo event);

        void onEventFailure(MzwaDefs.EventInfo event);

        void onFailure(MzwaDefs.QResult qResult);

        void onResultMessage(MzwaDefs.QResult qResult, String message);

        void onScale(float scale);

        void onStateChanged(boolean state);

        void onSuccess(MzwaDefs.QResult qResult);

        void onText(String text);

        void onTextFailure(String text);
    }

    /**
     * Registers this interface's own PresenterListener, not the editor's EditorListener.
     */
    MzwaDefs.QResult setListener(PresenterListener presenterListener);

    MzwaDefs.QResult setPresenterOption(int option, boolean value);

    /**
     * Mirrors the editor's setAnnoOption: one WBOption key with an int, String or boolean value.
     */
    MzwaDefs.QResult setOption(MzwaDefs.WBOption option, int value);

    MzwaDefs.QResult setOption(MzwaDefs.WBOption option, String value);

    MzwaDefs.QResult setOption(MzwaDefs.WBOption option, boolean value);
}
