/*
 * A floating overlay window used during screen sharing that switches between a small draggable
 * toolbar and a near-full-screen annotation canvas. The constructor inflates the layout and wires
 * the toolbar, the palette and a clear-confirmation dialog. It also keeps the WindowManager and
 * the LayoutParams the caller used to add this view. showFloat and hideFloat turn drawing on or
 * off, then call relayout, which resizes the window and moves it to the bottom centre. Dragging
 * the toolbar moves the whole window when drawing is off, and moves only the toolbar inside the
 * canvas when drawing is on.
 */
package com.jalrovik.uisdk.share.screen;

import android.app.Activity;
import android.content.Context;
import android.log.L;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ainemo.sdk.model.LineMessage;
import com.jalrovik.uisdk.AppResources;
import com.jalrovik.uisdk.annotation.PaletteView;
import com.jalrovik.uisdk.annotation.ShareScreenMarkToolbar;
import com.jalrovik.uisdk.dialog.BlueDialogButton;
import com.jalrovik.uisdk.dialog.GreyDialogButton;

import java.util.List;

import com.jalrovik.uisdk.annotation.AnnotationManager;
import taurus.DensityUtil3;
import taurus.ScreenShareActionListener;
import taurus.ScreenUtil2;
import taurus.ToggleListener;
import taurus.ToolbarHelper;

public class ScreenShareFloatView extends RelativeLayout implements ToggleListener {

  private static final String TAG = "ScreenShareFloatView";
  private RelativeLayout contentLayout;
  private AnnotationManager annotationManager;
  private ShareScreenMarkToolbar toolbar;
  private ToolbarHelper toolbarHelper;

  private PaletteView paletteView;

  private FrameLayout dialogLayout;

  private WindowManager windowManager;

  /**
   * Owned by the caller; it is changed in place and passed back to updateViewLayout, so this view
   * must already have been added with these params before relayout or a drag runs.
   */
  private WindowManager.LayoutParams layoutParams;

  private int navBarHeight;
  private boolean hasNavBar;

  /**
   * Last raw touch position, set on down and move and reset to 0 on up or cancel.
   */
  private float lastRawX;
  private float lastRawY;

  private View.OnTouchListener touchListener = (view, event) -> onTouch(view, event);
  protected Runnable hideToolbarTask = () -> relayout();

  /**
   * Sizes in dp, used in relayout when the toolbar has not been measured yet.
   */
  public static final int DEFAULT_BAR_WIDTH = 108;
  public static final int DEFAULT_BAR_HEIGHT = 40;
  private FloatViewHandler handler;

  /**
   * This constructor leaves handler, layoutParams and windowManager null; only the two-argument
   * constructor produces a window that can be positioned.
   */
  public ScreenShareFloatView(Context context) {
    super(context);
  }

  public ScreenShareFloatView(Activity context, WindowManager.LayoutParams layoutParams) {
    super(context);

    handler = new FloatViewHandler();
    initViews(context);
    this.layoutParams = layoutParams;
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    hasNavBar = ScreenUtil2.hasNavigationBar(context);
    navBarHeight = ScreenUtil2.getNavigationBarHeight(context);
  }

  private void initViews(Activity context) {
    LayoutInflater.from(context).inflate(AppResources.layout.xy_layout_screen_share_float, this);
    paletteView = (PaletteView) findViewById(AppResources.id.toolbar_float_pv);
    // Starts with drawing off, so the view first appears as the compact toolbar.
    paletteView.setMode(1);
    paletteView.setEnableDraw(false);
    toolbarHelper = new ToolbarHelper(paletteView);

    toolbar = (ShareScreenMarkToolbar) findViewById(AppResources.id.share_screen_ssmt);
    contentLayout = (RelativeLayout) findViewById(AppResources.id.layout_floating_window_rl);
    toolbar.setOnTouchListener(touchListener);

    annotationManager = new AnnotationManager(paletteView);

    dialogLayout = (FrameLayout) findViewById(AppResources.id.dialog_fl);

    TextView titleTV = (TextView) findViewById(AppResources.id.dialog_title_tv);
    titleTV.setText(AppResources.string.xy_clear_annotation_title);
    TextView contentTV = (TextView) findViewById(AppResources.id.dialog_content_tv);
    contentTV.setText(AppResources.string.xy_clear_annotation_content);

    GreyDialogButton cancelBT = (GreyDialogButton) findViewById(AppResources.id.dialog_second_button);
    cancelBT.setText(AppResources.string.xy_cancel);
    BlueDialogButton sureBT = (BlueDialogButton) findViewById(AppResources.id.dialog_primary_button);
    sureBT.setText(AppResources.string.xy_sure);
    // Confirm clears the palette and then hides the dialog; cancel only hides it.
    sureBT.setOnClickListener(view -> onClearConfirmed(view));
    cancelBT.setOnClickListener(view -> onClearCancelled(view));
  }

