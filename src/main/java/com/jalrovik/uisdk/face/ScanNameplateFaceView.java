/*
 * Draws a name and position header just below a detected face, following the face's horizontal
 * extent. layoutContent takes the face box, reflects it when mirrored and places the header 25px
 * under the face. It picks big or small sizes by whether the box is wider than 360px and clamps
 * the bottom to the height from setContentSize. getStartX and getViewWidth widen the header to at
 * least 496px around the face. updateContentSize sizes headerLayout from the last layoutContent's
 * viewHeight, so it should run after it.
 */
package com.jalrovik.uisdk.face;

import android.content.Context;
import android.log.L;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrovik.uisdk.R;

import taurus.DensityUtil3;

/**
 * Scan nameplate face view implementation
 * Displays name and position text
 */
public class ScanNameplateFaceView extends FaceView {

    private static final String TAG = "ScanNameplateFaceView";
    private Context context;

    private View rootView;
    private TextView nameView;
    private TextView positionView;

    private int screenWidth;
    /**
     * Minimum header width in pixels; narrower faces get a header of this width extending past
     * both sides.
     */
    private int viewWidthDefault = 496;
    private int defaultWidth, defaultHeight;
    private int nameHeightBig, nameHeightSmall;
    private int faceDivideMargin;
    /**
     * Set by setContentSize; layoutContent clamps bottomBound to it, so it is 0 until that call.
     */
    private int maxHeight;

    /**
     * Default sizes
     */
    private static final int DP_MARGIN_TOP = 10;
    private static final int DP_200 = 200;
    private static final int DP_288 = 288;
    private static final int DP_NAME_HEIGHT_BIG = 78;
    private static final int DP_NAME_HEIGHT_SMALL = 58;

    /**
     * Large view width threshold
     */
    public static final int LARGE_WIDTH_THRESHOLD = 360;

    public ScanNameplateFaceView(Context context) {
        super(context);
        initViews(context);
    }

    public ScanNameplateFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ScanNameplateFaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public void initViews(Context context) {
        rootView = inflate(context, R.layout.xy_layout_scan_nameplate_face_view, this);
        nameView = rootView.findViewById(R.id.face_view_name_tv);
        positionView = rootView.findViewById(R.id.face_view_position_tv);
        nameHeightBig = DensityUtil3.dp2px(this.getContext(), DP_NAME_HEIGHT_BIG);
        nameHeightSmall = DensityUtil3.dp2px(this.getContext(), DP_NAME_HEIGHT_SMALL);

        headerLayout = rootView.findViewById(R.id.header_layout);
        screenWidth = this.getContext().getResources().getDisplayMetrics().widthPixels;

        // Default size of 200x288dp, returned by getDefaultWidth and getDefaultHeight.
        defaultWidth = DensityUtil3.dp2px(this.getContext(), DP_200);
        defaultHeight = DensityUtil3.dp2px(this.getContext(), DP_288);

        faceDivideMargin = DensityUtil3.dp2px(this.getContext(), DP_MARGIN_TOP);
        this.context = context;
    }

    RelativeLayout headerLayout;

    private long faceId;

