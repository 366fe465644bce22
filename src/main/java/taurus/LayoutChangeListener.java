/*
 * Single-method callback interface that receives the affected TextLayout instance.
 */
package taurus;

/**
 * 排列样式变化回调
 */
public interface LayoutChangeListener {
    void onLayoutChanged(TextLayout layout);
}
