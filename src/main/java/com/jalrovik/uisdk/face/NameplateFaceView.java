/*
 * Shows a two-line nameplate, a name with an optional position below it, near the bottom-left of
 * its video cell, sized separately for landscape and portrait. initViews converts the dp size
 * constants to pixels once, and layoutContent reads the screen size on each call. The container
 * passes the cell size through setContentSize and setMeasuredSize before layoutContent.
 * layoutContent derives the box startX..endX, startY..endY, sets text sizes and moves rootView onto
 * that box. updateContentSize stacks the two text views inside it. A face id of -1 hides the plate.
 */
package com.jalrovik.uisdk.face;

import android.content.Context;
import android.content.res.Configuration;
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
 * Nameplate face view implementation
 * Displays name and position text
 */
public class NameplateFaceView extends FaceView {

    private static final String TAG = "NameplateFaceView";

    private Context context;

    private View rootView;
    private TextView nameView;
    private TextView positionView;

    private final boolean ready = true;

    private long faceId;
    private long participantId;

    /**
     * Starts at 496 and is replaced by the landscape or portrait plate width on each
     * layoutContent; getViewWidth reports it.
     */
    private int viewWidth = 496;
    private int gapLeft, gapTop;

    // Layout boundaries
    private int startX, startY, endX, endY;
    /**
     * Pixel sizes filled in initViews. The landscape plate is 292dp wide with a 48dp name row and
     * a 32dp position row; the portrait plate is 244dp with 34dp and 22dp rows.
     */
    private int widthLandscape, widthPortrait;
    private int nameHeightLandscape, nameHeightPortrait;
    private int positionHeightLandscape, positionHeightPortrait;

    public NameplateFaceView(Context context) {
        super(context);
        initViews(context);
    }

    public NameplateFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NameplateFaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public void initViews(Context context) {
        this.context = context;
        rootView = inflate(context, R.layout.xy_layout_nameplate_face_view, this);
        nameView = rootView.findViewById(R.id.face_view_name_tv);
        positionView = rootView.findViewById(R.id.face_view_position_tv);

        nameHeightLandscape = DensityUtil3.dp2px(this.getContext(), DP_NAME_HEIGHT);
        positionHeightLandscape = DensityUtil3.dp2px(this.getContext(), DP_POSITION_HEIGHT);
        widthLandscape = DensityUtil3.dp2px(this.getContext(), DP_WIDTH);

        nameHeightPortrait = DensityUtil3.dp2px(this.getContext(), DP_NAME_HEIGHT_SMALL);
        positionHeightPortrait = DensityUtil3.dp2px(this.getContext(), DP_POSITION_HEIGHT_SMALL);
        widthPortrait = DensityUtil3.dp2px(this.getContext(), DP_WIDTH_SMALL);

        nameHeightCell = DensityUtil3.dp2px(this.getContext(), DP_NAME_HEIGHT);
        positionHeightCell = DensityUtil3.dp2px(this.getContext(), DP_NAME_HEIGHT_SMALL);
    }

    @Override
    public void setFaceId(long faceId) {
        this.faceId = faceId;
        // -1 marks no matched face and hides the plate; any other id shows it.
        if (faceId == -1) {
            rootView.setVisibility(GONE);
        } else {
            rootView.setVisibility(VISIBLE);
        }
    }