  private void onClearConfirmed(View view) {
    paletteView.clear();

    dialogLayout.setVisibility(View.GONE);
  }

  private void onClearCancelled(View view) {
    dialogLayout.setVisibility(View.GONE);
  }

  public void setToolbarListener(ScreenShareActionListener toolbarListener) {
    this.toolbarHelper.bind(toolbar, toolbarListener);
  }

  public void addAnnotation(LineMessage message) {
    annotationManager.addLine(message);
  }

  public void addAnnotations(List<LineMessage> annotationList) {
    annotationManager.addLines(annotationList);
  }

  public PaletteView getPaletteView() {
    return paletteView;
  }

  public void showDialog() {
    if (dialogLayout != null) {
      dialogLayout.setVisibility(View.VISIBLE);
    }
  }

  public void clearAnnotations() {
    paletteView.clear();
  }

  public void refreshToolbar(boolean clearAnnotations) {
    if (clearAnnotations) {
      paletteView.clear();
    }
    toolbar.reset();
  }

  public void showFloat() {
    paletteView.setVisibility(VISIBLE);
    paletteView.setEnableDraw(true);
    relayout();
  }

  public void hideFloat() {
    paletteView.setVisibility(View.GONE);
    paletteView.setEnableDraw(false);
    toolbar.setOnTouchListener(touchListener);

    relayout();
  }

  /**
   * @return 是否返回true,如果return false, event会继续往下传递. return true 会 consume事件, 向上返回.
   */
  private boolean onTouch(View view, MotionEvent event) {
    int action = event.getAction();
    switch (action) {
      case MotionEvent.ACTION_MOVE:
        float distanceX = event.getRawX() - lastRawX;
        float distanceY = event.getRawY() - lastRawY;

        // A jump of 100 px or more on either axis is ignored, but the last position is still
        // updated. After an up resets it to 0, a move without a new down measures from 0 and is
        // usually dropped.
        if (Math.abs(distanceX) < 100 && Math.abs(distanceY) < 100) {

          if (paletteView.isEnableDraw()) {
            //float mode drag marktool bar.
            moveToolbar(distanceX, distanceY);
          } else {
            moveWindow((int) distanceX, (int) distanceY);
          }
        }

        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        break;
      case MotionEvent.ACTION_DOWN:
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        lastRawX = 0;
        lastRawY = 0;
        break;
      default:
        break;
    }

    // Always consumes the event, so the toolbar's own touch handling does not receive it.
    return true;
  }

  /**
   * Shifts the window by the pixel delta without clamping, so it can be dragged partly off screen.
   */
  private void moveWindow(int distanceX, int distanceY) {
    int x = layoutParams.x;
    x += distanceX;
    int y = layoutParams.y;
    y += distanceY;
    updateWindowPosition(x, y);
  }

  /**
   * Keeps the toolbar's size and clamps it inside this view. For example, a toolbar 300 px wide in
   * a view 1080 px wide, dragged to left 900, gives right 1200, which is clamped to right 1080 and
   * left 780.
   */
  private void moveToolbar(float distanceX, float distanceY) {
    int width = toolbar.getWidth();
    int height = toolbar.getHeight();

    int bottom;
    int top;
    int left;

    left = toolbar.getLeft() + (int) distanceX;
    top = toolbar.getTop() + (int) distanceY;
    int right = left + width;
    bottom = top + height;

    if (left < 0) {
      left = 0;
      right = left + toolbar.getWidth();
    }
    if (right > getWidth()) {
      right = getWidth();
      left = right - toolbar.getWidth();
    }

    if (top < 0) {
      top = 0;
      bottom = top + toolbar.getHeight();
    }

    if (bottom > getHeight()) {
      bottom = getHeight();
      top = bottom - toolbar.getHeight();
    }

    toolbar.layout(left, top, right, bottom);

    L.i(TAG,
        "layoutMarkbar, width : " + width + ", height : " + height + ", distanceX : " + distanceX
            + ", distanceY : " + distanceY);
    L.i(TAG, "layoutMarkbar, left : " + left + ", top : " + top + ", right : " + right
        + ", bottom : " + bottom);
  }

