/*
 * Hears the outcome of IMInterface.sendEmotion.
 */
package taurus;

public interface SendEmotionListener {
}
