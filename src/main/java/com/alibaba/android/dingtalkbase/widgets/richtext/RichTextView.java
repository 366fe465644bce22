/*
 * Turns a list of typed rich-text blocks into a vertical stack of Android views, in two phases.
 * The static measuring methods (calculateBlocksHeight, computeBlocksWidth and the table and code
 * helpers) walk the block tree for a given width. They leave their results on the blocks
 * themselves: ids, built spannables, spacing values, table column widths and row heights, and a
 * pre-measured CodeBlockView. The render methods then read those cached values to size views, so
 * measureHeightForWidth must run before render for tables to appear and for precomputed text and
 * code sizes to be used. Horizontal scroll positions of code blocks and tables are kept in the
 * context's extras map, so they survive rebuilding the views.
 */
package com.alibaba.android.dingtalkbase.widgets.richtext;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalkbase.widgets.richtext.code.CodeBlockView;
import com.alibaba.android.dingtalkbase.widgets.views.DDMeasureTextView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.AppResources;
import taurus.ActivityUtils;
import taurus.JsonUtils3;
import taurus.FileExtensionParser;
import taurus.ThemeConfig;
import taurus.TextViewUtils;
import taurus.Executable;
import taurus.ImageDelegate;
import taurus.LayoutDelegate;
import taurus.LineInfo;
import taurus.RichTextNode;
import taurus.RichTextContext;
import taurus.RichTextUtils;
import taurus.TextContent;
import taurus.CodeBlockElement;
import taurus.BlockSpacingStyle;
import taurus.DividerElement;
import taurus.FallbackElement;
import taurus.ImageElement;
import taurus.ImageLineUtils;
import taurus.PrefixedContentData;
import taurus.PrefixedContentElement;
import taurus.LineHeightElement;
import taurus.SpacerElement;
import taurus.QuoteData;
import taurus.QuoteElement;
import taurus.QuoteViewHelper;
import taurus.TableData;
import taurus.TableHeadRow;
import taurus.TableCell;
import taurus.TableElement;
import taurus.TableBodyRow;
import taurus.TableStyle;
import taurus.RichTextElement;

/**
 * 展示富文本
 */
public class RichTextView extends LinearLayout {
    /**
     * Keys in the context's extras map. Each holds a Map from context tag to a horizontal scroll
     * offset in pixels, one map for code blocks and one for tables.
     */
    private static final String codeScrollUnitKey = "code_scroll_unit";
    private static final String tableScrollUnitKey = "table_scroll_unit";

    /**
     * Context used by parsing, measuring and rendering; it supplies the renderer, delegates, node,
     * tag and the extras map that holds scroll offsets. Set it before setRichTextData, because
     * parsing reads it.
     */
    private RichTextContext envInfo;
    /**
     * Parsed block tree; measuring writes cached results onto these objects and rendering reads
     * them back.
     */
    private List<LineInfo> blocks;
    /**
     * Results of measureWidth and measureHeightForWidth, returned by the two getters; both stay 0
     * until those methods run.
     */
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Width last passed to measureHeightForWidth; render and measureWidth both use it, so it must
     * be set before either is called.
     */
    private int width;

    /**
     * Process-wide cache of the debug test file; once it is loaded, even as an empty string, the
     * file is not read again.
     */
    private static String testContent;

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRichTextEnvInfo(RichTextContext richTextContext) {
        this.envInfo = richTextContext;
    }

    /**
     * Parses the text into a JSONObject with fastjson and hands it to the JSONObject overload.
     */
    public void setRichTextData(String content) {
        setRichTextData(JSON.parseObject(content));
    }

