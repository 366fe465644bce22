/*
 * The view of the ding editing screen as its presenter drives it: it learns where the ding comes
 * from, shows the ding being written, asks for confirmation before an edited ding is sent, shows
 * progress while sending, hands back the attachment ding as edited, and hears of a failed send and
 * of the screen going away.
 */
package taurus;

import com.alibaba.taurus.android.ding.components.crateding.DingContentComponentPresenter;

public interface DingContentView {

    void setDingSourceType(String dingSourceType);

    void updateContent(DingContentEvent event);

    void showConfirm(DingContentComponentPresenter.ConfirmCallback callback);

    void showProgress();

    void dismissProgress();

    /** The attachment ding with the text as the user edited it; null when there is none. */
    DingContentVO getAttachment();

    void onSendFailed();

    void onDestroyed();
}
