/*
 * Joins the screen-share toolbar to its palette and to the share's action listener: pen changes
 * go to the palette, annotation start/stop, back-to-app, stop-share and clear go to the listener
 * (clear through the confirm dialog).
 */
package taurus;

import com.jalrovik.uisdk.annotation.PaletteView;
import com.jalrovik.uisdk.annotation.ShareScreenMarkToolbar;
import com.jalrovik.uisdk.share.whiteboard.message.PenType;

public class ToolbarHelper {
    private final PaletteView paletteView;

    public ToolbarHelper(PaletteView paletteView) {
        this.paletteView = paletteView;
    }

    public void bind(ShareScreenMarkToolbar toolbar, ScreenShareActionListener listener) {
        toolbar.setToolbarListener(new ShareToolbarListener() {
            @Override
            public void onAnnotationStart(PenType type, int color) {
                paletteView.setPen(type, color);
                listener.onAnnotationStart();
            }

            @Override
            public void onAnnotationStop() {
                listener.onAnnotationStop();
            }

            @Override
            public void onBackToApp() {
                listener.onRemoveFloatWindow(paletteView.getContext());
            }

            @Override
            public void onStopShare() {
                listener.onStopScreenShare();
            }

            @Override
            public void onClear() {
                listener.onShowDialog();
            }

            @Override
            public void onPenChanged(PenType type, int color) {
                paletteView.setPen(type, color);
            }
        });
    }
}
