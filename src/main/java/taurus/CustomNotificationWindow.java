/*
 * Popup window that shows a notification model as a title, an optional count badge, a subtitle
 * with single-line item rows, and a row of equal-width buttons. The Builder sets the model, count,
 * window model and dismiss listener before bind runs, because bind renders once from those fields.
 * A button click runs its action, either an async network request or opening its URL in the web
 * container, then closes the window through the close callback and dismiss listener and reports
 * the window as opened.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.model.CustomNotificationModel;
import com.alibaba.taurus.im.base.idl.WindowModel;

import java.util.Map;

public class CustomNotificationWindow extends BaseWindow {
    private static final String TAG = "CustomNotification";
    /**
     * Action type codes compared as strings against each button's actionType.
     */
    private static final String ACTION_TYPE_NONE = "0";
    /**
     * action type is url request
     */
    private static final String ACTION_TYPE_REQUEST = "1";
    /**
     * action type is open route
     */
    private static final String ACTION_TYPE_NAVIGATE = "2";

    private CustomNotificationModel model;
    /**
     * The badge is shown only when this exceeds one.
     */
    private int count;
    private WindowModel windowModel;
    private Context context;
    /**
     * Set only in bind, so a dismiss before bind reaches only the dismiss listener.
     */
    private CloseCallback closeCallback;
    private OnDismissListener dismissListener;

    private TextView titleView;
    private TextView countView;
    private TextView contentView;
    private LinearLayout expandLayout;
    private LinearLayout buttonLayout;

    @Override
    public View createView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context)
            .inflate(R.layout.layout_common_notification, parent);
    }

    @Override
    public void bind(Context context, View view, CloseCallback closeCallback) {
        this.context = context;
        this.closeCallback = closeCallback;

        this.titleView = view.findViewById(R.id.tv_notification_title);
        this.countView = view.findViewById(R.id.tv_notification_num);
        this.contentView = view.findViewById(R.id.tv_notification_content);
        this.expandLayout = view.findViewById(R.id.ll_expand);
        this.buttonLayout = view.findViewById(R.id.ll_btn_list);
        // A listener on the root makes it clickable, so taps on the window body are consumed
        // without any action.
        view.setOnClickListener(CustomNotificationWindow::onViewClicked);

        // Renders at once, so the model must already have been set through the Builder.
        render(context);
    }

    private void render(Context context) {
        // Without a model the views keep whatever the inflated layout shows.
        if (this.model == null) {
            return;
        }

        this.titleView.setText(this.model.title);
        if (this.count > 1) {
            this.countView.setText("" + this.count);
            this.countView.setVisibility(View.VISIBLE);
        } else {
            this.countView.setVisibility(View.GONE);
        }

        if (this.model.body != null) {
            this.contentView.setText(this.model.body.subTitle);
            // Item rows are rebuilt from scratch, so rendering twice does not duplicate them; null
            // items are skipped.
            this.expandLayout.removeAllViews();
            if (this.model.body.items != null) {
                for (CustomNotificationModel.BodyDTO.ItemsDTO item : this.model.body.items) {
                    if (item == null) {
                        continue;
                    }

                    TextView textView = new TextView(context);
                    textView.setTextSize(14);
                    textView.setTextColor(context.getResources().getColor(R.color.notification_expand_text));
                    textView.setText(item.text);
                    textView.setSingleLine();
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Each item row gets an 8 dp bottom margin.
                    lp.bottomMargin = DisplayUtil.dp2px(context, 8);
                    textView.setLayoutParams(lp);
                    this.expandLayout.addView(textView);
                }
            }
        }

        // Buttons are rebuilt as well; when the model lists none, a single highlighted default
        // button labelled from a string resource only closes and reports.
        buttonLayout.removeAllViews();
        if (this.model.btnList != null && this.model.btnList.size() > 0) {
            for (int i = 0; i < this.model.btnList.size(); i++) {
                CustomNotificationModel.BtnListDTO btn = this.model.btnList.get(i);
                if (btn == null) {
                    continue;
                }

                View button = createButton(btn.title, btn.highlight);
                // Each lambda captures its own button entry, so every click acts on the action of
                // the button it belongs to.
                button.setOnClickListener(v -> onButtonClicked(btn, v));
                buttonLayout.addView(button);
            }
        } else {
            View defaultButton = createButton(context.getResources()
                .getString(R.string.todo_known_str), true);
            defaultButton.setOnClickListener(v -> onDefaultButtonClicked(v));
            buttonLayout.addView(defaultButton);
        }
    }

    /**
     * Zero width with weight 1 gives every button an equal share of the row; each is 36 dp tall
     * with 4 dp side margins and padding.
     */
    private View createButton(String btn, boolean highlight) {
        TextView textView = new TextView(this.context);
        textView.setText(btn);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        textView.setSingleLine();

        textView.setPadding(DisplayUtil.dp2px(context, 4), 0, DisplayUtil.dp2px(context, 4), 0);

        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Highlighted buttons use the active background with white text, others the inactive
        // background with dark text.
        if (highlight) {
            textView.setBackgroundResource(R.drawable.notification_bg_todo_active);
            textView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            textView.setBackgroundResource(R.drawable.notification_bg_todo_inactive);
            textView.setTextColor(context.getResources().getColor(R.color.color_1F1F1F));
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, DisplayUtil.dp2px(context, 36));
        lp.leftMargin = DisplayUtil.dp2px(context, 4);
        lp.rightMargin = DisplayUtil.dp2px(context, 4);
        lp.gravity = Gravity.CENTER;
        lp.weight = 1;
        textView.setLayoutParams(lp);

        return textView;
    }

    /**
     * Maps the string actionType to a handler number. A null actionType makes the string switch
     * throw NullPointerException, and an unknown value leaves -1, which runs no action. Recognised
     * and unknown types alike still dismiss and report.
     */
    private void onButtonClicked(CustomNotificationModel.BtnListDTO btn, View view) {
        int handler = -1;
        switch (btn.actionType) {
            case ACTION_TYPE_NONE:
                handler = 0;
                break;
            case ACTION_TYPE_REQUEST:
                handler = 1;
                break;
            case ACTION_TYPE_NAVIGATE:
                handler = 2;
                break;
        }

        switch (handler) {
            case 0:
                break;
            case 1:
                sendRequest(btn);
                break;
            case 2:
                openRoute(btn);
                break;
            default:
                break;
        }

        // Dismiss and report run right after the action starts; the request is async, so it can
        // finish after the window has closed.
        dismiss();
        reportWindow();
    }

    private void onDefaultButtonClicked(View view) {
        dismiss();
        reportWindow();
    }

    private static void onViewClicked(View view) {

    }

    /**
     * Opens only when the web container service is registered and the URL is non-empty; otherwise
     * the click just closes the window.
     */
    private void openRoute(CustomNotificationModel.BtnListDTO btn) {
        TaurusWebContainer webContainer = ServiceLocator2.get(TaurusWebContainer.class);
        if (webContainer != null && !TextUtils.isEmpty(btn.actionUrl)) {
            webContainer.presentUrl(btn.actionUrl, null);
        }
    }

    /**
     * Posts the button's URL and method to a fixed server path; bizParamMap entries are copied
     * into a JSON object and sent as its string form.
     */
    private void sendRequest(CustomNotificationModel.BtnListDTO btn) {
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
            .setPath("/message/isv/dataSource/invoke")
            .putParam("url", btn.actionUrl)
            .putParam("method", btn.actionMethod);
        if (btn.bizParamMap != null) {
            JSONObject obj = new JSONObject();
            for (Map.Entry<String, String> entry : btn.bizParamMap.entrySet()) {
                obj.put(entry.getKey(), entry.getValue());
            }
            builder.putParam("bizParamMap", obj.toJSONString());
        }

        // Without a registered network client nothing is sent and no error is raised; results are
        // only logged.
        NetworkClient client = ServiceLocator2.get(NetworkClient.class);
        if (client != null) {
            client.sendAsync(builder.build(), String.class, new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    NotificationKitLogger.warn(TAG, "custom notification request success: " + result);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    NotificationKitLogger.error(TAG, "request error: " + errorInfo.message);
                }
            });
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void onClose() {
        super.onClose();
        dismiss();
    }

    public void dismiss() {
        if (closeCallback != null) {
            closeCallback.close();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(this, this.windowModel);
        }
    }

    /**
     * Creates a new presenter on each call and passes this window's id with a fixed type name.
     */
    private void reportWindow() {
        new WindowMessagePresenter().openWindow(this.getWindowId(), "customWindow");
    }

    @Override
    public void onRecycle() {
        // Drops the context; render and createButton both use it, so the window cannot be rendered
        // again after recycling.
        super.onRecycle();
        this.context = null;
    }

    /**
     * Each setter casts the base builder's window, so that window must be the
     * CustomNotificationWindow that buildWindow returns.
     */
    public static class Builder extends BaseWindow.Builder {
        @Override
        protected BaseWindow.Builder applyType(String viewType) {
            return setWindowType(viewType);
        }

        @Override
        protected BaseWindow buildWindow() {
            return newWindow();
        }

        @Override
        public BaseWindow build() {
            return getWindow();
        }

        protected CustomNotificationWindow newWindow() {
            return new CustomNotificationWindow();
        }

        public CustomNotificationWindow getWindow() {
            return (CustomNotificationWindow) window;
        }

        protected Builder setWindowType(String type) {
            ((CustomNotificationWindow) window).windowType = type;
            return this;
        }

        public Builder setModel(CustomNotificationModel model) {
            ((CustomNotificationWindow) window).model = model;
            return this;
        }

        public Builder setCount(int count) {
            ((CustomNotificationWindow) window).count = count;
            return this;
        }

        public Builder setWindowModel(WindowModel model) {
            super.setWindowModel(model);
            ((CustomNotificationWindow) window).windowModel = model;
            return this;
        }

        public Builder setDismissListener(OnDismissListener dismissListener) {
            ((CustomNotificationWindow) window).dismissListener = dismissListener;
            return this;
        }
    }

    /**
     * Receives this window and its WindowModel when the window is dismissed.
     */
    public interface OnDismissListener {
        void onDismiss(BaseWindow window, WindowModel model);
    }
}
