/*
 * Plain holder for the controller's views and layout sizes, handed to
 * PlayerControllerBase.bindViews. Every field is public and stays null or zero until the caller
 * assigns it.
 */
package taurus;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * View holder for the player controller.
 */
public class ControllerViewHolder {
    public View     rootView;
    
    public View     bottomBar;
    public ImageView playButton;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public SeekBar  seekBar;
    public ImageView fullScreenButton;
    
    public TextView titleText;
    
    public int      viewWidth;
    public int      viewHeight;
    public int      viewPaddingTop;
    public int      viewPaddingBottom;
}
