/*
 * Overlays named labels on a view. Each label is a colored rounded box with white text above a
 * point, plus a small tool icon at that point. Labels live in a map keyed by id: addLabel and
 * setLabel create or update entries, removeLabel drops them, and onDraw paints every entry on each
 * redraw.
 */
package com.dingtalk.mzwa.api;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;

import taurus.ToolIcons;

public class MzwaLabelView extends View {
  private static final String TAG = "MzwaLabelView";
  private static final int CORNER_RADIUS = 2;

  /**
   * Vertical gap from a label's point up to the bottom of its box, kept equal to textSize +
   * 2*padding + 2; the defaults 24 and 3 give 32.
   */
  private int labelOffset = 32;
  private int textSize = 24;
  private int padding = 3;

  private final Paint paint = new Paint();
  private final RectF rect = new RectF();
  private ArrayMap<String, Label> labels = new ArrayMap<>();

  private Drawable selectIcon;
  private Drawable eraserIcon;
  private Drawable pencilIcon;
  private Drawable plusIcon;
  private Drawable textIcon;


  public MzwaLabelView(Context context) {
    this(context, (AttributeSet) null);
  }

  public MzwaLabelView(Context context, AttributeSet attrs) {
    super(context, attrs);

    loadIcons();

    paint.setStyle(Paint.Style.FILL);
    paint.setTextSize(this.textSize);
  }

  public void setTextSizeAndPadding(int textSize, int padding) {
    this.textSize = textSize;
    this.padding = padding;

    // Example: textSize 20 and padding 4 give 20 + 8 + 2 = 30. No invalidate is issued here, so
    // the change only shows on the next redraw.
    this.labelOffset = (this.textSize + 2 * this.padding + 2);

    paint.setTextSize(this.textSize);
  }


  /**
   * Does nothing when the id already exists. A new label starts at 0,0 with color 0 and iconType
   * 0, and it is not drawn until something else invalidates the view.
   */
  public void addLabel(String id, String name) {
    Label label = labels.get(id);
    if (label != null) {
      return;
    }

    label = new Label();
    label.text = name;

    labels.put(id, label);
  }

  public void removeLabel(String id) {
    labels.remove(id);

    invalidate();
  }

  /**
   * The name is used only when the id is new; an existing label keeps its text while its position,
   * color and icon are replaced.
   */
  public void setLabel(String id, float x, float y, int color, int ico, String name) {

    Label label = labels.get(id);
    if (label == null) {

      label = new Label();
      label.text = name;
    }

    label.x = x;
    label.y = y;
    label.color = color;
    label.iconType = ico;

    labels.put(id, label);

    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    for (Map.Entry<String, Label> entry : labels.entrySet()) {
      Label label = entry.getValue();
      float baseY = label.y - labelOffset;

      drawIcon(canvas, label.iconType, (int) label.x, (int) label.y);

      float width = paint.measureText(label.text) + padding * 2f;

      paint.setColor(label.color);

      // The float-coordinate drawRoundRect overload exists only from API 21; older devices fill
      // the reused rect field instead of allocating one per label.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // Example with the defaults and y 100: baseY is 68, so the box runs from 68 - 24 - 6 = 38
        // down to 68.
        canvas.drawRoundRect(
                label.x,
                baseY - textSize - padding * 2,
                label.x + width,
                baseY,
                CORNER_RADIUS,
                CORNER_RADIUS,
                paint
        );
      } else {
        rect.set(
                label.x,
                baseY - textSize - padding * 2,
                label.x + width,
                baseY
        );
        canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, paint);
      }


      paint.setColor(Color.WHITE);
      // The color switches from the box fill to white for the text, and the baseline sits two
      // paddings above the box bottom.
      canvas.drawText(label.text,
              label.x + padding,
              baseY - padding * 2,
              paint);
    }
  }

  private void loadIcons() {
    selectIcon = getResources().getDrawable(ToolIcons.ToolIconIds.select);
    eraserIcon = getResources().getDrawable(ToolIcons.ToolIconIds.eraser);
    pencilIcon = getResources().getDrawable(ToolIcons.ToolIconIds.pencil);
    plusIcon = getResources().getDrawable(ToolIcons.ToolIconIds.plus);
    textIcon = getResources().getDrawable(ToolIcons.ToolIconIds.text);
  }

  /**
   * Pencil and eraser are drawn above and to the right of the point, select and text below and to
   * the right. Plus spans from 8 pixels left of and above the point to 8 right of and below it.
   * Any other code draws nothing.
   */
  private void drawIcon(Canvas canvas, int ico, int x, int y) {
    final int iconSize = 16;
    if (ico == 0) {
      pencilIcon.setBounds(x, y - iconSize, x + iconSize, y);
      pencilIcon.draw(canvas);
    } else if (ico == 1) {
      selectIcon.setBounds(x, y, x + iconSize, y + iconSize);
      selectIcon.draw(canvas);
    } else if (ico == 2) {
      eraserIcon.setBounds(x, y - iconSize, x + iconSize, y);
      eraserIcon.draw(canvas);
    } else if (ico == 3) {
      textIcon.setBounds(x, y, x + iconSize, y + iconSize);
      textIcon.draw(canvas);
    } else if (ico == 4) {
      plusIcon.setBounds(x - iconSize / 2, y - iconSize / 2, x + iconSize / 2, y + iconSize / 2);
      plusIcon.draw(canvas);
    }
  }

  static class Label {
    float x;
    float y;
    int color;
    String text;
    int iconType;
  }
}
