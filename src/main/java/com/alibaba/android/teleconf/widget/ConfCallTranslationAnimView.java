/*
 * Plays a three-stage conference-call transition inside one inflated layout. Each stage is a
 * layout holding a ConfCallAnimView: circle-line (type 0), line (type 1) and line-circle (type 2,
 * then type 3). When a stage's ConfCallAnimView finishes drawing, its layout slides out with the
 * shared exit animation while the next layout slides in with the shared enter animation. The enter
 * animation's end then starts the next stage's drawing. The enterView and exitView fields tell
 * those shared listeners which layout they are finishing, so only one enter and one exit can be
 * tracked at a time. startPlay or resumePlay begins a run from the current visibility state,
 * running blocks new starts, and the listener is told each stage type as it begins.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import taurus.ResourceIds4;

// 多方通话过渡动画视图
public class ConfCallTranslationAnimView extends RelativeLayout {

    private static final String TAG = ConfCallTranslationAnimView.class.getSimpleName();
    /**
     * Pause in ms between the line stage finishing its drawing and sliding out.
     */
    private static final int LINE_DELAY = 100;
    /**
     * Wait in ms after the circle-line frame animation starts before its ConfCallAnimView begins
     * drawing type 0.
     */
    private static final int CIRCLE_DELAY = 1200;
    /**
     * Gap in ms between two shakes of the line-circle icon while shaking is enabled.
     */
    private static final int SHAKE_DELAY = 600;

    /**
     * Stage containers; their visibility (VISIBLE or GONE) is the state startPlay and resumePlay
     * read to decide where a run starts.
     */
    private View lineLayout;
    private View circleLineLayout;
    private View lineCircleLayout;
    private ConfCallAnimView lineView;
    private TextView lineText;
    private ImageView circleLineIcon;
    private TextView circleLineText;
    /**
     * Frame animation taken from circleLineIcon's drawable; it runs while the circle-line stage is
     * on screen and is stopped when that layout finishes exiting.
     */
    private AnimationDrawable circleLineDrawable;
    private ConfCallAnimView circleLineView;
    private ImageView lineCircleIcon;
    private TextView lineCircleText;

    private Handler handler;
    private ConfCallAnimView lineCircleView;
    /**
     * True from when the circle-line stage is started (before CIRCLE_DELAY), or from when resumePlay
     * starts its transition, until the line-circle drawing ends; while true, startPlay and
     * resumePlay return at once.
     */
    private boolean running = false;

    /**
     * Repeats the icon shake; it is scheduled from the shake animation's end, so the shake loops
     * with SHAKE_DELAY gaps until shakeEnabled turns false.
     */
    private Runnable shakeRunnable = new Runnable() {
        @Override
        public void run() {
            Log.v(TAG, "shake animation begin");
            if (lineCircleIcon != null) {
                lineCircleIcon.startAnimation(shakeAnimation);
            }
        }
    };

    /**
     * Number of stage types reported through AnimChangeListener: 0, 1 and 2, the same ids
     * setLineText accepts.
     */
    public int getAnimCount() {
        return 3;
    }

    /**
     * Single shared instances; each listener uses enterView or exitView to know which layout it
     * animated, so the matching field must be set before every startAnimation call.
     */
    private Animation enterAnimation;
    private Animation exitAnimation;
    private Animation shakeAnimation;
    private View enterView;
    private View exitView;

    /**
     * Receives the stage type (0, 1 or 2) each time a stage's drawing starts.
     */
    public interface AnimChangeListener {
        void onTypeChanged(int type);
    }

    private AnimChangeListener animChangeListener;

    /**
     * Keeps the shake loop alive; set when the line-circle drawing ends and cleared when the
     * line-circle layout finishes exiting.
     */
    private boolean shakeEnabled = false;


    public ConfCallTranslationAnimView(Context context) {
        this(context, null);
    }


    public ConfCallTranslationAnimView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Main-looper handler, so delayed stage steps run on the UI thread that owns these views.
        handler = new Handler(Looper.getMainLooper());
        LayoutInflater.from(context).inflate(ResourceIds4.layout.layout_conf_call_anim, this, true);
        lineLayout = findViewById(ResourceIds4.id.line_layout);
        circleLineLayout = findViewById(ResourceIds4.id.circle_line_layout);
        lineCircleLayout = findViewById(ResourceIds4.id.line_circle_layout);

        circleLineIcon = (ImageView) findViewById(ResourceIds4.id.circle_line_icon);
        // The icon's drawable in the layout must be an AnimationDrawable, or this cast throws.
        circleLineDrawable = (AnimationDrawable) circleLineIcon.getDrawable();
        lineCircleIcon = (ImageView) findViewById(ResourceIds4.id.line_circle_icon);

        lineView = (ConfCallAnimView) findViewById(ResourceIds4.id.line_view);
        // Type 1 is the line stage's drawing; the enter listener sets it again before each start
        // because the exit listener switches this view to type 3.
        lineView.setAnimationType(1);
        lineView.setOnDrawListener(new ConfCallAnimView.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                Log.v(TAG, "startAnimation line end");
                // After a short pause, hands over from the line stage to the line-circle stage:
                // line slides out, line-circle slides in, and its enter end starts type 2.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitView = lineLayout;
                        lineLayout.startAnimation(exitAnimation);
                        if (lineCircleView != null && lineCircleLayout != null) {
                            lineCircleLayout.setVisibility(VISIBLE);
                            enterView = lineCircleLayout;
                            lineCircleLayout.startAnimation(enterAnimation);
                        }
                    }
                }, LINE_DELAY);
            }
        });
        lineText = (TextView) findViewById(ResourceIds4.id.line_text);
        lineCircleView = (ConfCallAnimView) findViewById(ResourceIds4.id.line_circle_view);
        lineCircleView.setAnimationType(2);
        lineCircleView.setOnDrawListener(new ConfCallAnimView.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                Log.v(TAG, "startAnimation line_circle end");
                // Final step of a run: the line-circle view switches to type 3, the icon starts
                // its shake loop, and running clears so the next startPlay or resumePlay is
                // accepted.
                lineCircleView.setAnimationType(3);
                lineCircleView.startAnimation();

                shakeEnabled = true;
                lineCircleIcon.startAnimation(shakeAnimation);
                running = false;
            }
        });
        lineCircleText = (TextView) findViewById(ResourceIds4.id.line_circle_text);
        circleLineView = (ConfCallAnimView) findViewById(ResourceIds4.id.circle_line_view);
        circleLineView.setAnimationType(0);
        circleLineView.setOnDrawListener(new ConfCallAnimView.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                Log.v(TAG, "startAnimation circle_line end");
                // Circle-line drawing is done, so its layout slides out and the line stage comes
                // in; the enter listener then starts type 1.
                exitView = circleLineLayout;
                circleLineLayout.startAnimation(exitAnimation);
                if (lineView != null && lineLayout != null) {
                    lineLayout.setVisibility(VISIBLE);
                    enterView = lineLayout;
                    lineLayout.startAnimation(enterAnimation);
                }
            }
        });
        circleLineText = (TextView) findViewById(ResourceIds4.id.circle_line_text);

        // Slide-in shared by all stages; its end starts the drawing for whichever layout enterView
        // names.
        enterAnimation = AnimationUtils.loadAnimation(context, ResourceIds4.anim.conf_view_enter_from_right);
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.v(TAG, "mEnterAnimation enter");
                // Circle-line entering goes through startCircleLine so that the frame animation
                // and the CIRCLE_DELAY wait apply.
                if (enterView == circleLineLayout) {
                    startCircleLine();
                } else if (enterView == lineLayout) {
                    lineView.setAnimationType(1);
                    lineView.startAnimation();
                    if (animChangeListener != null) {
                        animChangeListener.onTypeChanged(1);
                    }
                    Log.v(TAG, "startAnimation line");
                } else if (enterView == lineCircleLayout) {
                    lineCircleView.setAnimationType(2);
                    lineCircleView.startAnimation();
                    if (animChangeListener != null) {
                        animChangeListener.onTypeChanged(2);
                    }
                    Log.v(TAG, "startAnimation line_circle");
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Slide-out shared by all stages; its end does the cleanup for the layout exitView names
        // and then hides it.
        exitAnimation = AnimationUtils.loadAnimation(context, ResourceIds4.anim.conf_view_exit_to_left);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (exitView != null) {
                    if (exitView == circleLineLayout) {
                        circleLineDrawable.stop();
                    } else if (exitView == lineCircleLayout) {
                        // Stops the shake loop; the shake in progress still finishes, but its end
                        // no longer reposts shakeRunnable.
                        shakeEnabled = false;
                    } else if (exitView == lineLayout) {
                        // The line view switches to type 3 before its layout is hidden and stays
                        // in that type until the enter listener resets it to 1.
                        lineView.setAnimationType(3);
                        lineView.startAnimation();
                    }
                    // Hiding the exited layout is what lets startPlay and resumePlay recognise the
                    // state on the next call.
                    exitView.setVisibility(GONE);
                    Log.v(TAG, "mExitAnimation exit");
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        shakeAnimation = AnimationUtils.loadAnimation(context, ResourceIds4.anim.conf_icon_shake);
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.v(TAG, "shake animation start");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.v(TAG, "shake animation end");
                // Reschedules only while shakeEnabled, giving a loop of shake, SHAKE_DELAY pause,
                // shake.
                if (shakeEnabled) {
                    handler.postDelayed(shakeRunnable, SHAKE_DELAY);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //启动播放
    public void startPlay() {
        if (running) {
            return;
        }
        // A run ended on the line-circle stage: slide it out and bring circle-line back in, whose
        // enter end calls startCircleLine, so the full cycle 0, 1, 2 replays.
        if (lineCircleLayout.getVisibility() == VISIBLE && circleLineLayout.getVisibility() == GONE) {
            Log.v(TAG, "startplay again");
            exitView = lineCircleLayout;
            lineCircleLayout.startAnimation(exitAnimation);
            if (circleLineView != null && circleLineLayout != null) {
                circleLineLayout.setVisibility(VISIBLE);
                enterView = circleLineLayout;
                circleLineLayout.startAnimation(enterAnimation);
            }

        } else if (circleLineLayout.getVisibility() == VISIBLE && lineCircleLayout.getVisibility() == GONE) {
            // Initial state with circle-line showing and line-circle hidden: the first stage
            // starts in place without a slide.
            Log.v(TAG, "startplay");
            startCircleLine();
        }
    }

    //重新播放动画
    public void resumePlay() {
        if (running) {
            return;
        }
        // Acts only from the line-circle end state; it skips the circle-line stage and replays
        // from the line stage (1, then 2).
        if (lineCircleLayout.getVisibility() == VISIBLE && circleLineLayout.getVisibility() == GONE) {
            Log.v(TAG, "resumePlay ");
            exitView = lineCircleLayout;
            lineCircleLayout.startAnimation(exitAnimation);
            if (lineView != null && lineLayout != null) {
                lineLayout.setVisibility(VISIBLE);
                enterView = lineLayout;
                lineLayout.startAnimation(enterAnimation);
                // Slows the line drawing by half on each resume: an interval of 40 becomes 60, and
                // a later resume makes it 90; integer division drops remainders, so 33 becomes 49.
                int interval = lineView.getRefreshInterval() * 3 / 2;
                lineView.setRefreshInterval(interval);
                // Set here rather than after a delay, so a second call during the slide returns at
                // once.
                running = true;
            }
        }
    }

    //动画类型变化回调
    public void setAnimChangeListener(AnimChangeListener animChangeListener) {
        this.animChangeListener = animChangeListener;
    }

    /**
     * lineId follows the stage types (0 circle-line, 1 line, 2 line-circle); ids outside 0..2 and
     * null or empty text are ignored, leaving the current text.
     */
    public void setLineText(int lineId, String text) {
        if (lineId < 0 || lineId > 2) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        switch (lineId) {
            case 0:
                circleLineText.setText(text);
                break;
            case 1:
                lineText.setText(text);
                break;
            case 2:
                lineCircleText.setText(text);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the circle-line frame animation at once and its type 0 drawing CIRCLE_DELAY ms later;
     * running turns true at once, so calls during the delay are ignored.
     */
    private void startCircleLine() {
        running = true;
        if (circleLineDrawable != null) {
            circleLineDrawable.start();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (circleLineView != null) {
                    Log.v(TAG, "startAnimation circle_line");
                    circleLineView.setAnimationType(0);
                    circleLineView.startAnimation();
                    if (animChangeListener != null) {
                        animChangeListener.onTypeChanged(0);
                    }
                }
                running = true;
            }
        }, CIRCLE_DELAY);
    }
}
