/*
 * Shows a tooltip bubble as a BasePopup whose content is an inflated tip view wrapped in a
 * DtToolTipLayout that carries colour, shadow, radius and arrow. Setters chain builder-style.
 * Depending on a feature flag, the layout either exists from construction and setters write
 * straight into it, or setters only store values that buildPopup replays once it creates the
 * layout. onBind routes to bindContent, which fills text, width and close handling. After showAt
 * the popup watches layout changes to report orientation changes and relayout on rotation;
 * onDismiss detaches that watcher and notifies dismiss listeners.
 */
package com.alibaba.android.teleconf.widget.guide;

import android.content.Context;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.tooltip.DtToolTipLayout;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.AppResources9;
import taurus.BasePopup;
import taurus.ConferenceFeatureFlags;

public class TeleToolTipPopup extends BasePopup<TeleToolTipPopup> implements View.OnLayoutChangeListener{
	protected ViewBinder viewBinder;
	protected CloseListener closeListener;
	/**
	 * Tri-state: null leaves the close button's inflated visibility as it is, true hides it, false
	 * forces it visible; see bindContent.
	 */
	protected Boolean closeButtonHidden = null;
	protected View.OnClickListener clickListener;
	private DtToolTipLayout layout;
	private TextView textView;
	private CharSequence text;
	private int arrowOffset = 0;
	private int position;
	private boolean outsideTouchable;
	/**
	 * -1 means no layout change has been seen yet, so the first onLayoutChange only records the
	 * orientation and does not relayout.
	 */
	private int lastOrientation = -1;
	/**
	 * True only while onLayoutChange runs a relayout, so showAt skips show listeners if it is
	 * reached then.
	 */
	private boolean relayouting = false;
	private boolean autoWidth = true;
	/** Widest the tip may grow, in px; 0 caps an auto width at 90% of the screen. */
	private int maxWidth;
	/** How long a shown tip stays before it dismisses itself, in ms; 0 or less keeps it up. */
	private long displayDuration;
	private final Runnable autoDismiss = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};
	/**
	 * Null means unset; in deferred mode only non-null values are replayed onto the layout.
	 */
	private Integer textColor=null,layoutColor=null,shadowColor=null,layoutRadius=null,arrowHeight=null,shadowRadius=null;
	private final List<ShowListener> showListeners = new ArrayList<>();
	private final List<OrientationListener> orientationListeners = new ArrayList<>();
	private final List<PopupWindow.OnDismissListener> dismissListeners = new ArrayList<>();
	// On API 24 the content view is re-measured on every layout
	private final boolean needsApi24Remeasure = Build.VERSION.SDK_INT == Build.VERSION_CODES.N;
	// When set, the tooltip layout is created only when the popup is built
	private final boolean deferredLayout;
	public Context context;

	@Override
	public void onBind(View view, BasePopup popup) {
		bindContent(view, (TeleToolTipPopup) popup);
	}

	@Override
	public BasePopup build() {
		return buildPopup();
	}

	/**
	 * Order matters: the deferred flag is set before the setters at the end, which branch on it,
	 * and in non-deferred mode the layout must exist before those setters write into it.
	 */
	public TeleToolTipPopup(Context context) {
		super();
		this.context = context;
		initialize(context);
		deferredLayout = ConferenceFeatureFlags.isTipPopupLazyCreateView();
		if(!deferredLayout) {
			this.createLayout(context);
			setContentView(layout);
		}
		setLayoutListener(new LayoutListener() {
			@Override
			public void onLayout(BasePopup popup, int left, int top, int right, int bottom) {
				// Measuring with unspecified specs (0, 0) resizes the popup to the content's wrap
				// size on each layout.
				if (needsApi24Remeasure) {
					View cv = popup.getContentView();
					if (cv != null) {
						cv.measure(0, 0);
						popup.setWidth(cv.getMeasuredWidth()).setHeight(cv.getMeasuredHeight());
					}
				}
				// The arrow position depends on popup and anchor sizes, so it is recomputed after
				// every layout.
				updateArrow();
			}
		});
		setLayoutColor(context.getResources().getColor(AppResources9.UiColors.conf_tip_popup_bg_color_dark));
		setShadowColor(context.getResources().getColor(AppResources9.UiColors.conf_tip_popup_shadow_color_dark));
		setLayoutRadius(ActivityUtils.dipToPx(context, 4.f));
	}

	private void createLayout(Context context){
		layout = new DtToolTipLayout(context);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		final View view = inflateContentView(layout);
		layout.addView(view);
	}

	public Context getContext(){
		return context;
	}

	/**
	 * In deferred mode this is the first point where the layout exists, so all stored styling and
	 * the arrow orientation are replayed before it becomes the content view. Text is not applied
	 * here; bindContent sets it. The value from setOutsideTouchable2 is applied after super.build
	 * only if a PopupWindow exists.
	 */
	public TeleToolTipPopup buildPopup() {
		if(deferredLayout) {
			createLayout(context);
			applyLayoutColor();
			applyShadowColor();
			applyShadowRadius();
			applyLayoutRadius();
			applyArrowHeight();
			applyOrientation();
			setContentView(layout);
		}
		TeleToolTipPopup base = (TeleToolTipPopup)super.build();
		if(getPopupWindow()!=null) {
			getPopupWindow().setOutsideTouchable(outsideTouchable);
		}
		return base;
	}

	public void setOutsideTouchable2(boolean outsideTouchable) {
		this.outsideTouchable = outsideTouchable;
	}

	public View inflateContentView(final ViewGroup parent) {
		// Inflated with a null root, so the XML root's layout params are not applied; createLayout
		// adds the view to the tooltip layout itself.
		return LayoutInflater.from(parent.getContext()).inflate(AppResources9.Layout._ui_tool_tip_view, null);
	}

	public void setMaxLines(int max) {
		// No-op until bindContent has found the text view, and skipped when the value is
		// unchanged.
		if (null == textView) {
			return;
		}
		if (max == textView.getMaxLines()) {
			return;
		}
		textView.setMaxLines(max);
	}

	public CharSequence getText() {
		return text;
	}

	public TeleToolTipPopup setText(CharSequence text) {
		this.text = text;
		// In non-deferred mode the view is updated only while showing; otherwise the stored text
		// is picked up by bindContent. In deferred mode it is pushed whenever the text view
		// exists.
		if(!deferredLayout) {
			if (textView != null && isShowing()) {
				textView.setText(text);
			}
		} else {
			applyText();
		}
		return this;
	}

	/**
	 * Only stored; takes effect at the next bindContent.
	 */
	public TeleToolTipPopup setTextColor(Integer textColor){
		this.textColor = textColor;
		return this;
	}

	private void applyText(){
		if(text!=null && textView!=null) {
			textView.setText(text);
		}
	}

	/**
	 * When false, bindContent leaves the popup width as it was set elsewhere.
	 */
	public TeleToolTipPopup setAutoWidth(boolean auto){
		this.autoWidth = auto;
		return this;
	}

	public TeleToolTipPopup setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
		return this;
	}

	/** A fixed popup width (used with setAutoWidth(false)). */
	public TeleToolTipPopup setFixedWidth(int width) {
		return setWidth(width);
	}

	public TeleToolTipPopup setDisplayDuration(long durationMs) {
		this.displayDuration = durationMs;
		return this;
	}

	/** Width the content is laid out to: the popup width set with setWidth (0 while unset). */
	public int getContentWidth() {
		return popupWidth;
	}

	public TeleToolTipPopup setLayoutColor(int layoutColor){
		// Same pattern in the setters below: write straight to the existing layout, or store the
		// value and apply it if the layout already exists, so buildPopup can replay it later.
		if(!deferredLayout) {
			layout.setLayoutColor(layoutColor);
		} else {
			this.layoutColor = layoutColor;
			applyLayoutColor();
		}
		return this;
	}

	private void applyLayoutColor(){
		if(layoutColor!=null && layout!=null) {
			layout.setLayoutColor(layoutColor);
		}
	}

	public TeleToolTipPopup setShadowColor(int shadowColor){
		if(!deferredLayout) {
			layout.setShadowColor(shadowColor);
		} else {
			this.shadowColor = shadowColor;
			applyShadowColor();
		}
		return this;
	}

	private void applyShadowColor(){
		if(shadowColor!=null && layout!=null) {
			layout.setShadowColor(shadowColor);
		}
	}

	/** The shadow's blur radius in px; 0 or less (e.g. -1) draws none. */
	public TeleToolTipPopup setShadowRadius(int shadowRadius){
		if(!deferredLayout) {
			layout.setShadowRadius(shadowRadius);
		} else {
			this.shadowRadius = shadowRadius;
			applyShadowRadius();
		}
		return this;
	}

	private void applyShadowRadius(){
		if(shadowRadius!=null && layout!=null) {
			layout.setShadowRadius(shadowRadius);
		}
	}

	public TeleToolTipPopup setLayoutRadius(int layoutRadius){
		if(!deferredLayout) {
			layout.setLayoutRadius(layoutRadius);
		} else {
			this.layoutRadius = layoutRadius;
			applyLayoutRadius();
		}
		return this;
	}

	private void applyLayoutRadius(){
		if(layoutRadius!=null && layout!=null) {
			layout.setLayoutRadius(layoutRadius);
		}
	}

	public TeleToolTipPopup setArrowHeight(int arrowHeight) {
		if(!deferredLayout) {
			layout.setArrowHeight(arrowHeight);
			layout.refreshArrow();
		} else {
			this.arrowHeight = arrowHeight;
			applyArrowHeight();
		}
		return this;
	}

	private void applyArrowHeight(){
		if(arrowHeight!=null && layout!=null) {
			layout.setArrowHeight(arrowHeight);
			layout.refreshArrow();
		}
	}

	/**
	 * Added to every arrow position computed in updateArrow.
	 */
	public TeleToolTipPopup setArrowOffset(int arrowOffset) {
		this.arrowOffset = arrowOffset;
		return this;
	}

	public void bindContent(View view, TeleToolTipPopup popup){
		textView = (TextView) view.findViewById(AppResources9.Id.tool_tip_text);
		textView.setText(text);
		if (maxWidth > 0) {
			textView.setMaxWidth(maxWidth);
		}
		if(textColor!=null) {
			textView.setTextColor(textColor);
		}

		if(autoWidth) {
			// Example: if the text measures 300px and 48dp is 96px, the width is 396; on a
			// 1080px-wide screen the cap is 972, so 396 stays, while a 1000px text would give 1096
			// and be clamped to 972.
			int textWidth = measureTextWidth(context, text, textView.getTextSize(), ActivityUtils.dipToPx(context, 48.f));
			int maxWidth = this.maxWidth > 0 ? this.maxWidth : (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
			if (textWidth > maxWidth) {
				textWidth = maxWidth;
			}
			setWidth(textWidth);
		}
		View close = view.findViewById(AppResources9.Id.tool_tip_close);
		if (close != null) {
			// True hides the button and attaches no click handler; false forces it visible; null
			// keeps its inflated visibility but still wires the handler.
			if (closeButtonHidden != null && closeButtonHidden) {
				close.setVisibility(View.GONE);
			} else {
				if (closeButtonHidden != null) {
					close.setVisibility(View.VISIBLE);
				}
				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The close listener runs before dismiss is called.
						if (closeListener != null) {
							closeListener.onClose();
						}
						dismiss();
					}
				});
			}
		}
		if (clickListener != null) {
			view.setOnClickListener(clickListener);
		}
		// Runs last, so a custom binder can override any text, width or listener set above.
		if (viewBinder != null) {
			viewBinder.bind(view, popup);
		}
	}

	public TeleToolTipPopup setViewBinder(ViewBinder viewBinder) {
		this.viewBinder = viewBinder;
		return this;
	}

	public void addDismissListener(PopupWindow.OnDismissListener listener) {
		// Duplicate registrations are ignored (by equals), so each listener is called once per
		// event.
		if (!dismissListeners.contains(listener)) {
			dismissListeners.add(listener);
		}
	}

	public void removeDismissListener(PopupWindow.OnDismissListener listener) {
		dismissListeners.remove(listener);
	}

	public void addShowListener(ShowListener listener) {
		if (!showListeners.contains(listener)) {
			showListeners.add(listener);
		}
	}

	public void removeShowListener(ShowListener listener) {
		showListeners.remove(listener);
	}

	public void addOrientationListener(OrientationListener listener) {
		if (!orientationListeners.contains(listener)) {
			orientationListeners.add(listener);
		}
	}

	public void removeOrientationListener(OrientationListener listener) {
		orientationListeners.remove(listener);
	}


	@Override
	public void showAt(View anchorView, int position, int anchorX, int anchorY, int gravity) {
		if (needsApi24Remeasure) {
			suppressLayout(true);
		}
		super.showAt(anchorView, position, anchorX, anchorY, gravity);
		// Show listeners fire only when the popup actually ended up showing and not during a
		// rotation relayout.
		if(isShowing() && !relayouting) {
			for (ShowListener listener : showListeners) {
				listener.onShow();
			}
			if (displayDuration > 0) {
				layout.removeCallbacks(autoDismiss);
				layout.postDelayed(autoDismiss, displayDuration);
			}
		}
		// Registered on each show and removed in onDismiss, so orientation checks run only while
		// the popup is shown.
		layout.addOnLayoutChangeListener(this);
	}

	@Override
	public void onDismiss() {
		super.onDismiss();
		for (PopupWindow.OnDismissListener listener : dismissListeners) {
			listener.onDismiss();
		}
		layout.removeOnLayoutChangeListener(this);
		layout.removeCallbacks(autoDismiss);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Listeners are told about every orientation change, including the first one seen;
		// relayout happens only when the popup is showing and a previous orientation was recorded,
		// e.g. portrait to landscape while visible.
		final int orientation = context.getResources().getConfiguration().orientation;
		if (lastOrientation != orientation) {
			for (OrientationListener listener : orientationListeners) {
				listener.onOrientationChange(orientation);
			}
			if(isShowing() && lastOrientation!=-1) {
				// The flag brackets relayout so the show listeners in showAt are not fired again.
				relayouting = true;
				suppressLayout(true);
				relayout();
				suppressLayout(false);
				relayouting = false;
			}
			lastOrientation = orientation;
		}
	}

	public TeleToolTipPopup setCloseListener(CloseListener closeListener) {
		this.closeListener = closeListener;
		return this;
	}

	public TeleToolTipPopup setCloseButtonHidden(boolean closeButtonHidden) {
		this.closeButtonHidden = closeButtonHidden;
		return this;
	}

	public TeleToolTipPopup setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		return this;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * like android:gravity in Layout
	 * TOP_LEFT(0);TOP(1);TOP_RIGHT(2);
	 * LEFT(3);RIGHT(4);
	 * BOTTOM_LEFT(5);BOTTOM(6);BOTTOM_RIGHT(7);
	 * @param position
	 */
	public TeleToolTipPopup setPosition(int position) {
		// Alignment is always applied; the arrow orientation only once the layout exists;
		// invalidate only in non-deferred mode.
		this.position = position;
		applyPosition();
		applyOrientation();
		if(!deferredLayout) {
			layout.invalidate();
		}
		return this;
	}

	// Maps the position to the popup's horizontal and vertical alignment
	private void applyPosition(){
		// Values outside 0..7 hit default and leave the alignment unchanged.
		switch (position) {
			case 0:
				setHorizontalAlign(4);
				setVerticalAlign(1);
				break;
			case 1:
				setHorizontalAlign(0);
				setVerticalAlign(1);
				break;
			case 2:
				setHorizontalAlign(3);
				setVerticalAlign(1);
				break;
			case 3:
				setHorizontalAlign(1);
				setVerticalAlign(0);
				break;
			case 4:
				setHorizontalAlign(2);
				setVerticalAlign(0);
				break;
			case 5:
				setHorizontalAlign(4);
				setVerticalAlign(2);
				break;
			case 6:
				setHorizontalAlign(0);
				setVerticalAlign(2);
				break;
			case 7:
				setHorizontalAlign(3);
				setVerticalAlign(2);
				break;
			default:
				break;
		}
	}

	private void applyOrientation(){
		if(deferredLayout && layout==null){
			return;
		}
		// The three top positions share one orientation value and the three bottom ones another;
		// left and right each get their own.
		switch (position) {
			case 0:
			case 1:
			case 2:
				layout.setOrientation(4);
				break;
			case 3:
				layout.setOrientation(3);
				break;
			case 4:
				layout.setOrientation(1);
				break;
			case 5:
			case 6:
			case 7:
				layout.setOrientation(2);
				break;
			default:
				break;
		}
	}

	private void updateArrow() {
		if(deferredLayout && layout==null){
			return;
		}
		// Traced: for position 1 or 6 with popupWidth 400, arrow width 20 and no offset, 400/2 -
		// 20/2 = 190, centring the arrow; position 0 or 5 with anchor width 100 gives 400 - (50 +
		// 10) = 340; position 2 or 7 gives 50 - 10 = 40; left and right use the popup height
		// instead.
		switch (position) {
			case 0:
			case 5:
				layout.setArrowPosition(popupWidth - (anchorView.getWidth() / 2 + layout.getArrowWidth() / 2) + arrowOffset);
				break;
			case 1:
			case 6:
				layout.setArrowPosition(popupWidth / 2 - layout.getArrowWidth() / 2 + arrowOffset);
				break;
			case 2:
			case 7:
				layout.setArrowPosition(anchorView.getWidth() / 2 - layout.getArrowWidth() / 2 + arrowOffset);
				break;
			case 3:
			case 4:
				layout.setArrowPosition(popupHeight / 2 - layout.getArrowWidth() / 2 + arrowOffset);
				break;
			default:
				break;
		}
		layout.invalidate();
	}

	/**
	 * Null or empty text returns just the padding; otherwise the text is measured with a new paint
	 * at the given size, the padding is added, and the sum is truncated to int.
	 */
	protected int measureTextWidth(Context context, CharSequence text, float textSize, float padding) {
		if (TextUtils.isEmpty(text)) {
			return (int) padding;
		}
		TextPaint paint =  new TextPaint();
		paint.setTextSize(textSize);
		return (int) (paint.measureText(text, 0, text.length()) + padding);
	}

	/**
	 * Called at the end of bindContent with the inflated tip view.
	 */
	public interface ViewBinder {
		void bind(View view, TeleToolTipPopup popup);
	}

	/**
	 * Called when the close button is tapped, before dismiss.
	 */
	public interface CloseListener {
		void onClose();
	}

	/**
	 * Fired from showAt once the popup is showing.
	 */
	public interface ShowListener {
		void onShow();
	}

	/**
	 * Receives the Configuration orientation from onLayoutChange.
	 */
	public interface OrientationListener {
		void onOrientationChange(int orientation);
	}
}
