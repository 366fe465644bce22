/*
 * Renders the paywall tag and popover dialog on a widget inside an activity, and reports exposures
 * and clicks to the tracker. showTag sets the widget's visibility and state badge from a TagModel.
 * showPopover builds an alert dialog from a PopModel; its message gets a clickable all-rights
 * suffix when that link is set. Both button handlers and the suffix write the opened link into the
 * caller's data map under "link" before tracking, so that map carries the last link into every
 * later event.
 */
package taurus;

import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.promotion.PayWallWidget;
import com.alibaba.android.dingtalkui.dialog.DtAlertDialogFragment;

import java.util.Map;

import taurus.PayWallStatus.PopModel;
import taurus.PayWallStatus.TagModel;

/**
 * 负责付费墙标签和弹窗的 UI 展示
 */
public class PayWallWidgetController implements PayWallContract.View2 {
    private static final String TAG = "PayWallWidgetController";
    private PayWallWidget widget;
    private AppCompatActivity activity;

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Throws ClassCastException if the given presenter is not a PayWallContract.Presenter.
        PayWallContract.Presenter mPresenter = (PayWallContract.Presenter) presenter;
        attachPresenter(mPresenter);
    }

    public PayWallWidgetController(AppCompatActivity activity, PayWallWidget widget) {
        this.activity = activity;
        this.widget = widget;
    }

    /**
     * A null model hides the widget and returns false. Otherwise the widget is made visible and an
     * exposure event is sent whose name embeds the status; for example, Expiring gives
     * Button_dd_pro_Expiring_exposure.
     */
    @Override
    public boolean showTag(TagModel tagModel, Map<String, String> data) {
        if (tagModel == null) {
            hide();
            return false;
        }
        show();
        Tracker2.getInstance().ctrlClicked(String.format("Button_dd_pro_%s_exposure", tagModel.status), data);
        widget.setText(tagModel.text);
        // A null or empty state hides the badge, so the background is applied only when a label
        // exists. The Purchased tag from the config takes the else branch.
        if (!TextUtils.isEmpty(tagModel.state)) {
            widget.setState(tagModel.state);
            widget.showState(true);
            widget.setStateBackground(tagModel.stateBackground);
        } else {
            widget.showState(false);
        }
        return true;
    }

    /**
     * Without an all-rights link, the content is returned as is, and null content becomes an empty
     * builder. Otherwise the localized all-rights text is appended, then coloured blue and made
     * clickable over its own character range.
     */
    private SpannableStringBuilder buildPopoverContent(String popoverContent, String allRightsLink,
                                                      String locationTag, Map<String, String> data) {
        if (TextUtils.isEmpty(allRightsLink)) {
            return TextUtils.isEmpty(popoverContent) ? new SpannableStringBuilder("") : new SpannableStringBuilder(popoverContent);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(popoverContent)) {
            ssb.append(popoverContent);
        }
        String allRights = StringResolver.getString(AppResources.StringIds.dt_pay_wall_all_rights);
        ssb.append(allRights);
        // Example: 10 characters of content followed by a 4-character suffix gives start 10 and
        // end 14.
        int start = ssb.length() - allRights.length();
        int end = ssb.length();
        ssb.setSpan(new ForegroundColorSpan(StringResolver.getColor(AppResources.ColorIds.ui_common_blue1_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new UnderlessClickSpan() {
            @Override
            public void onClick(View widget) {
                // data may be null. In that case the link is not recorded, but the tracking call
                // still runs with the null map.
                if (data != null) {
                    data.put("link", allRightsLink);
                }
                Logger3.log("PayWallWidget", TAG
                        , "[PayWallWidgetController]click_all_rights:" + allRightsLink);
                Tracker2.getInstance().ctrlClicked(String.format("Button_dd_pro_%s_click_all_rights", locationTag), data);
                // Navigation exceptions are logged and swallowed inside the click handler. A null
                // navigator makes the click open nothing.
                try {
                    if (AppContextHolder.getInstance().getNavigator() != null) {
                        AppContextHolder.getInstance().getNavigator().open(activity, allRightsLink);
                    }
                } catch (Exception ex) {
                    Logger3.log("PayWallWidget", TAG
                            , "[PayWallWidgetController]click_all_rights error:" + ex.toString());
                }
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }


    @Override
    public void showPopover(PopModel popModel, String locationTag, Map<String, String> data) {
        // Returns without a dialog for a null model or a dead activity, because the builder needs
        // the activity and its fragment manager.
        if (popModel == null) {
            return;
        }
        if (!isActivityAlive()) {
            return;
        }
        DtAlertDialogFragment.Builder builder = new DtAlertDialogFragment.Builder(activity, activity.getSupportFragmentManager());
        // setCancelable(false) keeps back presses and outside taps from cancelling the dialog.
        CommonDialogBuilder dialogBuilder = builder.setTitle(popModel.popoverTitle)
                .setMessageText(buildPopoverContent(popModel.popoverContent, popModel.allRightsLink,
                        locationTag, data))
                .setPositiveButton(popModel.actionName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String link = popModel.actionLink;
                        if (data != null) {
                            data.put("link", link);
                        }
                        Logger3.log("PayWallWidget", TAG
                                , "[PayWallWidgetController]click_action:" + link);
                        Tracker2.getInstance().ctrlClicked(String.format("Button_dd_pro_%s_click_action", locationTag), data);
                        // An empty action link still records and tracks the click but opens
                        // nothing.
                        if (!TextUtils.isEmpty(link)) {
                            try {
                                if (AppContextHolder.getInstance().getNavigator() != null) {
                                    AppContextHolder.getInstance().getNavigator().open(activity, popModel.actionLink);
                                }
                            } catch (Exception ex) {
                                Logger3.log("PayWallWidget", TAG
                                        , "[PayWallWidgetController]click_action error:" + ex.toString());
                            }
                        }
                    }
                })
                .setNegativeButton(StringResolver.getString(AppResources.StringIds.dt_pay_wall_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracker2.getInstance().ctrlClicked(String.format("Button_dd_pro_%s_click_known_btn", locationTag), data);
                    }
                })
                .setCancelable(false);
        // Sends a hide event whenever the dialog closes, in addition to any button click event.
        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Tracker2.getInstance().ctrlClicked(String.format("Button_dd_pro_%s_hide_popover", locationTag), data);
            }
        });
        // The show event is tracked only when this call actually shows the dialog.
        if (!builder.isShowing()) {
            builder.show();
            Tracker2.getInstance().ctrlClicked(String.format("Button_dd_pro_%s_show_popover", locationTag), data);
        }
    }

    @Override
    public boolean isActivityAlive() {
        // Both branches require a non-null activity that is not destroyed. The subclass branch
        // calls the subclass's own isDestroyed.
        return !(activity instanceof DingtalkBaseActivity)
                ? activity != null && !activity.isDestroyed()
                : activity != null && !((DingtalkBaseActivity)activity).isDestroyed();
    }

    /**
     * 不带下划线的可点击文本
     */
    public static class UnderlessClickSpan extends ClickableSpan {

        /**
         * Turns off the underline that ClickableSpan draws by default, leaving only the colour
         * span to mark the text.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        /**
         * Does nothing, so a click has an effect only when a subclass overrides this, as the
         * anonymous one in buildPopoverContent does.
         */
        @Override
        public void onClick(View widget) {

        }
    }

    @Override
    public void showError(String code, String message) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hide() {
        // GONE also removes the widget from layout, so it takes no space while hidden.
        widget.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        widget.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoading() {

    }

    public void attachPresenter(PayWallContract.Presenter presenter) {

    }
}
