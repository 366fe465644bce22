/*
 * Binds a chat row's original and translated text and its translation status line. bind renders
 * the content first, then the status. bindTranslation picks original-only or display content from
 * TranslateUtils, and renderContent fills contentView and, when a translation exists, the
 * translation views. With useViewStub, those views live in a ViewStub inflated on first need, so
 * the view fields stay null until then and their uses either inflate first or null-check. Status
 * comes from "translate_status" and, for rpc translations, "translate_rpc_status", each read from
 * local extras first and the extension second.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.wukong.im.Message;

import java.util.Map;

public class TranslateViewHolder {

    private Activity activity;
    private TextView translateTextView;
    private View translateDivider;
    private View dividerView;
    /**
     * When true, translateLayout starts as the ViewStub found by id and is replaced by its
     * inflated view in inflateTranslateLayout.
     */
    private boolean useViewStub;
    private View.OnTouchListener touchListener;
    private View translateLayout;
    private TextView contentView;
    /**
     * Set in bindViews from translateTextView and 24.0F; the translation is rendered at this
     * width, not at the width passed to bind.
     */
    private float contentWidth;
    private View placeholderView;
    private TextView rateView;
    private TextView translateStatusView;

    public TranslateViewHolder(Activity activity, View itemView, TextView contentView, boolean useViewStub) {
        this.activity = activity;
        this.useViewStub = useViewStub;
        this.contentView = contentView;

        if (this.useViewStub) {
            translateLayout = itemView.findViewById(AppResources2.ids.vs_layout_translate);
        } else {
            bindViews(itemView);
        }
    }

    /**
     * Inflates the stub only once, because later calls find an inflated View rather than a
     * ViewStub; the views are rebound on every call.
     */
    private void inflateTranslateLayout() {
        if (translateLayout instanceof ViewStub) {
            translateLayout = ((ViewStub) translateLayout).inflate();
        }

        bindViews(translateLayout);
    }

    /**
     * Expects the translate text view to exist in view; the placeholder, rate and status views are
     * null-checked where used. The placeholder starts visible until renderTranslateStatus decides
     * otherwise.
     */
    private void bindViews(View view) {
        translateTextView = (TextView) view.findViewById(AppResources2.ids.chatting_content_translate_tv);
        translateTextView.setLinkTextColor(StringResolver.getColor(AppResources2.ColorIds.ui_common_blue1_color));
        dividerView = view.findViewById(AppResources2.ids.chatting_divide_line_v);
        translateDivider = view.findViewById(AppResources2.ids.chatting_translate_divide_line_v);
        placeholderView = view.findViewById(AppResources2.ids.chatting_translate_placeholder_view);
        if (placeholderView != null) {
            placeholderView.setVisibility(View.VISIBLE);
        }
        rateView = view.findViewById(AppResources2.ids.tv_rate_this_translate_v2);
        translateStatusView = view.findViewById(AppResources2.ids.chatting_translate_status_tv_v2);
        contentWidth = ChatCleaner.calcContentWidth(translateTextView, 24.0F);
    }

    /**
     * Order matters: the content pass may inflate the stub, and the status pass then reads the
     * views bound there.
     */
    public void bind(Message message,
                     String originalText,
                     boolean isEmptyAtList4Message,
                     float measuredWidth,
                     boolean is2LeadingBlankWithoutAvatarCase,
                     int nodeMode) {
        bindTranslation(message, originalText, isEmptyAtList4Message, measuredWidth, is2LeadingBlankWithoutAvatarCase, nodeMode);
        renderTranslateStatus(message);
    }

    private void bindTranslation(Message message,
                                 String originalText,
                                 boolean isEmptyAtList4Message,
                                 float measuredWidth,
                                 boolean is2LeadingBlankWithoutAvatarCase,
                                 int nodeMode) {
        // @ open ids are replaced in the incoming text before TranslateUtils sees it.
        originalText = StringUtils2.replaceAtOpenIds(originalText, message.atOpenIds());

        TranslateTextContent textContent;
        // A true isEmptyAtList4Message picks buildOriginalContent, which shows the display text as
        // the translation; otherwise buildDisplayContent may also queue auto translation.
        if (isEmptyAtList4Message) {
            textContent = TranslateUtils.buildOriginalContent(activity, message, originalText);
        } else {
            textContent = TranslateUtils.buildDisplayContent(activity, message, originalText);
        }

        renderContent(activity, message, textContent.originalText, textContent.translatedText, isEmptyAtList4Message, measuredWidth, is2LeadingBlankWithoutAvatarCase, nodeMode);
    }

    private void renderContent(Activity activity,
                               Message message,
                               String originalText,
                               String translatedText,
                               boolean supportTranslation,
                               float width,
                               boolean is2LeadingBlankWithoutAvatarCase,
                               int nodeMode) {
        // Returns early for a null message; an empty original leaves contentView as it was.
        if (message == null) {
            return;
        }

        if (contentView != null && !TextUtils.isEmpty(originalText)) {
            contentView.setText(originalText);
            // The original is rendered with bit 0x80 set in nodeMode and the translation with it
            // cleared, since -129 is the complement of 0x80. nodeMode 0x01 gives 0x81 here and
            // 0x01 below; 0x81 gives the same pair.
            ChatCleaner.renderText(activity, message, contentView, originalText, width, is2LeadingBlankWithoutAvatarCase, nodeMode | 0x80);
        }

        if (!TextUtils.isEmpty(translatedText)) {
            // With a stub, the translation views exist only after this inflation, so it must run
            // before the setVisibility calls below.
            if (useViewStub) inflateTranslateLayout();
            translateTextView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            translateTextView.setText(translatedText);
            ChatCleaner.renderText(activity, message, translateTextView, translatedText, contentWidth, is2LeadingBlankWithoutAvatarCase, nodeMode & -129);
            translateTextView.setMovementMethod(LinkMovementHolder.getInstance());
            // A long press starts text selection on the translation, with a highlight color chosen
            // by whether the message is encrypted.
            translateTextView.setOnLongClickListener(v -> onLongPress(message, v));
            if (touchListener != null) {
                translateTextView.setOnTouchListener(touchListener);
            }
        } else {
            // Without a translation, the translation and divider are hidden; with an uninflated
            // stub these views are still null, hence the checks.
            if (dividerView != null) dividerView.setVisibility(View.GONE);
            if (translateTextView != null) translateTextView.setVisibility(View.GONE);
        }
    }

    private boolean onLongPress(Message message, View view) {
        int highlightColor = MessageEncryptHelperV2.isEncrypted(message) ? StringResolver.getColor(AppResources2.ColorIds.text_select_bg_dark) : StringResolver.getColor(AppResources2.ColorIds.ui_common_blue3_color);
        return TextSelectionHelper.getInstance().startSelection(translateTextView, message, highlightColor);
    }

    private void renderTranslateStatus(Message message) {
        // With a stub, an inactive status hides the whole layout and skips the rest; an active
        // status inflates and shows it first.
        if (useViewStub) {
            boolean translateActive = isTranslateActive(message);
            if (!translateActive) {
                hideTranslateLayout();
                return;
            } else {
                showTranslateLayout();
            }
        }
        // Without bound status and divider views there is nothing to render.
        if (translateStatusView == null || translateDivider == null) return;

        // Everything starts hidden and is re-shown below only as decided; the
        // rate view is not shown again in this method.
        if (placeholderView != null) placeholderView.setVisibility(View.GONE);

        translateStatusView.setVisibility(View.GONE);
        translateDivider.setVisibility(View.GONE);
        if (rateView != null) {
            rateView.setVisibility(View.GONE);
        }

        boolean showStatus = false;
        String translateStatus = null;
        String rpcStatus = null;
        Map<String, String> localExtras = message.localExtras();
        if (localExtras != null && !localExtras.isEmpty()) {
            translateStatus = localExtras.get("translate_status");
        }
        // Local extras take precedence; the extension is read only when the local value is missing
        // or empty.
        if (TextUtils.isEmpty(translateStatus)) {
            translateStatus = message.extension("translate_status");
        }

        // Status "1" leaves the line hidden, "3" shows the in-progress text, and any other value,
        // including null, only clears the icon.
        if (!"1".equals(translateStatus)) {
            if ("3".equals(translateStatus)) {
                String msg = AppContextHolder.getInstance().getContext().getString(AppResources2.StringResources.chat_menu_translate_doing);
                translateStatusView.setText(msg);
                renderTranslateIcon(message, false);
                showStatus = true;
            } else {
                renderTranslateIcon(message, false);
            }
        }

        // For rpc translation messages, the rpc status overrides the choice above. Success hides
        // the line even when translate_status was "3"; doing shows the in-progress text; failed
        // shows the failure text. Any other value keeps the earlier choice.
        if (MessageUtils.isTranslateRpcMessage(message)) {
            if (localExtras != null && !localExtras.isEmpty()){
                rpcStatus = localExtras.get("translate_rpc_status");
            }

            if (TextUtils.isEmpty(rpcStatus)){
                rpcStatus = message.extension("translate_rpc_status");
            }

            if ("translate_rpc_status_success".equals(rpcStatus)) {
                showStatus = false;
                renderTranslateIcon(message, false);
            } else if ("translate_rpc_status_doing".equals(rpcStatus)) {
                String msg = AppContextHolder.getInstance().getContext().getString(AppResources2.StringResources.chat_menu_translate_doing);
                translateStatusView.setText(msg);
                showStatus = true;
                renderTranslateIcon(message, false);
            } else if ("translate_rpc_status_failed".equals(rpcStatus)) {
                String msg = AppContextHolder.getInstance().getContext().getString(AppResources2.StringResources.dt_im_translate_failed);
                translateStatusView.setText(msg);
                showStatus = true;
                renderTranslateIcon(message, false);
            }
        }
        setStatusVisible(showStatus);

        // The divider and placeholder follow the status line, so they show only when a status text
        // is visible.
        if (translateDivider != null) {
            if (translateStatusView.getVisibility() == View.VISIBLE) {
                translateDivider.setVisibility(View.VISIBLE);
                if (placeholderView != null) placeholderView.setVisibility(View.VISIBLE);
            } else {
                translateDivider.setVisibility(View.GONE);
                if (placeholderView != null) placeholderView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every call in this class passes false, so it only clears the end drawable and the click
     * listener; the true branch adds a 10dp right icon that opens translation info.
     */
    private void renderTranslateIcon(Message msg, boolean showOpenTranslationUrl) {
        if (translateStatusView == null) return;

        Context context = AppContextHolder.getInstance().getContext();

        if (showOpenTranslationUrl) {
            int iconSize = ActivityUtils.dp2px(context, 10.0F);
            IconDrawable icon = new IconDrawable(context.getString(AppResources2.StringResources.icon_right), context.getResources().getColor(AppResources2.ColorIds.ui_common_level3_base_color));
            icon.setWidth(iconSize);
            icon.setHeight(iconSize);
            translateStatusView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
            translateStatusView.setOnClickListener(v -> onTranslateIconClick(context, msg, v));
        } else {
            translateStatusView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            translateStatusView.setOnClickListener(null);
        }
    }

    private static void onTranslateIconClick(Context context, Message msg, View v) {
        AnnouncementNavigator.openTranslateInfo(context, msg);
    }

    private void setStatusVisible(boolean shouldShow) {
        if (translateStatusView == null) return;

        if (!shouldShow) {
            translateStatusView.setVisibility(View.GONE);
        } else {
            translateStatusView.setVisibility(View.VISIBLE);
        }
    }

    public void setTouchListener(View.OnTouchListener listener) {
        this.touchListener = listener;
    }

    /**
     * Attaches only when the translation view exists and is visible, so call it after bind; a
     * hidden translation gets no listener.
     */
    public void setContentClickListener(View.OnClickListener listener) {
        if (translateTextView != null) {
            if (translateTextView.getVisibility() == View.VISIBLE) {
                if (translateTextView.getText() != null) {
                    translateTextView.setOnClickListener(listener);
                }
            }
        }
    }

    /**
     * Active means a status is present and is not "2", for example "1" or "3"; a null message or
     * missing status counts as inactive.
     */
    private boolean isTranslateActive(Message message) {
        if (message == null) {
            return false;
        }

        String translateStatus = null;
        Map<String, String> localExtras = message.localExtras();
        if (localExtras != null && !localExtras.isEmpty()) {
            translateStatus = localExtras.get("translate_status");
        }
        if (TextUtils.isEmpty(translateStatus)) {
            translateStatus = message.extension("translate_status");
        }

        if (translateStatus == null) {
            return false;
        }

        return !translateStatus.equals("2");
    }

    private void showTranslateLayout() {
        this.inflateTranslateLayout();
        if (this.translateLayout != null) {
            this.translateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding does not inflate, so an uninflated stub stays a stub.
     */
    private void hideTranslateLayout() {
        if (this.translateLayout != null) {
            this.translateLayout.setVisibility(View.GONE);
        }
    }

}
