/*
 * The content part of the ding editing screen: who receives the ding (tapping the row opens the
 * contact picker through the presenter when the draft lets the user pick), the ding's text, which
 * the user edits in place in the draft's content (text, link or attachment ding), and a progress
 * bar while sending. Before an edited ding is sent it asks whether the receivers are notified of
 * the change, which the draft keeps (requireNotify).
 */
package com.alibaba.taurus.android.ding.components.crateding;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.taurus.ding.model.createding.DingContentModel;
import com.alibaba.taurus.im.base.dingvo.AttachmentDing;
import com.alibaba.taurus.im.base.dingvo.TextDing;
import com.alibaba.taurus.im.base.dingvo.URLDing;
import com.alibaba.taurus.user.interfaze.model.User;

import taurus.DingContentEvent;
import taurus.DingContentVO;
import taurus.DingContentView;
import taurus.R;

public class DingContentComponentView extends BaseComponentView<DingContentModel, DingContentComponentPresenter>
        implements DingContentView {

    private final LinearLayout root;
    private final TextView receiversView;
    private final EditText contentInput;
    private final ProgressBar progressBar;
    private String dingSourceType;
    private AlertDialog confirmDialog;

    public DingContentComponentView(Context context) {
        super(context);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        receiversView = new TextView(context);
        receiversView.setHint(R.string.please_choose_recipient);
        receiversView.setOnClickListener(v -> {
            DingContentModel model = getData();
            if (model != null && model.needSelectReceiver && getComponentPresenter() != null) {
                getComponentPresenter().chooseReceivers(model);
            }
        });
        contentInput = new EditText(context);
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                DingContentModel model = getData();
                if (model != null) {
                    setText(model.content, s.toString());
                }
            }
        });
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        root.addView(receiversView);
        root.addView(contentInput);
        root.addView(progressBar);
    }

    private static String getText(DingContentVO content) {
        if (content instanceof TextDing) {
            return ((TextDing) content).text;
        } else if (content instanceof AttachmentDing) {
            return ((AttachmentDing) content).text;
        } else if (content instanceof URLDing) {
            return ((URLDing) content).text;
        }
        return null;
    }

    private static void setText(DingContentVO content, String text) {
        if (content instanceof TextDing) {
            ((TextDing) content).text = text;
        } else if (content instanceof AttachmentDing) {
            ((AttachmentDing) content).text = text;
        } else if (content instanceof URLDing) {
            ((URLDing) content).text = text;
        }
    }

    @Override
    public View getContentView() {
        return root;
    }

    @Override
    public void setDingSourceType(String dingSourceType) {
        this.dingSourceType = dingSourceType;
    }

    public String getDingSourceType() {
        return dingSourceType;
    }

    @Override
    public void updateContent(DingContentEvent event) {
        DingContentModel model = event.content;
        // A free-form draft starts as an empty attachment ding that the user fills in here.
        if (model.content == null && TextUtils.equals("attachment", model.contentType)) {
            model.content = new AttachmentDing();
        }
        setData(model);
        showReceivers(model);
        contentInput.setText(getText(model.content));
    }

    /** Shows the draft's receivers by name, or the hint to pick some when there are none. */
    public void showReceivers(DingContentModel model) {
        StringBuilder names = new StringBuilder();
        if (model.receivers != null) {
            for (User user : model.receivers) {
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append(TextUtils.isEmpty(user.displayName) ? user.name : user.displayName);
            }
        }
        receiversView.setText(names);
    }

    @Override
    public void showConfirm(final DingContentComponentPresenter.ConfirmCallback callback) {
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
        builder.setMessage(R.string.ding_modify_notify_confirm)
                .setPositiveButton(R.string.ding_modify_notify, (dialog, which) -> confirm(callback, true))
                .setNegativeButton(R.string.ding_modify_not_notify, (dialog, which) -> confirm(callback, false));
        confirmDialog = builder.show();
    }

    private void confirm(DingContentComponentPresenter.ConfirmCallback callback, boolean notify) {
        DingContentModel model = getData();
        if (model != null) {
            model.requireNotify = notify;
        }
        callback.onConfirm(notify);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public DingContentVO getAttachment() {
        DingContentModel model = getData();
        return model != null && model.content instanceof AttachmentDing ? model.content : null;
    }

    @Override
    public void onSendFailed() {
        dismissProgress();
    }

    @Override
    public void onDestroyed() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }
}
