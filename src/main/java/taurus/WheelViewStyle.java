/*
 * Look and behaviour of a WheelView: looping, rows shown, row height (dp), text size (sp) and
 * colour of the other rows and of the selected row (which may be bold), and the divider lines
 * around the selected row (shown or not, height in dp, colour; 0 keeps the theme's divider).
 */
package taurus;

import android.graphics.Color;

public class WheelViewStyle {
    private boolean loop;
    private boolean showDivider = true;
    private int visibleItemCount = 3;
    private int itemHeight = WheelDimens.ITEM_HEIGHT;
    private int textColor = Color.GRAY;
    private int textSize = WheelDimens.TEXT_SIZE;
    private int selectedTextColor = Color.BLACK;
    private int selectedTextSize = WheelDimens.TEXT_SIZE;
    private int dividerHeight = WheelDimens.DIVIDER_HEIGHT;
    private int dividerColor;
    private boolean selectedTextBold;

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public int getVisibleItemCount() {
        return visibleItemCount;
    }

    public void setVisibleItemCount(int visibleItemCount) {
        this.visibleItemCount = visibleItemCount;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public int getSelectedTextSize() {
        return selectedTextSize;
    }

    public void setSelectedTextSize(int selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public boolean isSelectedTextBold() {
        return selectedTextBold;
    }

    public void setSelectedTextBold(boolean selectedTextBold) {
        this.selectedTextBold = selectedTextBold;
    }
}
