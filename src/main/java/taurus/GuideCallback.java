/*
 * Told how a highlight guide (CommonGuideView) was left: through its action (onAction) or by
 * closing it (onDismiss).
 */
package taurus;

public interface GuideCallback {

    void onAction();

    void onDismiss();
}
