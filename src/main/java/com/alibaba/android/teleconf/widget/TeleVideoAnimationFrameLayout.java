/*
 * Flips this layout about its center in two halves of ANIM_DURATION (250) each. The first half
 * runs from 0 to 90 with an accelerating curve. When it ends, a posted FlipMidRunnable reports the
 * middle and starts the second half, from -90 back to 0 with a decelerating curve. The optional
 * FlipListener hears about the start, the middle and the end, and each stage passes along the
 * showBack value given to startFlip.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import taurus.FlipAnimation;

public class TeleVideoAnimationFrameLayout extends FrameLayout {

	private static final String TAG = TeleVideoAnimationFrameLayout.class.getSimpleName();

	private static final float START_ANGLE = 0;
	private static final float END_ANGLE = 90;

	private static final int ANIM_DURATION = 250;
	/**
	 * The depth passed to FlipAnimation.setDepthDistance for both halves, unless setDepthSize
	 * replaces it.
	 */
	private static final float DEFAULT_DEPTH_SIZE = 600;

	private float depthSize = DEFAULT_DEPTH_SIZE;
	private boolean showBack = false;

	public TeleVideoAnimationFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TeleVideoAnimationFrameLayout(Context context) {
		this(context, null);
	}

	public TeleVideoAnimationFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
	}

	public void setAnimationListener(FlipListener animeListener) {
		this.animationListener = animeListener;
	}

	public void setDepthSize(float size) {
		// Zero or negative sizes are ignored, which keeps the previous depth.
		if (size <= 0) {
			return;
		}
		depthSize = size;
	}

	public void startFlip(boolean showBack) {

		this.showBack = showBack;

		// The pivot comes from the size at call time, so the view needs to be laid out for the
		// flip to turn about its real center.
		float centerX = getWidth()/2.0f;
		float centerY = getHeight()/2.0f;

		FlipAnimation flipAnim = new FlipAnimation(START_ANGLE,END_ANGLE,centerX,centerY);
		flipAnim.setReverse(true);
		flipAnim.setDepthDistance(depthSize);
		flipAnim.setDuration(ANIM_DURATION);
		// Fill-after keeps the view at the end of the first half until the second animation
		// replaces it.
		flipAnim.setFillAfter(true);
		flipAnim.setInterpolator(new AccelerateInterpolator());
		flipAnim.setAnimationListener(new FlipStartListener(this.showBack));

		startAnimation(flipAnim);
	}

	/**
	 * Optional; every callback checks it for null before use.
	 */
	private FlipListener animationListener;
	public interface FlipListener {
		public void onFlipStart(TeleVideoAnimationFrameLayout view, boolean showBack);
		public void onFlipMiddle(TeleVideoAnimationFrameLayout view, boolean showBack);
		public void onFlipEnd(TeleVideoAnimationFrameLayout view, boolean showBack);
	}

	/**
	 * Runs the second half; it carries its own copy of showBack, so a later startFlip cannot
	 * change the value an in-flight flip reports.
	 */
	class FlipMidRunnable implements Runnable{
		private boolean showBack = false;
		public FlipMidRunnable(boolean showBack) {
			this.showBack = showBack;
		}
		@Override
		public void run(){
			if (animationListener != null) {
				animationListener.onFlipMiddle(TeleVideoAnimationFrameLayout.this, showBack);
			}
			float centerX = getWidth()/2.0f;
			float centerY = getHeight()/2.0f;
			// Starting at -90 lets the view come back from the opposite edge instead of reversing
			// the first half.
			FlipAnimation rotation = new FlipAnimation(-END_ANGLE,START_ANGLE,centerX,centerY);
			rotation.setReverse(false);
			rotation.setDepthDistance(depthSize);
			rotation.setDuration(ANIM_DURATION);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			rotation.setAnimationListener(new FlipEndListener(showBack));
			startAnimation(rotation);
		}
	}

	class FlipStartListener implements Animation.AnimationListener {
		private boolean showBack = false;
		public FlipStartListener (boolean showBack) {
			this.showBack = showBack;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Posting starts the second half on a later message-loop turn, after the first
			// animation has fully finished.
			TeleVideoAnimationFrameLayout.this.post(new FlipMidRunnable(this.showBack));
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			if (animationListener != null) {
				animationListener.onFlipStart(TeleVideoAnimationFrameLayout.this, showBack);
			}
		}

	}

	class FlipEndListener implements Animation.AnimationListener {
		private boolean showBack = false;
		public FlipEndListener (boolean showBack) {
			this.showBack = showBack;
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			if (animationListener != null) {
				animationListener.onFlipEnd(TeleVideoAnimationFrameLayout.this, showBack);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}
}