    /**
     * 设置富文本数据，然后调用render方法来渲染
     *
     * @param richText 富文本数据
     */
    public void setRichTextData(JSONObject richText) {
        // Parsing uses envInfo as it stands at this moment, so setRichTextEnvInfo has to come
        // first.
        blocks = RichTextUtils.parseNodes(richText, envInfo);
        // In debug running mode, non-empty test file content replaces the parsed blocks entirely;
        // a missing or empty file keeps the parsed result.
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            String string = loadRichTextTestData(getContext());
            if (!TextUtils.isEmpty(string)) {
                JSONArray jsonArray = JsonUtils3.parseArray(string);
                blocks = RichTextUtils.parseNodeItems(jsonArray, envInfo);
            }
        }
    }

    /**
     * Takes the list as given without measuring it; measureHeightForWidth still has to run before
     * render so the cached sizes and table data exist.
     */
    public void setRichTextData(List<LineInfo> nodeList) {
        this.blocks = nodeList;
    }

    // 类型: 1 文本, 2 图片, 3 引用, 4 兜底, 5/6 空白, 7 分割线, 8 带前缀内容, 9 表格, 10 代码块
    private void renderBlocks(LinearLayout parent, int width, List<LineInfo> blocks, boolean isInnerQuote, final RichTextContext richTextContext, int textViewGravity) {
        // Every container filled through here stacks its blocks vertically, and the orientation is
        // set even when there are no blocks to add.
        parent.setOrientation(VERTICAL);
        if (blocks == null || blocks.size() == 0) {
            return;
        }
        int cnt = blocks.size();
        // Dispatches each block on its type code, casting it to the matching element class; codes
        // outside 1 to 10 add no view. The cases follow the same codes as calculateBlocksHeight,
        // so each kind is drawn the way it was measured.
        for (int i = 0; i < cnt; i++) {
            LineInfo block = blocks.get(i);
            if (block.getType() == 1) {
                renderTextBlock(parent, (RichTextElement) block, richTextContext, textViewGravity);
            } else if (block.getType() == 2) {
                // Type 2 blocks are image elements, which renderQuoteBlock passes straight to
                // ImageLineUtils together with the context's layout delegate, node and image
                // delegate.
                renderQuoteBlock(parent, width, (ImageElement) block, richTextContext.getLayoutDelegate(), richTextContext.getNode(), richTextContext.getImageDelegate());
            } else if (block.getType() == 3) {
                // The quote learns whether it is first or last in this list and whether it sits
                // inside another quote; QuoteViewHelper uses these flags to choose its margins, as
                // calculateBlocksHeight does when measuring.
                renderQuote(parent, width, (QuoteElement) block, isInnerQuote, i == 0, i == (cnt - 1), richTextContext, textViewGravity);
            } else if (block.getType() == 4) {
                renderFallback(parent, (FallbackElement) block);
            } else if (block.getType() == 5) {
                renderSpacer(parent, (LineHeightElement) block);
            } else if (block.getType() == 6) {
                renderSpacer(parent, (SpacerElement) block);
            } else if (block.getType() == 7) {
                renderDivider(parent, (DividerElement) block);
            } else if (block.getType() == 8) {
                renderInlineBlock(parent, width, (PrefixedContentElement) block, richTextContext, textViewGravity);
            } else if (block.getType() == 9) {
                renderTable(parent, width, (TableElement) block, richTextContext);
            } else if (block.getType() == 10) {
                renderCodeBlock(parent, width, (CodeBlockElement) block, richTextContext);
            }
        }
    }


    /**
     * Adds a code block, reusing the CodeBlockView that measureCodeBlockHeight built and stored on
     * the block, and creating one only if measuring did not. Missing data or empty text adds
     * nothing, matching the height of 0 measuring gives such a block.
     */
    private void renderCodeBlock(LinearLayout parent, int width, final CodeBlockElement block, final RichTextContext richTextContext) {
        if (block.getData() == null) {
            return;
        }
        TextContent data = block.getData();
        if (TextUtils.isEmpty(data.getText())) {
            return;
        }

        Context context = parent.getContext();
        CodeBlockView codeBlockView = block.getCodeBlockView();
        BlockSpacingStyle style = block.getStyle();
        // A new view gets the same setup and inner padding that measureCodeBlockHeight applies, so
        // it lays out the same way a measured one would.
        if (codeBlockView == null) {
            codeBlockView = new CodeBlockView(context);
            codeBlockView.setup(data.getText(), data.getLabel(), richTextContext, richTextContext.getTag(), block.getId());
            codeBlockView.setInnerPadding(
                    ActivityUtils.dpToPx(context, style.leftPadding),
                    ActivityUtils.dpToPx(context, style.topPadding),
                    ActivityUtils.dpToPx(context, style.rightPadding),
                    ActivityUtils.dpToPx(context, style.bottomPadding)
            );
        }

        // The saved offset is looked up by the context tag together with the block id, so each
        // code block rendered with the same tag keeps its own entry. The listener below keeps that
        // entry current as the user scrolls.
        final String cacheKey = scrollCacheKey(richTextContext, block);
        codeBlockView.setCurHScrollValue(getCodeScrollOffset(richTextContext, cacheKey));
        // 监听CodeBlockView的横向滚动事件
        codeBlockView.setHScrollChangeListener(new CodeBlockView.HScrollChangeListener() {
            @Override
            public void onHScrollChanged(int curHScrollValue) {
                setCodeScrollOffset(richTextContext, cacheKey, curHScrollValue);
            }
        });

        int calculateH;
        LineInfo.Spacing bottomSpacing = block.getBottomSpacing();

        int leftMar = ActivityUtils.dpToPx(context, style.leftMargin);
        int rightMar = ActivityUtils.dpToPx(context, style.rightMargin);

        // Content width is the available width minus the style's side margins; those margins are
        // applied again through the layout params below.
        int layoutWidth = width - leftMar - rightMar;

        // With no measured height stored, the view is measured here at the exact content width and
        // capped at 486dp.
        if (bottomSpacing == null) {  // 没有预计算
            int maxDpToPx = ActivityUtils.dpToPx(context, 486.0F);
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(layoutWidth, View.MeasureSpec.EXACTLY);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxDpToPx, View.MeasureSpec.AT_MOST);
            codeBlockView.measure(widthMeasureSpec, heightMeasureSpec);
            calculateH = codeBlockView.getMeasuredHeight();
        } else {
            // measureCodeBlockHeight stored the view's height plus its top and bottom margins, so
            // the margins are taken back off. At density 2 with 8dp margins, a stored 332 gives
            // 332 - 16 - 16 = 300 px for the view.
            calculateH = bottomSpacing.value - ActivityUtils.dpToPx(context, style.topMargin) - ActivityUtils.dpToPx(context, style.bottomMargin);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                layoutWidth,
                calculateH
        );

        layoutParams.topMargin = ActivityUtils.dpToPx(context, style.topMargin);
        layoutParams.leftMargin = ActivityUtils.dpToPx(context, style.leftMargin);
        layoutParams.bottomMargin = ActivityUtils.dpToPx(context, style.bottomMargin);
        layoutParams.rightMargin = ActivityUtils.dpToPx(context, style.rightMargin);

        parent.addView(codeBlockView, layoutParams);
    }

    /**
     * Builds a table as absolutely positioned views inside one FrameLayout: cell backgrounds and
     * contents first, then the border lines. It needs the column widths and row heights that
     * layoutTable stored on the TableData during calculateBlocksHeight; without them it adds
     * nothing.
     */
    private void renderTable(LinearLayout parent, int width, TableElement block, final RichTextContext richTextContext) {
        TableData data = block.getData();
        int columnCount = data.getColumnCount();
        if (columnCount <= 0) {
            return;
        }
        // 表格属性
        TableStyle style = block.getStyle();
        Context context = parent.getContext();

        int cellLeftMargin = ActivityUtils.dpToPx(context, style.getCellLeftMargin());
        int cellRightMargin = ActivityUtils.dpToPx(context, style.getCellRightMargin());
        int cellTopMargin = ActivityUtils.dpToPx(context, style.getCellTopMargin());
        int cellBottomMargin = ActivityUtils.dpToPx(context, style.getCellBottomMargin());

        // 各行属性
        List<TableHeadRow> headRows = data.getHeaderRows();
        List<TableBodyRow> bodyRows = data.getBodyRows();

        // Despite its name, the array stored as column positions holds each row's height, indexed
        // from 0 over the header rows and then the body rows, in the order layoutTable fills it.
        SparseArray<Integer> rowPositions = data.getColumnPositions();
        SparseArray<Integer> columnWidths = data.getColumnWidths();
        if (rowPositions == null || columnWidths == null) {
            return;
        }

        // Both arrays are cleared once read, so one measuring pass serves one render; rendering
        // the same block again without re-measuring returns at the null check above. Clearing the
        // widths also makes measureTableWidth compute them afresh on its next call.
        data.setColumnPositions(null);
        data.setColumnWidths(null);
        FrameLayout group = new FrameLayout(context);
        int tableBorderWidth = ActivityUtils.dpToPx(context, style.getBorderWidth());
        // Positions start just past the outer border line. Each cell then advances by its column
        // width plus one border width, and each row by its height plus one border width, leaving
        // room for the line drawn between them.
        int currentY = tableBorderWidth;
        int rowIndex = 0;
        // 渲染表头
        {
            // Header rows always get a background: the row's theme color when the token resolves
            // and parses, otherwise the common stamp color.
            for (TableHeadRow row : headRows) {
                String bgColorToken = row.getBgColorToken();
                Integer bgColor = null;
                if (!TextUtils.isEmpty(bgColorToken)) bgColor = parseColorOrNull(bgColorToken);
                if (bgColor == null) {
                    bgColor = ContextCompat.getColor(context, AppResources.ColorIds.ui_common_stamp_color);
                }
                int currentX = tableBorderWidth;
                List<TableCell> cells = row.getCells();
                int cellCount = cells.size();
                // Cell i of a row is placed in column i and uses that column's measured width; the
                // row index picks the row height.
                for (int i = 0; i < cellCount; i++) {
                    renderCell(
                            context, group,
                            cells.get(i),
                            rowPositions, columnWidths,
                            i, rowIndex,
                            cellLeftMargin, cellRightMargin, cellTopMargin, cellBottomMargin,
                            currentY, currentX,
                            true, bgColor,
                            richTextContext
                    );
                    currentX += columnWidths.get(i) + tableBorderWidth;
                }
                currentY += rowPositions.get(rowIndex) + tableBorderWidth;
                rowIndex++;
            }
        }

        // 渲染内容
        {
            // Body rows get a background only when their color token resolves to a parsable color;
            // otherwise shouldDrawBg is false and the 0 passed as the color is never drawn.
            for (TableBodyRow row : bodyRows) {
                String bgColorToken = row.getBgColorToken();
                Integer bgColor = null;
                boolean shouldDrawBg;
                if (!TextUtils.isEmpty(bgColorToken)) {
                    bgColor = parseColorOrNull(bgColorToken);
                }
                if (bgColor != null) {
                    shouldDrawBg = true;
                } else {
                    shouldDrawBg = false;
                    bgColor = 0;
                }

                int currentX = tableBorderWidth;
                List<TableCell> cells = row.getCells();
                int cellCount = cells.size();
                for (int i = 0; i < cellCount; i++) {
                    renderCell(
                            context, group,
                            cells.get(i),
                            rowPositions, columnWidths,
                            i, rowIndex,
                            cellLeftMargin, cellRightMargin, cellTopMargin, cellBottomMargin,
                            currentY, currentX,
                            shouldDrawBg, bgColor,
                            richTextContext
                    );
                    currentX += columnWidths.get(i) + tableBorderWidth;
                }
                currentY += rowPositions.get(rowIndex) + tableBorderWidth;
                rowIndex++;
            }
        }

        // Border lines use the style's theme color when it resolves and parses, and the common
        // light line color otherwise.
        String lineColorToken = style.getLineColorToken();
        Integer lineColor = TextUtils.isEmpty(lineColorToken) ? null : parseColorOrNull(lineColorToken);
        if (lineColor == null) {
            lineColor = ContextCompat.getColor(context, AppResources.ColorIds.ui_common_line_light_color);
        }

        // 渲染横线
        int currentTop = 0;
        {
            // Horizontal lines span the full table width including borders. One is drawn at the
            // top of each row and one more below the last, so n rows give n + 1 lines. For rows of
            // 40 and 50 px with a 1 px border, lines sit at 0, 41 and 92, and currentTop ends at
            // 93, the full table height.
            int wholeWidth = sumColumnWidths(tableBorderWidth, columnWidths);
            int cnt = rowPositions.size();
            for (int i = 0; i < cnt; i++) {
                View tr = new View(context);
                tr.setBackgroundColor(lineColor);
                FrameLayout.LayoutParams lpLine = new FrameLayout.LayoutParams(wholeWidth, tableBorderWidth);
                lpLine.topMargin = currentTop;
                group.addView(tr, lpLine);
                currentTop += rowPositions.get(i) + tableBorderWidth;
            }

            // 最底下再补一根
            View br = new View(context);
            br.setBackgroundColor(lineColor);
            FrameLayout.LayoutParams brLp = new FrameLayout.LayoutParams(wholeWidth, tableBorderWidth);
            brLp.topMargin = currentTop;
            group.addView(br, brLp);
            currentTop += tableBorderWidth;

            // 上 0 下 cnt 横着有 cnt + 1 条线
            int cntColumn = columnWidths.size();
            int currentLeft = 0;
            // With the total height now known, vertical lines run the whole height: one at the
            // left of each column and one more at the far right, so n columns give n + 1 lines.
            for (int i = 0; i < cntColumn; i++) {
                int width1 = columnWidths.get(i);
                View lr = new View(context);
                lr.setBackgroundColor(lineColor);
                FrameLayout.LayoutParams lrLp = new FrameLayout.LayoutParams(tableBorderWidth, currentTop);
                lrLp.leftMargin = currentLeft;
                group.addView(lr, lrLp);
                currentLeft += width1 + tableBorderWidth;
            }
            // 最右边再补一根
            View br0 = new View(context);
            br0.setBackgroundColor(lineColor);
            FrameLayout.LayoutParams br0Lp = new FrameLayout.LayoutParams(tableBorderWidth, currentTop);
            br0Lp.leftMargin = currentLeft;
            group.addView(br0, br0Lp);
        }


        // 加 margin
        int leftMargin = ActivityUtils.dpToPx(context, style.getLeftMargin());
        int rightMargin = ActivityUtils.dpToPx(context, style.getRightMargin());
        int topMargin = ActivityUtils.dpToPx(context, style.getTopMargin());

        // Space left after the table and its side margins; a negative value means the table is
        // wider than the available width and must scroll.
        int value = width - sumColumnWidths(tableBorderWidth, columnWidths) - leftMargin - rightMargin;
        if (value < 0) { // 超出屏幕，使用 HorizontalScrollView
            int scrollViewWidth = width - leftMargin - rightMargin;
            LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(
                    scrollViewWidth,
                    currentTop
            );
            scrollViewParams.leftMargin = leftMargin;
            scrollViewParams.topMargin = topMargin;

            FrameLayout scrollViewContainer = new FrameLayout(context);
            // A 30dp overlay pinned to the right edge of the visible area, shown while more
            // columns lie to the right and hidden once scrolling reaches the end.
            final View fadeView = new View(context);
            // Furthest the scroll view can move, the table width minus the visible width; a 600 px
            // table in a 500 px viewport gives 100.
            final int maxScrollOffset = sumColumnWidths(tableBorderWidth, columnWidths) - scrollViewWidth;
            fadeView.setBackground(ContextCompat.getDrawable(context, AppResources.DrawableIds.rich_text_scroll_view_bg));

            // Saved offset for this tag and table id, read once when the views are built and
            // captured by the scroll view below; each table keeps its own entry, as code blocks do.
            final String tableCacheKey = scrollCacheKey(richTextContext, block);
            final int offset = getTableScrollOffset(richTextContext, tableCacheKey);
            HorizontalScrollView jtHorizontalScrollView = new HorizontalScrollView(context) {
                boolean isSet = false;

                @Override
                protected void onLayout(boolean changed, int l, int t, int r, int b) {
                    super.onLayout(changed, l, t, r, b);
                    // 测量完成，获取横向滚动的最大距离
                    if (getWidth() > 0 && getChildCount() > 0 && getChildAt(0).getWidth() > 0 && !isSet) {
                        // The flag limits the restore to the first layout in which both the scroll
                        // view and the table have a real width, since the child has no width to
                        // scroll over before then. An offset of 0 or one beyond the current
                        // maximum is left unapplied.
                        isSet = true;
                        if (offset > 0 && offset <= maxScrollOffset) {
                            scrollTo(offset, 0);
                        }
                    }
                }

                @Override
                protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                    super.onScrollChanged(l, t, oldl, oldt);
                    // Every scroll change toggles the fade overlay and records the new offset, so
                    // a table rebuilt under the same tag reopens at this position.
                    if (l == maxScrollOffset) {
                        fadeView.setVisibility(INVISIBLE);
                    } else {
                        fadeView.setVisibility(VISIBLE);
                    }
                    setTableScrollOffset(richTextContext, tableCacheKey, l);
                }
            };
            jtHorizontalScrollView.setHorizontalScrollBarEnabled(false);
            // The table group is given its exact width and height, because its children are placed
            // only through margins.
            jtHorizontalScrollView.addView(group, sumColumnWidths(tableBorderWidth, columnWidths), currentTop);

            scrollViewContainer.addView(jtHorizontalScrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            FrameLayout.LayoutParams fadeLayoutParams = new FrameLayout.LayoutParams(
                    ActivityUtils.dpToPx(context, 30.0F),
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            fadeLayoutParams.gravity = Gravity.RIGHT;

            scrollViewContainer.addView(fadeView, fadeLayoutParams);

            parent.addView(scrollViewContainer, scrollViewParams);
        } else { // 不需要scroll view
            // The table fits, so the group is added directly at its exact size with the style's
            // left and top margins.
            LinearLayout.LayoutParams groupLayoutParams = new LinearLayout.LayoutParams(
                    sumColumnWidths(tableBorderWidth, columnWidths),
                    currentTop
            );
            groupLayoutParams.leftMargin = leftMargin;
            groupLayoutParams.topMargin = topMargin;
            parent.addView(group, groupLayoutParams);
        }
    }

    /**
     * The saved-offset key of one code block or table: the context tag with the block id, so
     * each block under a tag keeps its own entry; an empty tag stays as it is.
     */
    private static String scrollCacheKey(RichTextContext richTextContext, LineInfo block) {
        return TextUtils.isEmpty(richTextContext.getTag()) ? richTextContext.getTag() : richTextContext.getTag() + "_" + block.getId();
    }

    /**
     * Thin wrappers that choose the code-block or table map in the context extras for
     * getScrollOffset and putScrollOffset.
     */
    private int getCodeScrollOffset(RichTextContext richTextContext, String cacheKey) {
        return getScrollOffset(richTextContext, cacheKey, codeScrollUnitKey);
    }

    private void setCodeScrollOffset(RichTextContext richTextContext, String cacheKey, int offset) {
        putScrollOffset(richTextContext, cacheKey, offset, codeScrollUnitKey);
    }

    private int getTableScrollOffset(RichTextContext richTextContext, String cacheKey) {
        return getScrollOffset(richTextContext, cacheKey, tableScrollUnitKey);
    }

    private void setTableScrollOffset(RichTextContext richTextContext, String cacheKey, int offset) {
        putScrollOffset(richTextContext, cacheKey, offset, tableScrollUnitKey);
    }

    /**
     * Returns 0 whenever anything on the path is missing: an empty tag, no extras map, no map
     * under this key, or no entry for the tag. The stored map is cast without a check, so these
     * keys must only ever hold a Map from String to Integer.
     */
    private int getScrollOffset(RichTextContext richTextContext, String cacheKey, String key) {
        if (TextUtils.isEmpty(cacheKey)) {
            return 0;
        }
        Map<String, Object> cache = richTextContext.getExtras();
        if (cache == null) {
            return 0;
        }
        Object offsetsObj = cache.get(key);
        if (offsetsObj == null) {
            return 0;
        }
        Map<String, Integer> offsetMap = (Map<String, Integer>) offsetsObj;
        Integer offset = offsetMap.get(cacheKey);
        if (offset == null) {
            return 0;
        }
        return offset;
    }

    /**
     * Creates the per-key map on first use and puts it into the extras so later reads find it.
     * With an empty tag or no extras map the offset is dropped.
     */
    private void putScrollOffset(RichTextContext richTextContext, String cacheKey, int offset, String key) {
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }
        Map<String, Object> cache = richTextContext.getExtras();
        if (cache == null) {
            return;
        }
        Object offsetsObj = cache.get(key);
        Map<String, Integer> offsetMap;
        if (offsetsObj == null) {
            offsetMap = new HashMap<>();
            cache.put(key, offsetMap);
        } else {
            offsetMap = (Map<String, Integer>) offsetsObj;
        }
        offsetMap.put(cacheKey, offset);
    }


    /**
     * Resolves a theme token to a color string through ThemeConfig and parses it. An unknown
     * token, or a string Color.parseColor rejects, yields null so callers can fall back to a
     * default color.
     */
    private Integer parseColorOrNull(String bgColorToken) {
        String color = ThemeConfig.getThemeString(bgColorToken);
        if (color != null) {
            try {
                return Color.parseColor(color);
            } catch (Throwable ignored) {
                // 颜色格式非法时返回 null
            }
        }
        return null;
    }


    /**
     * Adds one table cell to the group at pixel position startX, startY. currentX and currentY are
     * the column and row indexes, as the callers pass i and rowIndex; the four padding values are
     * the style's cell margins in pixels.
     */
    private void renderCell(Context context, FrameLayout group, TableCell cell,
                            SparseArray<Integer> rowPositions, SparseArray<Integer> columnWidths,
                            int currentX, int currentY,
                            int paddingLeft, int paddingRight, int paddingTop, int paddingBottom,
                            int startY, int startX,
                            boolean shouldDrawBg, int bgColor,
                            RichTextContext richTextContext) {

        List<LineInfo> blocks = cell.getContent().getChildren();
        LinearLayout realContainer = new LinearLayout(context);
        int columnWidth = columnWidths.get(currentX);
        // Content is inset by the cell margins on each side, while the background, when drawn,
        // covers the whole cell.
        int realWidth = columnWidth - paddingLeft - paddingRight;

        String alignment = cell.getStyle().getAlign();
        int textAlignmentH;
        int textViewGravityV;
        // Alignment is applied in two places: the container's gravity places its children
        // horizontally and centres them vertically, and each text view gets the same horizontal
        // gravity anchored to the top. Any value other than center or right, including null,
        // aligns left.
        if ("center".equals(alignment)) {
            textAlignmentH = Gravity.CENTER_HORIZONTAL;
            textViewGravityV = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else if ("right".equals(alignment)) {
            textAlignmentH = Gravity.RIGHT;
            textViewGravityV = Gravity.TOP | Gravity.RIGHT;
        } else {
            textAlignmentH = Gravity.LEFT;
            textViewGravityV = Gravity.TOP | Gravity.LEFT;
        }

        realContainer.setGravity(textAlignmentH | Gravity.CENTER_VERTICAL);
        // Children are rendered with the inset width passed as their available width, the same
        // width the container itself is sized to.
        renderBlocks(realContainer, realWidth, blocks, false, richTextContext, textViewGravityV);

        // Row height from layoutTable already includes the top and bottom cell margins, so
        // removing them gives the content height.
        int rowHeight = rowPositions.get(currentY);
        int realHeight = rowHeight - paddingTop - paddingBottom;

        // The background is added before the content so it is drawn underneath it in the
        // FrameLayout.
        if (shouldDrawBg) {
            View bg = new View(context);
            bg.setBackgroundColor(bgColor);
            FrameLayout.LayoutParams bgLayoutParams = new FrameLayout.LayoutParams(
                    columnWidth,
                    rowHeight
            );
            bgLayoutParams.topMargin = startY;
            bgLayoutParams.leftMargin = startX;
            group.addView(bg, bgLayoutParams);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                realWidth,
                realHeight
        );
        layoutParams.topMargin = startY + paddingTop;
        layoutParams.leftMargin = startX + paddingLeft;
        group.addView(realContainer, layoutParams);
    }

    /**
     * Adds a text block. With the WH optimisation on, the spannable cached during measuring is
     * reused unless the block was marked selectable; a selectable block is rebuilt so its callback
     * can set up link handling on this particular TextView.
     */
    private void renderTextBlock(final LinearLayout parent, RichTextElement block, RichTextContext richTextContext, int textViewGravity) {
        final TextView textView = new DDMeasureTextView(parent.getContext());
        textView.setGravity(textViewGravity);
        richTextContext.getRenderer().setTextViewParam(textView);
        Spannable richSpannable = null;
        if (RichTextUtils.isWHOptEnabled() && block != null && !block.isSelectable()) {
            richSpannable = block.getText();
        }
        if (richSpannable == null) {
            richSpannable = RichTextUtils.buildRichSpannable(block, richTextContext.getNode(), richTextContext.getRenderer(),
                    richTextContext.getUserDelegate(), richTextContext.getLinkDelegate(), new Executable() {
                        // Runs when buildRichSpannable invokes the callback: links become
                        // clickable through LinkMovementMethod, and long presses are consumed
                        // without doing anything.
                        @Override
                        public void execute() {
                            textView.setMovementMethod(LinkMovementMethod.getInstance());
                            textView.setHapticFeedbackEnabled(false);
                            // 禁用longpress事件
                            textView.setOnLongClickListener(new OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    return true;
                                }
                            });
                        }
                    });
        }
        TextViewUtils.setSpannableText(textView, richSpannable);

        // Without the optimisation, or with a null block, the text view fills the width and wraps
        // its height.
        if (!RichTextUtils.isWHOptEnabled() || block == null) {
            parent.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return;
        }
        LineInfo.Spacing topSpacing = block.getTopSpacing();
        LineInfo.Spacing bottomSpacing = block.getBottomSpacing();

        // Both spacings present means a measuring pass ran: bottomSpacing holds the measured text
        // height and topSpacing a width, used here as the exact size. calculateBlocksHeight stores
        // the available width there and computeBlocksWidth the single-line width, so the width
        // used depends on which of them ran last.
        if (topSpacing != null && bottomSpacing != null) {
            parent.addView(textView, topSpacing.value, bottomSpacing.value);
            return;
        }
        parent.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Draws the quote's vertical bar, renders the children into an inner container narrowed by the
     * bar width and content inset, and lets QuoteViewHelper place both in parent. Nested quotes
     * pass isInnerQuote as true, which together with the first and last flags selects the margins.
     */
    private void renderQuote(LinearLayout parent, int width, QuoteElement block, boolean isInnerQuote,
                             boolean isFirstBlock, boolean isLastBlock, RichTextContext richTextContext, int textViewGravity) {
        Context ctx = parent.getContext();
        ConstraintLayout container = new ConstraintLayout(ctx);
        int quoteLineWidth = ctx.getResources().getDimensionPixelOffset(AppResources.DimenIds.rich_text_quote_view_width);
        int contentLeft = ctx.getResources().getDimensionPixelOffset(AppResources.DimenIds.rich_text_quote_view_content_left);
        // 渲染引用竖线
        QuoteViewHelper.addQuoteLine(container, quoteLineWidth, block);

        // 渲染内容
        List<LineInfo> subBlocks = block.getData().getChildren();
        LinearLayout innerContainer = new LinearLayout(ctx);
        renderBlocks(innerContainer, width - contentLeft - quoteLineWidth, subBlocks, true, richTextContext, textViewGravity);
        // 组装
        QuoteViewHelper.layoutQuote(parent, container, innerContainer, contentLeft, quoteLineWidth, isInnerQuote, isFirstBlock, isLastBlock);
    }

    /**
     * Empty text adds nothing, matching calculateBlocksHeight, which counts the fixed fallback
     * height only for non-empty text.
     */
    private void renderFallback(LinearLayout parent, FallbackElement block) {
        if (TextUtils.isEmpty(block.getData().getFallbackText())) {
            return;
        }
        Context ctx = parent.getContext();
        TextView textView = new TextView(ctx);
        textView.setText(block.getData().getFallbackText());
        textView.setGravity(Gravity.CENTER);
        int height = ctx.getResources().getDimensionPixelOffset(AppResources.DimenIds.rich_text_fallback_height);
        parent.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    /**
     * Spacer types 5 and 6 both become an empty view of zero width whose height is the style's line
     * height (type 5) or gap (type 6) converted from dp to pixels.
     */
    private void renderSpacer(LinearLayout parent, LineHeightElement block) {
        View view = new View(parent.getContext());
        parent.addView(view, 0, ActivityUtils.dpToPx(parent.getContext(), block.getStyle().getLineHeight()));
    }

    private void renderSpacer(LinearLayout parent, SpacerElement block) {
        View view = new View(parent.getContext());
        parent.addView(view, 0, ActivityUtils.dpToPx(parent.getContext(), block.getStyle().getGap()));
    }

    /**
     * Divider height and all four margins come from the style in dp; its color is always the
     * common light line color.
     */
    private void renderDivider(LinearLayout parent, DividerElement element) {
        View view = new View(parent.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ActivityUtils.dpToPx(parent.getContext(), element.getStyle().getHeight()));
        layoutParams.topMargin = ActivityUtils.dpToPx(parent.getContext(), element.getStyle().getMarginTop());
        layoutParams.bottomMargin = ActivityUtils.dpToPx(parent.getContext(), element.getStyle().getMarginBottom());
        layoutParams.leftMargin = ActivityUtils.dpToPx(parent.getContext(), element.getStyle().getMarginLeft());
        layoutParams.rightMargin = ActivityUtils.dpToPx(parent.getContext(), element.getStyle().getMarginRight());
        view.setBackgroundColor(ContextCompat.getColor(parent.getContext(), AppResources.ColorIds.ui_common_line_light_color));
        parent.addView(view, layoutParams);
    }

    /**
     * Lays out a prefix text and its child blocks side by side. The prefix wraps its content with
     * a right margin equal to the style's prefix margin, and the children get the width that
     * remains after that margin and the prefix's single-line width.
     */
    private void renderInlineBlock(LinearLayout parent, int width, PrefixedContentElement block, RichTextContext richTextContext, int textViewGravity) {
        Context ctx = parent.getContext();
        LinearLayout lineLayout = new LinearLayout(ctx);
        lineLayout.setOrientation(HORIZONTAL);

        int marginLeft = ActivityUtils.dpToPx(ctx, block.getStyle().getMargin());

        TextView prefix = new DDMeasureTextView(parent.getContext());
        richTextContext.getRenderer().setTextViewParam(prefix);
        RichTextElement textElement = PrefixedContentElement.toTextElement(block);
        Spannable richSpannable = RichTextUtils.buildRichSpannable(textElement, richTextContext.getNode(), richTextContext.getRenderer(),
                richTextContext.getUserDelegate(), richTextContext.getLinkDelegate(), null);

        TextViewUtils.setSpannableText(prefix, richSpannable);

        // 设置一个marginRight
        LinearLayout.LayoutParams prefixLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        prefixLayoutParams.rightMargin = marginLeft;
        lineLayout.addView(prefix, prefixLayoutParams);

        // The prefix's single-line width, the same figure calculateBlocksHeight and
        // computeBlocksWidth subtract, so the children render at the width they were measured at.
        int singleLineWidth = richTextContext.getRenderer().calculationTextSingLineWidth(richSpannable);

        List<LineInfo> children = block.getData().getChildren();

        LinearLayout cellContainer = new LinearLayout(ctx);
        renderBlocks(cellContainer, width - marginLeft - singleLineWidth, children, true, richTextContext, textViewGravity);
        lineLayout.addView(cellContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        parent.addView(lineLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Delegates to ImageLineUtils.renderImageLine; renderBlocks sends type 2 image blocks here.
     */
    private void renderQuoteBlock(LinearLayout parent, int width, ImageElement block,
                                  LayoutDelegate delegate, RichTextNode node, ImageDelegate imageDelegate) {
        ImageLineUtils.renderImageLine(parent, width, block, delegate, node, imageDelegate);
    }

    /**
     * Stores the width for later render and measureWidth calls, then runs the measuring pass,
     * which also assigns block ids and caches the per-block results rendering reads.
     */
    public void measureHeightForWidth(int width) {
        // 测量
        this.width = width;
        measuredHeight = calculateBlocksHeight(getContext(), this.width, this.blocks, false, this.envInfo);
    }

    /**
     * Uses the width stored by measureHeightForWidth, so its result is meaningful only after that
     * call. It also rewrites the topSpacing cached on text blocks, which changes the width
     * renderTextBlock uses.
     */
    public void measureWidth() {
        this.measuredWidth = measureBlocksWidth(getContext(), this.width, this.blocks, false, this.envInfo);
    }

    public int getRichTextMeasureWidth() {
        return this.measuredWidth;
    }

    public int getRichTextMeasureHeight() {
        return this.measuredHeight;
    }

    /**
     * Renders at the width last given to measureHeightForWidth.
     */
    public void render() {
        renderWidth(width);
    }

    /**
     * Rebuilds from scratch: existing children are removed, then every block is added with
     * top-left text gravity.
     */
    public void renderWidth(int width) {
        // 渲染
        if (getChildCount() > 0) {
            removeAllViews();
        }
        renderBlocks(this, width, this.blocks, false, this.envInfo, Gravity.TOP | Gravity.LEFT);
    }

    /**
     * 初始化渲染块的位置，为后续渲染提供面积
     *
     * @param blocks 块
     * @return 富文本高度
     */
    public static int calculateBlocksHeight(Context context, int measuredWidth, List<LineInfo> blocks, boolean isInnerQuote, final RichTextContext richTextContext) {
        return calculateBlocksHeight(context, measuredWidth, blocks, isInnerQuote, richTextContext, null, false);
    }

    /**
     * Sums the heights of blocks laid out in measuredWidth pixels and caches per-block results for
     * rendering. Each block gets the id idHeader_i, or just i at top level, unless
     * useFatherHeaderOnly is set, in which case the blocks of this list keep their ids; table row
     * measuring uses that mode.
     */
    public static int calculateBlocksHeight(Context context, int measuredWidth, List<LineInfo> blocks, boolean isInnerQuote, final RichTextContext richTextContext, String idHeader, boolean useFatherHeaderOnly) {
        if (blocks == null || blocks.size() == 0) {
            return 0;
        }
        Resources resources = context.getResources();
        int totalHeight = 0;
        int cnt = blocks.size();
        for (int i = 0; i < cnt; i++) {
            String id = idHeader != null ? (idHeader + "_" + i) : (i + "");
            LineInfo line = blocks.get(i);

            if (!useFatherHeaderOnly) {
                line.setId(id);
            }

            if (line.getType() == 1) {
                // Text blocks record the width in topSpacing, the measured height in
                // bottomSpacing, and keep the built spannable, so renderTextBlock can size and
                // fill the view without building it again. If buildRichSpannable runs the
                // callback, the block is marked selectable, which makes rendering rebuild it.
                line.setTopSpacing(new LineInfo.Spacing(measuredWidth));
                final RichTextElement lineElement = (RichTextElement) line;
                Spannable richSpannable =
                        RichTextUtils.buildRichSpannable(lineElement, richTextContext.getNode(), richTextContext.getRenderer(),
                                richTextContext.getUserDelegate(), richTextContext.getLinkDelegate(), new Executable() {
                                    @Override
                                    public void execute() {
                                        lineElement.setSelectable(true);
                                    }
                                });
                lineElement.setText(richSpannable);
                int spacerH = richTextContext.getRenderer().calculationTextHeight(measuredWidth, richSpannable);
                line.setBottomSpacing(new LineInfo.Spacing(spacerH));
                totalHeight += spacerH;
            } else if (line.getType() == 2) {
                // The image line contributes whatever ImageLineUtils.getImageLineOuterWidth
                // returns for this width.
                totalHeight += ImageLineUtils.getImageLineOuterWidth(measuredWidth, (ImageElement) line);
            } else if (line.getType() == 3) {
                QuoteElement block = (QuoteElement) line;
                int quoteLineWidth = resources.getDimensionPixelOffset(AppResources.DimenIds.rich_text_quote_view_width);
                int contentLeft = resources.getDimensionPixelOffset(AppResources.DimenIds.rich_text_quote_view_content_left);
                // 渲染内容
                List<LineInfo> subBlocks = block.getData().getChildren();
                // Quote children are measured in the width left after the bar and the content
                // inset, with ids prefixed by the quote's own id. The quote's margins depend on
                // nesting and on whether it is first or last in this list.
                int calculateBlocksHeight = calculateBlocksHeight(context, measuredWidth - contentLeft - quoteLineWidth, subBlocks, true, richTextContext, id, false);
                totalHeight += calculateBlocksHeight + QuoteViewHelper.getQuoteMarginTop(context, isInnerQuote, i == 0);
                totalHeight += QuoteViewHelper.getQuoteMarginBottom(context, isInnerQuote, i == cnt - 1);
            } else if (line.getType() == 4) {
                FallbackElement block = (FallbackElement) line;
                if (!TextUtils.isEmpty(block.getData().getFallbackText())) {
                    totalHeight += resources.getDimensionPixelOffset(AppResources.DimenIds.rich_text_fallback_height);
                }
            } else if (line.getType() == 5) {
                LineHeightElement element = (LineHeightElement) line;
                totalHeight += ActivityUtils.dpToPx(context, element.getStyle().getLineHeight());
            } else if (line.getType() == 6) {
                SpacerElement element = (SpacerElement) line;
                totalHeight += ActivityUtils.dpToPx(context, element.getStyle().getGap());
            } else if (line.getType() == 7) {
                DividerElement element = (DividerElement) line;
                totalHeight += ActivityUtils.dpToPx(context, element.getStyle().getHeight());
                totalHeight += ActivityUtils.dpToPx(context, element.getStyle().getMarginTop());
                totalHeight += ActivityUtils.dpToPx(context, element.getStyle().getMarginBottom());
            } else if (line.getType() == 8) {
                PrefixedContentElement prefixedContentElement = (PrefixedContentElement) line;
                RichTextElement textElement = PrefixedContentElement.toTextElement(prefixedContentElement);
                Spannable richSpannable = RichTextUtils.buildRichSpannable(textElement, richTextContext.getNode(), richTextContext.getRenderer(),
                        richTextContext.getUserDelegate(), richTextContext.getLinkDelegate());
                // The block is as tall as the taller of the prefix text and the child blocks,
                // which are measured in the width left after the prefix margin and the prefix's
                // single-line width.
                int prefixBlockHeight = richTextContext.getRenderer().calculationTextHeight(measuredWidth, richSpannable);
                int singleLineWidth = richTextContext.getRenderer().calculationTextSingLineWidth(richSpannable);
                int cellBlockHeight = calculateBlocksHeight(context, measuredWidth - ActivityUtils.dpToPx(context, prefixedContentElement.getStyle().getMargin()) - singleLineWidth,
                        prefixedContentElement.getData().getChildren(), true, richTextContext, id, false);
                totalHeight += Math.max(cellBlockHeight, prefixBlockHeight);
            } else if (line.getType() == 9) {
                // Besides returning the height, layoutTable stores column widths and row heights
                // on the table data for renderTable.
                int height = layoutTable(context, measuredWidth, (TableElement) line, richTextContext);
                totalHeight += height;
            } else if (line.getType() == 10) {
                // The height includes the block's vertical margins and is kept in bottomSpacing;
                // renderCodeBlock subtracts those margins again to size the view.
                int height = measureCodeBlockHeight(context, measuredWidth, (CodeBlockElement) line, richTextContext);
                line.setBottomSpacing(new LineInfo.Spacing(height));
                totalHeight += height;
            }
        }
        return totalHeight;
    }

    /**
     * Builds and measures the CodeBlockView that renderCodeBlock will reuse, and returns its
     * height plus top and bottom margins. Missing data or empty text returns 0 and stores no view.
     */
    private static int measureCodeBlockHeight(Context context, int measuredWidth, CodeBlockElement block, RichTextContext richTextContext) {
        if (block.getData() == null) {
            return 0;
        }

        TextContent data = block.getData();
        if (TextUtils.isEmpty(data.getText())) {
            return 0;
        }

        CodeBlockView codeBlockView = new CodeBlockView(context);
        codeBlockView.setup(data.getText(), data.getLabel(), richTextContext, richTextContext.getTag(), block.getId());

        BlockSpacingStyle style = block.getStyle();
        codeBlockView.setInnerPadding(
                ActivityUtils.dpToPx(context, style.leftPadding),
                ActivityUtils.dpToPx(context, style.topPadding),
                ActivityUtils.dpToPx(context, style.rightPadding),
                ActivityUtils.dpToPx(context, style.bottomPadding)
        );
        block.setCodeBlockView(codeBlockView);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                measuredWidth - ActivityUtils.dpToPx(context, style.leftMargin) - ActivityUtils.dpToPx(context, style.rightMargin),
                View.MeasureSpec.EXACTLY
        );
        // (1 << 30) - 1 is the largest size a MeasureSpec can carry; with UNSPECIFIED the view may
        // take the full height its content needs, unlike the 486dp cap used when rendering without
        // this step.
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.UNSPECIFIED);
        codeBlockView.measure(widthMeasureSpec, heightMeasureSpec);
        return codeBlockView.getMeasuredHeight()
                + ActivityUtils.dpToPx(context, style.topMargin)
                + ActivityUtils.dpToPx(context, style.bottomMargin);
    }

    /**
     * Returns the table's width including borders and side margins. Column widths stored on the
     * data by layoutTable are reused; otherwise they are computed from the cells and stretched to
     * measuredWidth here without being stored.
     */
    private static int measureTableWidth(Context context, int measuredWidth, TableElement block, RichTextContext richTextContext) {
        TableData data = block.getData();
        if (data.getColumnCount() <= 0) {
            return 0;
        }
        // 表格属性
        TableStyle style = block.getStyle();

        int tableBorderWidth = ActivityUtils.dpToPx(context, style.getBorderWidth());
        SparseArray<Integer> columnWidths = data.getColumnWidths();

        int leftMargin = ActivityUtils.dpToPx(context, style.getLeftMargin());
        int rightMargin = ActivityUtils.dpToPx(context, style.getRightMargin());

        if (columnWidths == null) {
            columnWidths = new SparseArray<>(data.getColumnCount());

            int cellMaxWidth = ActivityUtils.dpToPx(context, style.getCellMaxWidth());
            int cellMinWidth = ActivityUtils.dpToPx(context, style.getCellMinWidth());

            int cellLeftMargin = ActivityUtils.dpToPx(context, style.getCellLeftMargin());
            int cellRightMargin = ActivityUtils.dpToPx(context, style.getCellRightMargin());

            // 各行属性
            List<TableHeadRow> headRows = data.getHeaderRows();
            List<TableBodyRow> bodyRows = data.getBodyRows();

            // 计算表头
            for (TableHeadRow row : headRows) {
                List<TableCell> cells = row.getCells();
                fillColumnWidths(context, cellMinWidth, cellMaxWidth, cellLeftMargin, cellRightMargin, columnWidths, cells, richTextContext);
            }

            // 计算表体
            for (TableBodyRow row : bodyRows) {
                List<TableCell> cells = row.getCells();
                fillColumnWidths(context, cellMinWidth, cellMaxWidth, cellLeftMargin, cellRightMargin, columnWidths, cells, richTextContext);
            }
            distributeTableSpace(measuredWidth, columnWidths, tableBorderWidth, leftMargin, rightMargin);
        }
        int value = sumColumnWidths(tableBorderWidth, columnWidths);
        value += (leftMargin + rightMargin);
        return value;
    }

    /**
     * Widens columns in proportion to their current widths to use up width left after borders and
     * margins; a table that fits exactly or overflows is left unchanged. For widths 100 and 300, a
     * 1 px border, no margins and 504 px available, the sum is 403 and the remainder 101, so the
     * columns become 125 and 375 after truncation, leaving up to a pixel per column unused.
     */
    private static void distributeTableSpace(int measuredWidth, SparseArray<Integer> columnWidths, int tableBorderWidth, int leftMargin, int rightMargin) {
        // 之后拉伸列宽
        int remainder = measuredWidth - sumColumnWidths(tableBorderWidth, columnWidths) - leftMargin - rightMargin;
        if (remainder > 0) {
            int totalWidth = 0;
            int size = columnWidths.size();
            for (int index = 0; index < size; index++) {
                Integer columnWidth = columnWidths.get(index);
                totalWidth += columnWidth;
            }

            size = columnWidths.size();
            for (int index = 0; index < size; index++) {
                float columnWidth = columnWidths.get(index);
                float percent = columnWidth * 1.0f / totalWidth;
                columnWidth += remainder * percent;
                columnWidths.put(index, (int) columnWidth);
            }
        }
    }

    /**
     * Total table width: every column width plus n + 1 borders for n columns, one between each
     * pair and one at each edge. Columns are read by index 0 to size - 1, so their keys must run
     * contiguously from 0.
     */
    private static int sumColumnWidths(int tableBorderWidth, SparseArray<Integer> columndWidths) {
        int value = 0;
        int size = columndWidths.size();
        for (int index = 0; index < size; index++) {
            Integer width = columndWidths.get(index);
            value += width;
        }
        value += (columndWidths.size() + 1) * tableBorderWidth;
        return value;
    }

    /**
     * Measures a table for calculateBlocksHeight: computes column widths from the cells, stretches
     * them to measuredWidth, then measures each row at those widths. Widths and row heights are
     * stored on the data for renderTable, and the result is the row heights plus n + 1 border
     * lines and the top and bottom margins.
     */
    private static int layoutTable(Context context, int measuredWidth, TableElement block, RichTextContext richTextContext) {
        TableData data = block.getData();
        if (data.getColumnCount() <= 0) {
            return 0;
        }
        // 表格属性
        TableStyle style = block.getStyle();

        int cellMaxWidth = ActivityUtils.dpToPx(context, style.getCellMaxWidth());
        int cellMinWidth = ActivityUtils.dpToPx(context, style.getCellMinWidth());

        int cellLeftMargin = ActivityUtils.dpToPx(context, style.getCellLeftMargin());
        int cellRightMargin = ActivityUtils.dpToPx(context, style.getCellRightMargin());

        int cellTopMargin = ActivityUtils.dpToPx(context, style.getCellTopMargin());
        int cellBottomMargin = ActivityUtils.dpToPx(context, style.getCellBottomMargin());

        // 各行属性
        List<TableHeadRow> headRows = data.getHeaderRows();
        List<TableBodyRow> bodyRows = data.getBodyRows();

        SparseArray<Integer> columndWidths = new SparseArray<>(data.getColumnCount());
        // 计算列宽
        // 计算表头
        for (TableHeadRow row : headRows) {
            List<TableCell> cells = row.getCells();
            fillColumnWidths(context, cellMinWidth, cellMaxWidth, cellLeftMargin, cellRightMargin, columndWidths, cells, richTextContext);
        }

        // 计算表体
        for (TableBodyRow row : bodyRows) {
            List<TableCell> cells = row.getCells();
            fillColumnWidths(context, cellMinWidth, cellMaxWidth, cellLeftMargin, cellRightMargin, columndWidths, cells, richTextContext);
        }

        // 放置
        data.setColumnWidths(columndWidths);
        int tableBorderWidth = ActivityUtils.dpToPx(context, style.getBorderWidth());
        int leftMargin = ActivityUtils.dpToPx(context, style.getLeftMargin());
        int rightMargin = ActivityUtils.dpToPx(context, style.getRightMargin());

        // The width array was stored on the data before this call, and stretching changes it in
        // place, so renderTable sees the stretched widths.
        distributeTableSpace(measuredWidth, columndWidths, tableBorderWidth, leftMargin, rightMargin);

        // 计算行高
        SparseArray<Integer> rowPositions = new SparseArray<>();
        int rowIndex = 0;
        int contentHeight = 0;

        // Row heights are keyed from 0 across the header rows and then the body rows, the same
        // order renderTable walks them.
        for (TableHeadRow row : headRows) {
            int rowHeight = measureRowHeight(context, columndWidths, cellTopMargin, cellBottomMargin, cellLeftMargin, cellRightMargin, row.getCells(), richTextContext);
            rowPositions.put(rowIndex, rowHeight);
            rowIndex++;
            contentHeight += rowHeight;
        }

        for (TableBodyRow row : bodyRows) {
            int rowHeight = measureRowHeight(context, columndWidths, cellTopMargin, cellBottomMargin, cellLeftMargin, cellRightMargin, row.getCells(), richTextContext);
            rowPositions.put(rowIndex, rowHeight);
            rowIndex++;
            contentHeight += rowHeight;
        }

        // 放置行高
        data.setColumnPositions(rowPositions);

        // 计算总高
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            // The assert takes effect only when assertions are enabled in the runtime, in addition
            // to the debug running mode.
            assert rowPositions.size() == headRows.size() + bodyRows.size();
        }
        contentHeight += (rowPositions.size() + 1) * tableBorderWidth;
        int topMargin = ActivityUtils.dpToPx(context, style.getTopMargin());
        int bottomMargin = ActivityUtils.dpToPx(context, style.getBottomMargin());
        contentHeight += topMargin;
        contentHeight += bottomMargin;

        return contentHeight;
    }

    /**
     * A row is as tall as its tallest cell: each cell's blocks are measured in its column width
     * minus the side margins, then the top and bottom margins are added. An empty row gives 0.
     */
    private static int measureRowHeight(Context context,
                                        SparseArray<Integer> columndWidths,
                                        int cellTopMargin,
                                        int cellBottomMargin,
                                        int cellLeftMargin,
                                        int cellRightMargin,
                                        List<TableCell> cells,
                                        final RichTextContext richTextContext) {
        int size = cells.size();
        // 一行的若干格子按照前面计算出来的宽度，正常布局，取最大高度
        int rowHeight = 0;
        for (int index = 0; index < size; index++) {
            TableCell cell = cells.get(index);
            List<LineInfo> blocks = cell.getContent().getChildren();
            int height = calculateBlocksHeight(context, columndWidths.get(index) - cellLeftMargin - cellRightMargin, blocks, false, richTextContext, null, true);
            height += (cellTopMargin + cellBottomMargin);
            if (height > rowHeight) {
                rowHeight = height;
            }
        }
        return rowHeight;
    }

    /**
     * Grows each column's width to fit one row's cells. A cell's content width is its unclamped
     * single-line width, capped at the maximum width minus side margins, with the margins then
     * added back; a column starts at cellMinWidth and only grows. With a 200 px maximum and 8 px
     * margins, 250 px of text gives 184 + 16 = 200, while 50 px gives 66 and leaves an 80 px
     * minimum unchanged.
     */
    private static void fillColumnWidths(Context context,
                                         int cellMinWidth,
                                         int cellMaxWidth,
                                         int cellLeftMargin,
                                         int cellRightMargin,
                                         SparseArray<Integer> columndWidths,
                                         List<TableCell> cells,
                                         final RichTextContext richTextContext) {
        int cnt = cells.size();

        for (int i = 0; i < cnt; i++) {
            TableCell cell = cells.get(i);
            List<LineInfo> blocks = cell.getContent().getChildren();

            int widthToUse = cellMaxWidth - cellLeftMargin - cellRightMargin;
            int blocksWidth = computeBlocksWidth(context, widthToUse, blocks, false, richTextContext, true);

            if (blocksWidth <= widthToUse) {
                widthToUse = blocksWidth;
            }

            int calculated = widthToUse + cellLeftMargin + cellRightMargin;
            Integer integer = columndWidths.get(i, null);
            if (integer == null) {
                // put min width
                integer = cellMinWidth;
                columndWidths.put(i, cellMinWidth);
            }

            if (calculated > integer) {
                columndWidths.put(i, calculated);
            }
        }
    }

    /**
     * 获取各个层级box的宽度
     *
     * @param blocks 块
     * @return 实际宽度
     */
    public static int measureBlocksWidth(Context context, int measuredWidth, List<LineInfo> blocks, boolean isInnerQuote, final RichTextContext richTextContext) {
        // For callers outside tables, text and table widths are clamped to measuredWidth and the
        // scan stops once the widest block reaches it.
        return computeBlocksWidth(context, measuredWidth, blocks, isInnerQuote, richTextContext, false);
    }

    /**
     * Returns the widest block's width. Text uses its single-line width, cached in topSpacing;
     * images use ImageLineUtils; quotes and prefixed blocks add their fixed parts to their
     * children's width; fallback and code blocks take the full width; spacers and dividers add
     * nothing. When isForTableForColumnAdjust is set, text and table widths are not clamped and
     * the scan never stops early, so a column can outgrow the width it was offered.
     */
    private static int computeBlocksWidth(Context context, int measuredWidth, List<LineInfo> blocks, boolean isInnerQuote, final RichTextContext richTextContext, boolean isForTableForColumnAdjust) {
        if (blocks == null || blocks.size() == 0) {
            return 0;
        }
        Resources resources = context.getResources();
        int maxWidth = 0;
        int cnt = blocks.size();
        for (int i = 0; i < cnt; i++) {
            LineInfo line = blocks.get(i);
            if (line.getType() == 1) {
                RichTextElement lineElement = (RichTextElement) line;
                Spannable richSpannable = null;
                // Reuses the spannable cached by calculateBlocksHeight when the optimisation is
                // on, building one only if none is cached.
                if (RichTextUtils.isWHOptEnabled()) {
                    richSpannable = lineElement.getText();
                }
                if (richSpannable == null) {
                    richSpannable = RichTextUtils.buildRichSpannable(lineElement, richTextContext.getNode(), richTextContext.getRenderer(),
                            richTextContext.getUserDelegate(), richTextContext.getLinkDelegate());
                }
                int width = richTextContext.getRenderer().calculationTextSingLineWidth(richSpannable);
                if (!isForTableForColumnAdjust && width > measuredWidth) {
                    width = measuredWidth;
                }
                line.setTopSpacing(new LineInfo.Spacing(width));
                if (maxWidth < width) {
                    maxWidth = width;
                }
            } else if (line.getType() == 2) {
                int width = ImageLineUtils.getImageLineWidth(measuredWidth, (ImageElement) line);
                if (maxWidth < width) {
                    maxWidth = width;
                }
            } else if (line.getType() == 3) {
                QuoteElement block = (QuoteElement) line;
                int quoteLineWidth = resources.getDimensionPixelOffset(AppResources.DimenIds.rich_text_quote_view_width);
                int contentLeft = resources.getDimensionPixelOffset(AppResources.DimenIds.rich_text_quote_view_content_left);
                // 渲染内容
                List<LineInfo> subBlocks = block.getData().getChildren();
                int calculated = measureBlocksWidth(context, measuredWidth - contentLeft - quoteLineWidth, subBlocks, true, richTextContext) + quoteLineWidth + contentLeft;
                if (maxWidth < calculated) {
                    maxWidth = calculated;
                }
            } else if (line.getType() == 4) {
                if (maxWidth < measuredWidth) {
                    maxWidth = measuredWidth;
                }
            } else if (line.getType() == 8) {
                PrefixedContentElement headedBlock = (PrefixedContentElement) line;
                RichTextElement textElement = PrefixedContentElement.toTextElement(headedBlock);
                Spannable richSpannable = RichTextUtils.buildRichSpannable(textElement, richTextContext.getNode(), richTextContext.getRenderer(),
                        richTextContext.getUserDelegate(), richTextContext.getLinkDelegate());
                int singleLineWidth = richTextContext.getRenderer().calculationTextSingLineWidth(richSpannable);
                int leftMargin = ActivityUtils.dpToPx(context, headedBlock.getStyle().getMargin());
                int widthLeft;
                // When the prefix and its margin already reach the available width the block
                // counts as full width; otherwise the children are measured in what remains and
                // the prefix part is added back.
                if ((singleLineWidth + leftMargin) < measuredWidth) {
                    widthLeft = measureBlocksWidth(context, measuredWidth - leftMargin - singleLineWidth, headedBlock.getData().getChildren(), true, richTextContext) + singleLineWidth + leftMargin;
                    if (maxWidth < widthLeft) {
                        maxWidth = widthLeft;
                    }
                } else {
                    maxWidth = measuredWidth;
                }
            } else if (line.getType() == 9) {
                TableElement block = (TableElement) line;
                int width = measureTableWidth(context, measuredWidth, block, richTextContext);
                if (!isForTableForColumnAdjust && width > measuredWidth) {
                    width = measuredWidth;
                }
                if (maxWidth < width) {
                    maxWidth = width;
                }
            } else if (line.getType() == 10) {
                if (maxWidth < measuredWidth) {
                    maxWidth = measuredWidth;
                }
            }

            // Once the maximum equals measuredWidth the remaining blocks are skipped; table column
            // measuring skips this shortcut because its widths are not clamped.
            if (!isForTableForColumnAdjust && maxWidth == measuredWidth) {
                break;
            }
        }
        return maxWidth;
    }

    /**
     * Reads the debug test file from the app's external files directory once per process and
     * caches it, using the platform default charset. A missing or unreadable file caches an empty
     * string, which setRichTextData treats as having no test data.
     */
    public static String loadRichTextTestData(Context context) {
        if (testContent == null) {
            File file = new File(context.getExternalFilesDir(null), "rich_text_test.txt");
            if (!file.exists()) {
                testContent = "";
            } else {
                StringBuilder sb = FileExtensionParser.readText(file.getAbsolutePath(), Charset.defaultCharset().name());
                if (sb != null) {
                    testContent = sb.toString();
                } else {
                    testContent = "";
                }
            }
        }
        return testContent;
    }
}
