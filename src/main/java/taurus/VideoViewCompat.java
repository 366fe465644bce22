/*
 * The live module's video player placed in a page's layout (LiveInterface.getVideoViewCompat): set
 * up with the stream and its display options, controlled by the page (play, pause, seek, show,
 * hide, release) and reporting through PlayerCallback.
 */
package taurus;

import android.os.Bundle;

public interface VideoViewCompat {

    void setPlayerCallback(PlayerCallback callback);

    void setup(String liveUrl, int playerType, int width, int height, int isLandscape, int supportRate,
               int visitAuth, String poster, int playerContentMode, Bundle extras);

    void play();

    void pause();

    void show();

    void hide();

    void release();

    int getPosition();

    void seekTo(int position);

    boolean handleBackPressed();
}
