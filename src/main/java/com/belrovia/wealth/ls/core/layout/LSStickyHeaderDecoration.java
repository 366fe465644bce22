/*
 * Draws a copy of the nearest sticky card's view pinned over the top of the list, with no help
 * from the adapter. On each draw pass, drawHeader finds the sticky card at or above the first
 * visible item, measures and lays out its sticky view, computes how far a following sticky item
 * pushes it up, and paints it shifted by that amount. The chosen header view and the offset are
 * kept in fields so LSItemTouchListener can hit-test and forward touches; bindData must supply the
 * card list before the first draw.
 */
package com.belrovia.wealth.ls.core.layout;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belrovia.wealth.ls.core.container.page.LSViewHolder;

import java.util.List;

import taurus.Card;
import taurus.CardContainerManager;
import taurus.CardPosition;
import taurus.IndexCalculator;
import taurus.ListUtils;
import taurus.TabCardContainer;
import taurus.TraceLog;

/**
 * 完全不依赖 adapter 的 sticky header 实现，需要自己进行布局控制和绘制
 *
 */

public class LSStickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final static String TAG = "LSStickyHeaderDecorationSticky";

    private int headerHeight; // 当前 header 高度
    private List<Card> cards;
    private View headerView;
    /**
     * Vertical shift, in pixels, at which the header was last drawn: zero or negative from a
     * pushing item, plus the card's stickyOffset converted from dp.
     */
    private int offset = 0; // 计算出来的 offset

    public void bindData(CardContainerManager cardContainerManager) {
        this.cards = cardContainerManager.getCardContainers();
    }

    public View getHeaderView() {
        return headerView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        drawHeader(c, parent);
    }

    private void layoutHeader(ViewGroup parent, View header) {
        // The header takes the full list width exactly and whatever height it wants, both adjusted
        // by the list padding and its own layout params, so the header view must carry layout
        // params.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                header.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                header.getLayoutParams().height);

        header.measure(childWidth, childHeight);

        // Laid out at the origin; its place on screen comes only from the canvas translation in
        // drawHeaderAt.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        headerHeight = header.getMeasuredHeight();
    }

    private void drawHeader(Canvas c, RecyclerView parent) {
        View firstView = parent.getChildAt(0);
        if (firstView == null) {
            return;
        }

        int firstPos = parent.getChildAdapterPosition(firstView);
        // A first child that reports no adapter position (-1) gets no header for this frame.
        if (firstPos == -1) {
            return;
        }

        HeaderInfo headerInfo = findHeader(firstPos, firstView, parent);
        if (headerInfo != null) {

            // 处理当前 header 高度
            headerView = headerInfo.view;
            layoutHeader(parent, headerView);

            // 如果 header 处于需要顶部覆盖的状态
            offset = calcOffset(parent, headerInfo);
            CardPosition currCardPosition = IndexCalculator.locateByIndex(headerInfo.position, cards);
            if (currCardPosition != null && currCardPosition.card != null && currCardPosition.card.getCardStyle() != null) {
                offset += ListUtils.dpToPx(parent.getContext(), currCardPosition.card.getCardStyle().stickyOffsetTop);
            }
            TraceLog.info2(TAG, "need draw header, offset is: " + offset);

            drawHeaderAt(c, headerView, offset);
        }
    }

    private HeaderInfo findHeader(int firstPos, View firstView, RecyclerView parent) {


        // 从头部进行遍历，知道找到适合的 stickyView
        for (int pos = firstPos; pos >= 0; pos--) {
            CardPosition cardPosition = IndexCalculator.locateByIndex(pos, cards);
            if (null == cardPosition) {
                continue;
            }

            // tab 不能参与吸顶
            if (cardPosition.card instanceof TabCardContainer) {
                if (cardPosition.itemIndex > 0) {
                    continue;
                }
            }

            Card perhapsCard = cardPosition.card;
            TraceLog.info2(TAG, "adapter position: " + pos + ", card: " + perhapsCard.getCardType());
            LSViewHolder stickyViewHolder = perhapsCard.createStickyViewHolder(parent);

            // 不可粘性的 card 自动过滤
            if (!canStick(perhapsCard, stickyViewHolder)) {
                continue;
            }

            // 需要将粘性 card 重新设置，更新粘性 view 内容
            if (pos != firstPos || firstView.getTop() < 0) { // 首项的特殊处理，很有可能从顶部消失了，需要重新构造它，在最顶部可见
                perhapsCard.rebindSticky();
                return new HeaderInfo(perhapsCard, stickyViewHolder.itemView, pos);
            }
        }

        TraceLog.info2(TAG, "findHeader adapter position: " + firstPos + ", header is null ");
        return null;
    }

    /**
     * Finds the first visible child belonging to a different sticky card and returns how far it
     * pushes the header up. The header spans 0 to its height; with height 100 and the next sticky
     * item's top at 60, the result is 60 - 100 = -40, so the header is drawn from -40 to 60. A top
     * above 100 returns 0 at once; a negative top fails both tests and the loop moves on.
     */
    private int calcOffset(RecyclerView parent, HeaderInfo currHeader) {

        // 当前 header 的边界底部
        int currHeaderBottom = currHeader.view.getBottom();
        int currHeaderTop = currHeader.view.getTop();

        // 寻找出调整后的下一个 header
        for (int i = 0; i < parent.getChildCount(); i++) {

            View candidateChild = parent.getChildAt(i);
            final int adapterPosition = parent.getChildAdapterPosition(candidateChild);
            if (adapterPosition == currHeader.position) {
                continue;
            }

            CardPosition cardPosition = IndexCalculator.locateByIndex(adapterPosition, cards);
            if (null == cardPosition) {
                continue;
            }

            if (cardPosition.card == currHeader.card) {
                continue;
            }

            Card perhapsCard = cardPosition.card;
            LSViewHolder stickyViewHolder = perhapsCard.createStickyViewHolder(parent);
            if (!canStick(perhapsCard, stickyViewHolder)) {
                continue;
            }

            TraceLog.info2(TAG, "candidateChild: " + perhapsCard.getCardType()
                    + ", candidate top :" + candidateChild.getTop()
                    + ", current bottom: " + currHeaderBottom);
            if (candidateChild.getTop() > currHeaderBottom) { // 最接近的item高于当前的顶部边界，直接返回0
                return 0;
            } else if (candidateChild.getTop() <= currHeaderBottom // 当前 item 进入边界，需要返回偏移量，将标头顶上去
                    && candidateChild.getTop() >= currHeaderTop) { // 当前 item 在 header 上面不久
                return candidateChild.getTop() + 0 - currHeaderBottom;
            }
        }

        return 0;
    }

    private void drawHeaderAt(Canvas c, View headerView, int offset) {
        c.save();
        // Saving and restoring the canvas keeps the translation from affecting anything drawn
        // after the header.
        c.translate(0, offset);
        headerView.draw(c);
        c.restore();
    }

    public int getOffset() {
        return offset;
    }

    /**
     * 粘性 item
     */
    static final class HeaderInfo {
        Card card;
        View view;
        int position;

        HeaderInfo(Card card, View view, int position) {
            this.card = card;
            this.view = view;
            this.position = position;
        }
    }

    private boolean canStick(Card card, LSViewHolder viewHolder) {
        if (!card.isSticky()) {
            return false;
        }

        if ((viewHolder == null || viewHolder.itemView == null)) {
            return false;
        }

        return true;
    }
}
