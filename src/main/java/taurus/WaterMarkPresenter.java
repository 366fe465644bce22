/*
 * Draws a conversation's watermark on a root view; IMInterface.getWaterMarkPresenter hands one
 * out per conversation, or null where none is shown.
 */
package taurus;

public interface WaterMarkPresenter {
}
