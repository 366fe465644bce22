/*
 * Base for a player's control bar. Subclasses provide show and hide, loading and playing
 * indicators, progress updates and view binding. Because the class itself is the SeekBar change
 * listener, it receives seek bar events. The seek callbacks are empty here, so a subclass
 * overrides only the ones it needs.
 */
package taurus;

import android.view.View;
import android.widget.SeekBar;

/**
 * 控制条抽象基类
 */
public abstract class PlayerControllerBase implements SeekBar.OnSeekBarChangeListener {
    /**
     * Four distinct display-mode constants; nothing in this class reads them.
     */
    public static final int MODE_NORMAL      = 1;
    public static final int MODE_FULL_SCREEN = 2;
    public static final int MODE_TINY        = 3;
    public static final int MODE_LOCKED      = 4;

    public abstract void show();

    public abstract void hide();

    public abstract void setLoading(boolean loading);

    public abstract void setPlaying(boolean isPlaying);

    public abstract void setProgress(int progress);

    public abstract void updateProgress();

    public abstract boolean isShowing();

    public abstract View getRootView();

    public abstract void release();

    public abstract void reset();

    public abstract void setScreenModeListener(ScreenModeListener l);

    public abstract void bindViews(ControllerViewHolder holder);
    
    public abstract void setPlayProgressListener(PlayProgressListener listener);

    public interface ScreenModeListener {
        boolean toFullScreen();

        boolean toNormalScreen();
    }

    /**
     * Empty default so subclasses that only react to touch start or stop need not override this.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
    
    public interface PlayProgressListener {
        
        public void onPlayProgress(int percent);
        
    }
}