  public void setAnnotationEnabled(boolean enabled) {
    toolbar.setAnnotationEnabled(enabled);
  }

  /**
   * Replaces any pending run, so the relayout happens 500 ms after the most recent call.
   */
  public void postHideToolbar() {
    handler.removeCallbacks(hideToolbarTask);
    handler.postDelayed(hideToolbarTask, 500);
  }

  public void cancelHideToolbar() {
    handler.removeCallbacks(hideToolbarTask);
  }

  private void relayout() {
    int barWidth = 0;
    int barHeight = 0;
    // Measured sizes are 0 before the first measure pass, which is when the dp defaults below are
    // used.
    if (toolbar != null) {
      barWidth = toolbar.getMeasuredWidth();
      barHeight = toolbar.getMeasuredHeight();
    }

    if (barWidth == 0) {
      barWidth = DensityUtil3.dp2px(getContext(), DEFAULT_BAR_WIDTH);
    }
    if (barHeight == 0) {
      barHeight = DensityUtil3.dp2px(getContext(), DEFAULT_BAR_HEIGHT);
    }

    L.i(TAG, "orientationChanged, barWidth : " + barWidth + ", barHeight : " + barHeight
        + ", isEnableDraw : " + paletteView.isEnableDraw());

    DisplayMetrics metrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getRealMetrics(metrics);
    L.i(TAG, "hasNav : " + hasNavBar + ", navHeigth : " + navBarHeight
        + ", widthPixels : " + metrics.widthPixels + ", heightPixels : " + metrics.heightPixels);

    if (paletteView.isEnableDraw()) {
      // leave the navigation bar uncovered
      if (hasNavBar) {
        // In landscape the navigation bar is taken to be at the side, so its height is taken off
        // the width; for example, 2340x1080 with a 126 px bar gives 2214x1080.
        if (metrics.widthPixels > metrics.heightPixels) {
          layoutParams.width = metrics.widthPixels - navBarHeight;
          layoutParams.height = metrics.heightPixels;
        } else {
          layoutParams.width = metrics.widthPixels;
          layoutParams.height = metrics.heightPixels - navBarHeight;
        }
      } else {
        layoutParams.width = metrics.widthPixels;
        layoutParams.height = metrics.heightPixels;
      }
    } else {
      layoutParams.width = barWidth;
      layoutParams.height = barHeight;
    }

    LayoutParams relLayoutParams = (LayoutParams) contentLayout.getLayoutParams();
    relLayoutParams.width = layoutParams.width;
    relLayoutParams.height = layoutParams.height;
    contentLayout.setLayoutParams(relLayoutParams);
    // Always places the window at the bottom centre based on the toolbar size, even in draw mode.
    // For example, a portrait 1080x2340 screen with a 324x120 toolbar gives x 378 and y 2220.
    updateWindowPosition((metrics.widthPixels - barWidth) / 2, metrics.heightPixels - barHeight);
  }

  /**
   * Synchronized, and does nothing when windowManager is null, as it is after the one-argument
   * constructor.
   */
  private synchronized void updateWindowPosition(int x, int y) {
    L.i(TAG, "updateWindowXYPosition, x:" + x + ", y:" + y);
    if (windowManager != null) {
      layoutParams.x = x;
      layoutParams.y = y;
      windowManager.updateViewLayout(this, layoutParams);
    }
  }

  @Override
  public void onFullscreenChanged(boolean isFullscreen) {
    // The content is shown only while full screen is true and is removed from layout otherwise.
    setViewVisible(contentLayout, isFullscreen);
  }

  @Override
  public void onVisibilityChanged(boolean isOverlayShowAnnotation) {

  }

  @Override
  public void onAnnotationChanged(boolean isOverlayAnnotation) {

  }

  private void setViewVisible(View view, boolean visible) {
    if (view != null) {
      view.setVisibility(visible ? VISIBLE : GONE);
    }
  }

  /**
   * An empty handler used only to post hideToolbarTask; its no-argument Handler constructor binds
   * it to the looper of the thread that builds this view.
   */
  static class FloatViewHandler extends Handler {
    private FloatViewHandler() {
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

    }
  }

}