    @Override
    public long getFaceId() {
        return this.faceId;
    }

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
        // Empty or null hides the position row, leaving only the name line; the text is set either
        // way.
        if (TextUtils.isEmpty(position)) {
            positionView.setVisibility(View.GONE);
        } else {
            positionView.setVisibility(View.VISIBLE);
        }
        positionView.setText(position);
    }

    @Override
    public void updateContentSize() {
        int orientation = getResources().getConfiguration().orientation;
        // The name row sits at the top, and the position row is pushed down by a top margin equal
        // to the name height, so the two stack. Landscape at density 3: name 0..144px, position
        // 144..240px, 876px wide.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            L.i(TAG, "setContentSize   横屏");
            RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(widthLandscape, nameHeightLandscape);
            layoutParams.setMargins(0, 0, 0, 0);
            nameView.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParamsPosition =
                new RelativeLayout.LayoutParams(widthLandscape, positionHeightLandscape);
            layoutParamsPosition.setMargins(0, nameHeightLandscape, 0, 0);
            positionView.setLayoutParams(layoutParamsPosition);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            L.i(TAG, "setContentSize   竖屏");
            if (isMainCell() && isOnePlusNLayout()) {
                L.i(TAG, "setContentSize   竖屏 1 + n");
            }
            // Portrait uses the smaller sizes: at density 3, name 0..102px, position 102..168px,
            // 732px wide.
            RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(widthPortrait, nameHeightPortrait);
            layoutParams.setMargins(0, 0, 0, 0);
            nameView.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParamsPosition =
                new RelativeLayout.LayoutParams(widthPortrait, positionHeightPortrait);
            layoutParamsPosition.setMargins(0, nameHeightPortrait, 0, 0);
            positionView.setLayoutParams(layoutParamsPosition);
        }
    }

    @Override
    public void layoutContent(boolean changed, int left, int top, int right, int bottom) {
        int orientation = getResources().getConfiguration().orientation;
        int screenWidth = this.getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = this.getContext().getResources().getDisplayMetrics().heightPixels;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // When both the cell and its measured width are narrower than the screen, the 115dp
            // offset is reduced by half the unused screen width. Example at density 3, screen
            // 2400, cell 1800: 345 - 300 = 45.
            if (cellWidth < screenWidth && measuredWidth < screenWidth) {
                L.i(TAG, "setLayoutPosition   横屏 mCellW < screenWidth");
                startX = DensityUtil3.dp2px(getContext(), DP_OFFSET_PORTRAIT)
                    - ((screenWidth - cellWidth)) / 2;
            } else {
                L.i(TAG, "setLayoutPosition   横屏");
                startX = DensityUtil3.dp2px(getContext(), DP_OFFSET_PORTRAIT);
            }
            // The box spans the landscape width and ends 48dp above the screen bottom. With screen
            // height 1080 at density 3, endY = 936 and startY = 936 - 240 = 696.
            endX = startX + widthLandscape;
            endY = screenHeight - DensityUtil3.dp2px(getContext(), DP_NAME_MIN);
            startY = endY - nameHeightLandscape - positionHeightLandscape;

            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.xy_face_view_name_big));
            positionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.xy_face_view_position_small));
            viewWidth = widthLandscape;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // A cell shorter than the screen anchors the plate to the cell's own bottom. Example
            // at density 3 with cell height 800: endY = 710 and startY = 710 - 168 = 542.
            if (cellHeight < screenHeight && measuredHeight < screenHeight) {
                L.i(TAG, "setLayoutPosition   竖屏 - mCellH < screenHeight");
                startX = DensityUtil3.dp2px(getContext(), DP_MARGIN_SIDE);
                endY = cellHeight - DensityUtil3.dp2px(getContext(), DP_MARGIN_SIDE);
                startY = endY - nameHeightPortrait - positionHeightPortrait;

                endX = startX + widthPortrait;
            } else {
                // Otherwise the plate sits 30dp from the left and 30dp above the screen bottom.
                L.i(TAG, "setLayoutPosition   竖屏- mCellH = screenHeight");
                startX = DensityUtil3.dp2px(getContext(), DP_MARGIN_SIDE);
                endX = startX + widthPortrait;
                endY = screenHeight - DensityUtil3.dp2px(getContext(), DP_MARGIN_SIDE_PORTRAIT);
                startY = endY - nameHeightPortrait - positionHeightPortrait;
            }

            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.xy_face_view_name_small));
            positionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.xy_face_view_position_small));
            viewWidth = widthPortrait;
        }

        // The computed box is written straight onto rootView's edges and holds until the next
        // layoutContent call.
        rootView.setLeft(getStartX());
        rootView.setRight(getEndX());
        rootView.setTop(getStartY());
        rootView.setBottom(getEndY());
    }

    @Override
    public int getStartX() {
        return startX;
    }

    @Override
    public int getStartY() {
        return startY;
    }

    @Override
    public int getEndX() {
        return endX;
    }

    @Override
    public int getEndY() {
        return endY;
    }

    @Override
    public int getViewWidth() {
        return viewWidth;
    }

    @Override
    public int getDefaultHeight() {
        // Both defaults are 0; this view offers no preferred size.
        return 0;
    }

    @Override
    public int getDefaultWidth() {
        return 0;
    }

    @Override
    public void setContentSize(int w, int h) {
        // Read by layoutContent, which compares it against the screen size. If it is still 0, the
        // narrow-cell branch is chosen: in landscape, with the same numbers as above, startX
        // becomes 345 - 1200.
        cellWidth = w;
        cellHeight = h;
    }

    @Override
    public void setMeasuredSize(int measuredWidth, int measuredHeight) {
        // The measured size must also be below the screen size for the landscape narrow-cell
        // branch, or the measured height below the screen height for the portrait one.
        this.measuredWidth = measuredWidth;
        this.measuredHeight = measuredHeight;
    }

    private float touchX;
    private float touchY;

    @Override
    public void setTouchPoint(float translationX, float translationY) {
        touchX = translationX;
        touchY = translationY;
    }

    private int cellWidth;
    private int cellHeight;

    private int measuredWidth;
    private int measuredHeight;

    private int offsetX;
    private int offsetY;

    private int nameHeightCell, positionHeightCell;


    /**
     * Nameplate sizes and offsets
     */
    private static final int DP_OFFSET_LANDSCAPE = 80;
    /**
     * DP_OFFSET_PORTRAIT is the left offset that layoutContent applies to the landscape plate.
     */
    private static final int DP_OFFSET_PORTRAIT = 115;
    private static final int DP_NAME_HEIGHT_LANDSCAPE = 48;
    private static final int DP_NAME_HEIGHT_PORTRAIT = 34;
    private static final int DP_POSITION_HEIGHT_LANDSCAPE = 32;
    private static final int DP_POSITION_HEIGHT_PORTRAIT = 22;
    private static final int DP_WIDTH_LANDSCAPE = 292;
    private static final int DP_WIDTH_PORTRAIT = 244;

    /**
     * Nameplate default dimensions
     */
    private static final int DP_MARGIN_SIDE = 30;
    private static final int DP_MARGIN_SIDE_PORTRAIT = 30;
    private static final int DP_MARGIN_TOP = 10;
    private static final int DP_WIDTH = 292;
    private static final int DP_WIDTH_LARGE = 247;
    private static final int DP_WIDTH_SMALL = 244;
    /**
     * The unsuffixed constants size the landscape plate and the _SMALL ones the portrait plate;
     * initViews converts them with dp2px.
     */
    private static final int DP_NAME_HEIGHT = 48;
    private static final int DP_NAME_HEIGHT_SMALL = 34;
    private static final int DP_POSITION_HEIGHT = 32;
    private static final int DP_POSITION_HEIGHT_SMALL = 22;
    /**
     * Other constants
     */
    private static final int DP_OFFSET_LARGE = 225;
    /**
     * Gap in dp between the landscape plate's bottom edge and the screen bottom.
     */
    private static final int DP_NAME_MIN = 48;
    /**
     * Large view width threshold
     */
    public static final int LARGE_WIDTH_THRESHOLD = 360;
}
