/*
 * A five-star rating control built from checkboxes, each with a text label. Each checkbox has its
 * own click handler that calls updateStars with its index, stores a 1-based rating and notifies
 * the registered listener. The stars array pairs each checkbox with its label so updateStars can
 * loop over them. The rating is 0 until the first click, and no method sets it directly.
 */
package com.alibaba.android.teleconf.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import taurus.R;

/**
 * 评分控件
 *
 */

public class TeleConfRatingBar extends LinearLayout {

	private static final String TAG = TeleConfRatingBar.class.getSimpleName();

	private CheckBox star0Box;
	private CheckBox star1Box;
	private CheckBox star2Box;
	private CheckBox star3Box;
	private CheckBox star4Box;

	private TextView star0Text;
	private TextView star1Text;
	private TextView star2Text;
	private TextView star3Text;
	private TextView star4Text;

	/**
	 * Indexed 0 to 4 in the same order as the star_0 to star_4 views, which lets updateStars map a
	 * click index onto them.
	 */
	private StarViews stars[];
	private int rating;
	private static final int STAR_COUNT = 5;
	private OnRatingBarListener ratingListener;

	public TeleConfRatingBar(Context context) {
		this(context, null);
	}

	@SuppressLint("CutPasteId")
	public TeleConfRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_conf_rating_bar_view, this, true);

		star0Box = (CheckBox) findViewById(R.id.star_0);
		star0Text = (TextView) findViewById(R.id.star_0_txt);
		// Index and rating differ by one: clicking star_0 fills star 0 and reports a score of 1.
		star0Box.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The click has already toggled this box, and updateStars checks it again. So
				// clicking a star that was already selected keeps it filled instead of clearing
				// it.
				updateStars(0);
				rating = 1;
				if (ratingListener != null) {
					ratingListener.onRatingChanged(TeleConfRatingBar.this, 1);
				}
			}
		});

		star1Box = (CheckBox) findViewById(R.id.star_1);
		star1Text = (TextView) findViewById(R.id.star_1_txt);
		star1Box.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				updateStars(1);
				rating = 2;
				if (ratingListener != null) {
					ratingListener.onRatingChanged(TeleConfRatingBar.this, 2);
				}
			}
		});

		star2Box = (CheckBox) findViewById(R.id.star_2);
		star2Text = (TextView) findViewById(R.id.star_2_txt);
		star2Box.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				updateStars(2);
				rating = 3;
				if (ratingListener != null) {
					ratingListener.onRatingChanged(TeleConfRatingBar.this, 3);
				}
			}
		});

		star3Box = (CheckBox) findViewById(R.id.star_3);
		star3Text = (TextView) findViewById(R.id.star_3_txt);
		star3Box.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				updateStars(3);
				rating = 4;
				if (ratingListener != null) {
					ratingListener.onRatingChanged(TeleConfRatingBar.this, 4);
				}
			}
		});

		star4Box = (CheckBox) findViewById(R.id.star_4);
		star4Text = (TextView) findViewById(R.id.star_4_txt);
		star4Box.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				updateStars(4);
				rating = 5;
				if (ratingListener != null) {
					ratingListener.onRatingChanged(TeleConfRatingBar.this, 5);
				}
			}
		});

		// Built after the listeners are attached; a click can only arrive once construction has
		// finished.
		stars = new StarViews[STAR_COUNT];
		StarViews starViews = null;
		starViews = new StarViews();
		starViews.checkBox = star0Box;
		starViews.label = star0Text;
		stars[0] = starViews;

		starViews = new StarViews();
		starViews.checkBox = star1Box;
		starViews.label = star1Text;
		stars[1] = starViews;

		starViews = new StarViews();
		starViews.checkBox = star2Box;
		starViews.label = star2Text;
		stars[2] = starViews;

		starViews = new StarViews();
		starViews.checkBox = star3Box;
		starViews.label = star3Text;
		stars[3] = starViews;

		starViews = new StarViews();
		starViews.checkBox = star4Box;
		starViews.label = star4Text;
		stars[4] = starViews;
	}

	private void updateStars(int selectIndex) {
		// Out-of-range indices are ignored, and every star stays as it was.
		if (selectIndex < 0 || selectIndex >= STAR_COUNT) {
			return;
		}
		for (int i = 0; i < STAR_COUNT; i++) {
			StarViews starViews = stars[i];
			if (starViews == null) {
				continue;
			}
			// Fills every star up to and including the selected one. With selectIndex 2, stars 0
			// to 2 are checked with C2 labels, and stars 3 and 4 are cleared with color_6_9
			// labels.
			if (i <= selectIndex) {
				if (starViews.checkBox != null) {
					starViews.checkBox.setChecked(true);
				}
				if (starViews.label != null) {
					starViews.label.setTextColor(getResources().getColor(R.color.C2));
				}
			} else {
				if (starViews.checkBox != null) {
					starViews.checkBox.setChecked(false);
				}
				if (starViews.label != null) {
					starViews.label.setTextColor(getResources().getColor(R.color.color_6_9));
				}
			}
		}
	}

	/**
	 * Returns 1 to 5 after a click, or 0 before any.
	 */
	public int getRating() {
		return rating;
	}

	public void setOnRatingBarListener(OnRatingBarListener listener) {
		ratingListener = listener;
	}

	public interface OnRatingBarListener {
		void onRatingChanged(TeleConfRatingBar bar, int score);
	}

	class StarViews {
		CheckBox checkBox;
		TextView label;

		private StarViews() {}
	}
}