    @Override
    public void setFaceId(long faceId) {
        this.faceId = faceId;
        // For -1 only the header is hidden, not the whole view.
        if (faceId == -1) {
            headerLayout.setVisibility(GONE);
        } else {
            headerLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public long getFaceId() {
        return this.faceId;
    }

    private long participantId;

    @Override
    public void setParticipantId(long deviceId) {
        this.participantId = deviceId;
    }

    @Override
    public long getParticipantId() {
        return this.participantId;
    }

    @Override
    public void setName(String name) {
        nameView.setText(name);
    }

    @Override
    public void setPosition(String position) {
        // Empty or null hides the position row; the text is set in both branches.
        if (TextUtils.isEmpty(position)) {
            positionView.setVisibility(View.GONE);
            positionView.setText(position);
        } else {
            positionView.setVisibility(View.VISIBLE);
            positionView.setText(position);
        }
    }

    @Override
    public void updateContentSize() {
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(viewWidthDefault, viewHeight);
        // A face box at least 496px wide gives each side half the surplus plus 20px on the left
        // and 40px on the right; a narrower box gives just 20 and 40. Example: width 696 gives 120
        // left and 140 right.
        layoutParams.setMargins((rightBound - leftBound >= viewWidthDefault) ? (rightBound - leftBound - viewWidthDefault) / 2 + DP_MARGIN_TOP * 2 : DP_MARGIN_TOP * 2, 0,
                (rightBound - leftBound >= viewWidthDefault) ? (rightBound - leftBound - viewWidthDefault) / 2 + DP_MARGIN_TOP * 4 : DP_MARGIN_TOP * 4, 0);
        headerLayout.setLayoutParams(layoutParams);
    }

    private int leftBound;
    private int startYValue;
    private int rightBound;
    private int bottomBound;

    private int viewHeight;

    private boolean heightChanged;
    private int lastHeight;
    @Override
    public void layoutContent(boolean changed, int left, int top, int right, int bottom) {

        // Mirrored layout flips the horizontal bounds around the screen width
        if (isMirrored()) {
            // Example: with screen width 1080, a face at 100..300 becomes 780..980.
            this.leftBound = screenWidth - right;
            this.rightBound = screenWidth - left;
        } else {
            this.leftBound = left;
            this.rightBound = right;
        }

        // The header starts 25px below the face's bottom edge.
        startYValue = bottom + 25;

        // A box wider than 360px selects the 78dp row and big text, otherwise the 58dp row and
        // small text; bottomBound adds that row height to startYValue.
        if (rightBound - leftBound > LARGE_WIDTH_THRESHOLD) {//大view
            viewHeight = nameHeightBig;
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.xy_face_view_name_big));
            positionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.xy_face_view_position_big));
            bottomBound = startYValue + nameHeightBig;
        } else {
            viewHeight = nameHeightSmall;
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.xy_face_view_name_small));
            positionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.xy_face_view_position_small));
            bottomBound = startYValue + nameHeightSmall;
        }

        // Keeps the header from extending past the container height given to setContentSize.
        if (bottomBound > maxHeight) {
            bottomBound = maxHeight;
        }

        L.i(TAG, "screenWidth:" + screenWidth);
        L.i(TAG, "nameHeightInPxBig:" + nameHeightBig);
        L.i(TAG, "nameFaceDivide:" + faceDivideMargin);
        L.i(TAG, "width:" + getWidth());
        L.i(TAG, "height:" + getHeight());

        // True when this view is taller than at the previous layout pass.
        heightChanged = getHeight() - lastHeight > 0;
        lastHeight = getHeight();

        // Applies the derived box to rootView's edges through the getters below.
        rootView.setLeft(getStartX());
        rootView.setRight(getEndX());
        rootView.setTop(getStartY());
        rootView.setBottom(getEndY());
    }

    @Override
    public int getDefaultHeight() {
        return defaultHeight;
    }

    @Override
    public int getDefaultWidth() {
        return defaultWidth;
    }

    @Override
    public int getStartX() {
        // A face narrower than 496px moves the start left by half the shortfall: a face at
        // 400..600 (200px) starts at 400 - 296/2 = 252.
        return (rightBound - leftBound >= viewWidthDefault) ? leftBound : leftBound - (viewWidthDefault - (rightBound - leftBound)) / 2;
    }

    @Override
    public int getStartY() {
        return startYValue;
    }

    @Override
    public int getEndX() {
        return getStartX() + getViewWidth();
    }

    @Override
    public int getEndY() {
        return bottomBound;
    }

    @Override
    public int getViewWidth() {
        // Never less than 496px; a wider face gives its own width.
        return (rightBound - leftBound >= viewWidthDefault) ? (rightBound - leftBound) : viewWidthDefault;
    }

    @Override
    public void setContentSize(int w, int h) {
        // Only the height is used; the width argument is ignored.
        this.maxHeight = h;
    }

    @Override
    public void setTouchPoint(float translationX, float translationY) {
    }

    @Override
    public void setMeasuredSize(int measuredWidth, int measuredHeight) {

    }
}
