/*
 * Gives each card in the list a top gap above its first item and a bottom gap below its last item,
 * sized from the card's style, and fills those gaps with two separately colored paints.
 * getMarginInfo maps a child's adapter position to its card and item index and decides which edges
 * apply; getItemOffsets reserves the space and onDrawOver paints it. bindData must run before the
 * list is laid out, since both paths read the card list and bounds holder it stores.
 */
package com.belrovia.wealth.ls.core.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import taurus.Card;
import taurus.CardContainerManager;
import taurus.CardPosition;
import taurus.IndexCalculator;

/**
 * 分隔线 decoration
 *
 */
public class LSMarginDecoration extends RecyclerView.ItemDecoration {

    private List<Card> cards;
    private CardContainerManager.CardBoundsHolder sectionConfig;

    private Paint topPaint = new Paint();
    private Paint bottomPaint = new Paint();

    /**
     * When set, the very first card loses its top gap and the very last card loses its bottom gap,
     * as judged by the bounds holder.
     */
    private boolean skipFirst, skipLast;

    public LSMarginDecoration(boolean skipFirst, boolean skipLast) {
        this.skipFirst = skipFirst;
        this.skipLast = skipLast;
    }

    public void bindData(CardContainerManager cardContainerManager) {
        this.cards = cardContainerManager.getCardContainers();
        this.sectionConfig = cardContainerManager.getBoundsHolder();
    }

    public void setTopColor(@ColorInt int color) {
        topPaint.setColor(color);
    }

    public void setBottomColor(@ColorInt int color) {
        bottomPaint.setColor(color);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        applyOffsets(outRect, view, parent);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        drawMargins(c, parent);
    }

    private void applyOffsets(Rect outRect, View view, RecyclerView parent) {
        MarginInfo markInfo = getMarginInfo(view, parent);
        if (markInfo == null) {
            return;
        }

        // Only the edges that apply are written; the other sides keep what super left, which is
        // zero.
        if (markInfo.top) {
            outRect.top = markInfo.card.getCardStyle().topMargin;
        }
        if (markInfo.bottom) {
            outRect.bottom = markInfo.card.getCardStyle().bottomMargin;
        }
    }

    private void drawMargins(Canvas c, RecyclerView parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            MarginInfo markInfo = getMarginInfo(child, parent);
            if (markInfo == null) {
                continue;
            }

            if (markInfo.top) {
                // The strip spans the list width inside its horizontal padding and runs from
                // marginTop pixels above the child down to its top, exactly the space reserved in
                // applyOffsets.
                int topMarginTop = child.getTop() - markInfo.card.getCardStyle().topMargin;
                int topMarginBottom = child.getTop();

                int topMarginLeft = parent.getPaddingLeft();
                int topMarginRight = parent.getWidth() - parent.getPaddingRight();

                Rect topMargin = new Rect(topMarginLeft, topMarginTop, topMarginRight, topMarginBottom);
                c.drawRect(topMargin, topPaint);
            }
            if (markInfo.bottom) {

                int bottomMarginTop = child.getBottom();
                int bottomMarginBottom = child.getBottom() + markInfo.card.getCardStyle().bottomMargin;

                int bottomMarginLeft = parent.getPaddingLeft();
                int bottomMarginRight = parent.getWidth() - parent.getPaddingRight();

                Rect bottomMargin = new Rect(bottomMarginLeft, bottomMarginTop, bottomMarginRight, bottomMarginBottom);
                c.drawRect(bottomMargin, bottomPaint);
            }
        }
    }

    /**
     * Returns null when the position maps to no card, in which case the child gets no gap and
     * nothing is drawn for it.
     */
    private MarginInfo getMarginInfo(View view, RecyclerView parent) {

        // 根据 view 的 position 和 cards,计算 card 在 list 中的 index
        int adapterPosition = parent.getChildAdapterPosition(view);
        CardPosition cardPosition = IndexCalculator.locateByIndex(adapterPosition, cards);
        if (cardPosition == null) {
            return null;
        }

        // 是否是 section 的项，是的话，如果被要求过滤，跳过
        boolean top = cardPosition.itemIndex == 0;
        if (top
                && skipFirst
                && sectionConfig.isFirstCard(cardPosition.card)) {
            top = false;
        }

        // A card with one item is both first and last, so it gets both gaps; with three items,
        // index 0 gets the top gap, index 2 the bottom gap and index 1 neither.
        boolean bottom = cardPosition.itemIndex == cardPosition.card.getItemCount2() - 1;
        if (bottom
                && skipLast
                && sectionConfig.isLastCard(cardPosition.card)) {
            bottom = false;
        }

        return new MarginInfo(cardPosition.card, top, bottom);
    }

    /**
     * Which card a child belongs to and whether its top and bottom gaps apply.
     */
    static final class MarginInfo {
        Card card;

        boolean top;

        boolean bottom;

        MarginInfo(Card card, boolean top, boolean bottom) {
            this.card = card;
            this.top = top;
            this.bottom = bottom;
        }
    }
}
