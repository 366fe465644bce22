/*
 * Builds the conference-title field and its subtitle on the create-conference screen. bindView
 * fills the EditText with the request's title as a hint, keeps its alignment and cursor in step
 * with whether it holds text, changes the hint colour on focus and hands the field to the room
 * host. The subtitle comes from the organisation name or from the UI template. decorateView then
 * caps the title length, onMessage rewrites hint and subtitle when a conference mode is chosen,
 * and onStop and onDestroy close the soft keyboard.
 */
package taurus;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.teleconf.mozi.template.UiTemplate;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(value = "tele_conf_theme_input_view", cacheType = PluginCacheType.NO_CACHE)
public class ConfTitleInputView extends AbstractConfRoomView {


    /**
     * Limit passed to the length filter in decorateView, together with the message shown when
     * input goes past it.
     */
    private static final int MAX_TITLE_LENGTH = 30;
    private TextView subTitleView;

    private EditText titleInput;
    /**
     * Computed on the first getValue and reused after that. It is true only on a pad with the pad
     * pre-layout flag on, and is read only in the non-corp subtitle branch of bindView.
     */
    private final Lazy<Boolean> useLargeLayout = LazyKt.lazy(new Function0<Boolean>() {
        @Override
        public Boolean invoke() {
            return DeviceUtils.isPad() && ConferenceFeatureFlags.isOptPadPreLayout();
        }
    });

    /**
     * @return 是否绑定了view
     */
    @Override
    public boolean bindView(View view) {
        titleInput = (EditText) view.findViewById(AppResources5.id.et_conf_title);
        subTitleView = (TextView) view.findViewById(AppResources5.id.create_conf_sub_title);
        // With this flag on, title and subtitle get fixed 22sp and 14sp sizes in place of the
        // layout's sizes.
        if (ConferenceFeatureFlags.isOptCreateConfTitleTextSize()) {
            titleInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        ConfRoomContext ctx = (ConfRoomContext) context;
        if (ctx.request != null) {
            titleInput.setHint(ctx.request.getConfTitle());
            // Empty text keeps the hint aligned to the start with the cursor at 0. Existing text
            // is centred and the cursor goes to the end: a 7-character title gives index 7.
            // Gravity is left alone when the conversation-group title flag is on.
            if (titleInput.getText() == null || StringUtils2.isEmpty(titleInput.getText().toString())) {
                if (!ConferenceFeatureFlags.isConversationGroupConfTitle()) {
                    titleInput.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                }
                titleInput.setSelection(0);
            } else {
                if (!ConferenceFeatureFlags.isConversationGroupConfTitle()) {
                    titleInput.setGravity(Gravity.CENTER);
                }
                titleInput.setSelection(titleInput.getText().length());

            }
        }
        // The watcher applies the same empty-versus-filled gravity rule after every edit, so
        // alignment follows typing. It is attached only when the conversation-group title flag is
        // off.
        if (!ConferenceFeatureFlags.isConversationGroupConfTitle()) {
            titleInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (StringUtils2.isEmpty(s.toString())) {
                        titleInput.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    } else {
                        titleInput.setGravity(Gravity.CENTER);
                    }
                }
            });
        }

        titleInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    titleInput.setHintTextColor(titleInput.getContext().getResources().getColor(AppResources5.color.conf_white_4_0));
                } else {
                    titleInput.setHintTextColor(titleInput.getContext().getResources().getColor(AppResources5.color.text_color_white));
                }
            }
        });

        ConfRoomContext.ConfRoomHost host = (ConfRoomContext.ConfRoomHost) ctx.host;
        titleInput.setSingleLine();
        titleInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Single-line mode and the Done action are set before the field reaches bindEditText.
        host.bindEditText(titleInput);
        // 如果有组织信息，则优先显示组织信息
        if (GrayUtils.isLwpCorpEnabled()) {
            // The organisation name is used only when corp is enabled and the name is non-empty.
            // Otherwise the template subtitle is used.
            OrgInfoObject orgInfoObject = ContactUtils.getCurrentOrgInfo();
            if (orgInfoObject != null && !TextUtils.isEmpty(orgInfoObject.orgName)) {
                subTitleView.setText(orgInfoObject.orgName);
            } else {
                fillSubTitle(ctx);
            }
        } else {
            fillSubTitle(ctx);
            // The large-layout hiding happens only in this branch, so with corp enabled the
            // subtitle stays visible on pads.
            if (useLargeLayout.getValue()) {
                subTitleView.setVisibility(View.GONE);
            }
        }
        return true;
    }

    private void fillSubTitle(ConfRoomContext ctx) {
        // Dereferences ctx.request, so the request must be set whenever this runs.
        UiTemplate template = UiTemplate.fromDecoratedName(ctx.request.getExtInfo());
        String subTitleText = template.getString(UiTemplate.UiTemplateKey.STRING_CREATE_CONF_SUB_TITLE);
        subTitleView.setText(subTitleText);
    }

    @Override
    public boolean decorateView(View view) {
        // The field is looked up again by id in the view passed here, so the filter lands on that
        // view's EditText.
        ViewUtils.addLengthFilter((EditText) view.findViewById(AppResources5.id.et_conf_title),
            MAX_TITLE_LENGTH, StringResolver.getString(AppResources5.string.and_report_more_text_max));
        return true;
    }

    @Override
    public void onStop() {
        ActivityUtils.hideSoftInput(context.activity, titleInput);
    }

    @Override
    public void onMessage(ConfModeOption message) {
        if (message == null) {
            return;
        }
        // The mode may decorate or replace the request's template, and a null result skips the
        // update. The new hint is the current nick followed by the template's default video title.
        // subTitleView is assumed to be bound whenever titleInput is.
        UiTemplate template = UiTemplate.fromDecoratedName(((ConfRoomContext) context).request.getExtInfo());
        template = message.decorateTemplate(template);
        if (template != null && titleInput != null) {
            String nick = ContactUtils.getCurrentNick2();
            String defaultTitle = template.getString(UiTemplate.UiTemplateKey.STRING_DEFAULT_VIDEO_CONF_TITLE);
            titleInput.setHint(StringUtils3.concat(new String[]{nick, defaultTitle}));
            subTitleView.setText(template.getString(UiTemplate.UiTemplateKey.STRING_CREATE_CONF_SUB_TITLE));
        }
    }

    /**
     * @return 布局的id
     */
    @Override
    public int getLayoutId() {
        return AppResources5.layout.tele_conf_et_item;
    }

    @Override
    public void onDestroy() {
        // Skips hiding the keyboard when the field was never bound or the context is gone.
        if (context != null && titleInput != null) {
            ActivityUtils.hideSoftInput(context.activity, titleInput);
        }
    }

}
