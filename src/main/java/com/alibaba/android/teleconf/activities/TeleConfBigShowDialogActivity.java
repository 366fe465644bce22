/*
 * Shows a modal promotional dialog described by a BigShowObject, whose type chooses the default
 * picture, the texts and what the right button does. show() is the entry point: it navigates to
 * this page with the object as an extra. onCreate reads the object back in readIntent before
 * initViews runs. initViews colours the close icon, wires both buttons, then overrides the
 * defaults with any title, content, cached image or button text the object carries. The back key
 * is ignored, so the dialog closes only through the cancel area or the right button; both finish
 * it and report the statistic key when there is one.
 */
package com.alibaba.android.teleconf.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.teleconf.sdk.idl.model.BigShowType;
import com.alibaba.android.teleconf.sdk.objects.BigShowObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import taurus.CallLauncher;
import taurus.ConferenceConstants;
import taurus.ImageCacheManager;
import taurus.Logger3;
import taurus.LongParser;
import taurus.ResourceIds4;
import taurus.StringUtils2;
import taurus.Tracker2;
import taurus.WebViewNavigator;

public class TeleConfBigShowDialogActivity extends DingtalkBaseActivity {
    private static final String TAG = TeleConfBigShowDialogActivity.class.getSimpleName();

    private ImageView imageView;
    private TextView titleText;
    private TextView tipsText;
    private TextView rightButtonText;
    private View cancelLayout;
    private IconFontTextView cancelIcon;

    /**
     * Keeps the activity as the context used by the click listeners and by updateCloseButtonColor.
     */
    private Context context = this;
    private BigShowObject bigShowInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(ResourceIds4.color.conf_feedback_background);
        setContentView(ResourceIds4.layout.activity_teleconf_dialog_big_show);

        readIntent();
        initViews();
    }

    /**
     * The fade-out here pairs with the fade-in that show() applies when the dialog opens.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Together with onBackPressed below, this swallows the back key, so the dialog can only be
        // closed through its own buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        //不允许back finish
        return;
    }

    /**
     * bigShowInfo stays null when the intent or the extra is missing. initViews then shows only
     * the layout defaults, and both buttons simply finish.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            bigShowInfo = (BigShowObject) intent.getSerializableExtra("conf_call_biz_big_show_info");
        }
    }

    private void initViews() {
        imageView = (ImageView) findViewById(ResourceIds4.id.img);
        titleText = (TextView) findViewById(ResourceIds4.id.tv_tip_title);
        tipsText = (TextView) findViewById(ResourceIds4.id.tv_tips);

        cancelLayout = findViewById(ResourceIds4.id.ll_cancel);
        cancelIcon = (IconFontTextView) findViewById(ResourceIds4.id.cancel);
        rightButtonText = (TextView) findViewById(ResourceIds4.id.btn_right_text);
        // Must run after cancelIcon is looked up and after readIntent, because it reads
        // bigShowInfo.
        updateCloseButtonColor();

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

                Logger3.log("tele_conf", TAG, "Cancel BigShow");

                // The cancel event is reported as the statistic key plus "_cancel", so "promo"
                // becomes "promo_cancel". Nothing is reported when the key is empty.
                if (bigShowInfo != null) {
                    String statistics = bigShowInfo.getStatistic();
                    if (!TextUtils.isEmpty(statistics)) {
                        Tracker2.getInstance().ctrlClicked(null, StringUtils2.concat(new String[]{statistics, "_cancel"}), null);
                    }
                }
            }
        });


        rightButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bigShowInfo != null) {
                    // The extension holds the "orgId", read as 0 when it is missing or not a
                    // number, and a "name" for the contact; the phone comes from phoneNum.
                    // Without an extension nothing is added, but the dialog still closes.
                    if (bigShowInfo.type == BigShowType.TYPE_ADD_EXTERNAL.valueOf()) {
                        if (bigShowInfo.extension != null) {
                            String orgId = bigShowInfo.extension.get("orgId");
                            String clientName = bigShowInfo.extension.get("name");
                            CallLauncher.addExternalContact(context, LongParser.parseLong(orgId), bigShowInfo.phoneNum, clientName);
                            Tracker2.getInstance().ctrlClicked("phone_extracontact_pop_add_click");
                        }
                    } else if (bigShowInfo.type == BigShowType.TYPE_OPEN_BIZCALL.valueOf()) {

                        // Opens the jump URL in the web view. An empty URL does nothing except
                        // close the dialog.
                        String url = bigShowInfo.getJumpUrl();
                        if (!TextUtils.isEmpty(url)) {
                            WebViewNavigator.navigate(context, url, null);
                            Tracker2.getInstance().ctrlClicked("auth_pop_servicephone_choice_click");
                        }

                    } else if (bigShowInfo.type == BigShowType.TYPE_GENERAL_URL_JUMP.valueOf()) {
                        String url = bigShowInfo.getJumpUrl();
                        if (!TextUtils.isEmpty(url)) {
                            // App URLs go through the navigator and their intent is passed on
                            // unchanged.
                            if (ConferenceConstants.isAppLinkUrl(url)) {
                                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to(url, new IntentRewriter() {
                                    @Override
                                    public Intent onIntentRewrite(Intent intent) {
                                        return intent;
                                    }
                                });
                            } else {
                                // other URLs are opened in the web view
                                WebViewNavigator.navigate(context, url, null);
                            }
                        }

                        // Only this type reports the confirm event, as the statistic key plus
                        // "_ok".
                        if (!TextUtils.isEmpty(bigShowInfo.getStatistic())){
                            String statistics = bigShowInfo.getStatistic();
                            if (!TextUtils.isEmpty(statistics)) {
                                Tracker2.getInstance().ctrlClicked(null, StringUtils2.concat(new String[]{statistics, "_ok"}), null);
                            }
                        }
                    }
                }
                // Every path ends here, including unknown types and a null bigShowInfo, so the
                // dialog always closes after the button is pressed.
                finish();
            }
        });

        if (bigShowInfo != null) {

            // Records whether the image view already has a picture. General URL jumps get no
            // built-in picture, so unless a cached image exists below, the view is hidden instead
            // of showing the layout default. Unknown types keep the true value and the layout
            // image.
            boolean defaultImage = true;

            if (bigShowInfo.type == BigShowType.TYPE_ADD_EXTERNAL.valueOf()) {
                imageView.setImageResource(ResourceIds4.drawable.teleconf_add_external_contact);
                titleText.setText(ResourceIds4.string.dt_conference_bizcall_add_extern_title);
                setTips(getString(ResourceIds4.string.dt_conference_bizcall_add_extern_content));
                rightButtonText.setText(ResourceIds4.string.dt_conference_bizcall_add_extern_confirm);

            } else if (bigShowInfo.type == BigShowType.TYPE_OPEN_BIZCALL.valueOf()) {
                imageView.setImageResource(ResourceIds4.drawable.teleconf_new_senior_auth_user);
                titleText.setText(ResourceIds4.string.dt_conference_bizcall_open_title);
                setTips(getString(ResourceIds4.string.dt_conference_bizcall_open_content));
                rightButtonText.setText(ResourceIds4.string.dt_conference_bizcall_open_confirm);
            } else if (bigShowInfo.type == BigShowType.TYPE_GENERAL_URL_JUMP.valueOf()) {
                defaultImage = false;
            }

            // A cached image for the media id replaces any default picture and makes the view
            // visible. An image that is not cached is not fetched here.
            String url = bigShowInfo.getUrlFromMediaId();
            if (ImageCacheManager.getInstance().hasCache(url)) {
                imageView.setVisibility(View.VISIBLE);
                ImageCacheManager.getInstance().setImage(imageView, url);
            } else if (!defaultImage) {
                imageView.setVisibility(View.GONE);
            }

            // Title, content and "jumpText" from the object override the type defaults only when
            // they are non-empty.
            if (!TextUtils.isEmpty(bigShowInfo.title)) {
                titleText.setText(bigShowInfo.title);
            }

            if (!TextUtils.isEmpty(bigShowInfo.content)) {
                setTips(bigShowInfo.content);
            }

            if (bigShowInfo.extension != null) {
                String confirmText = bigShowInfo.extension.get("jumpText");
                if (!TextUtils.isEmpty(confirmText)) {
                    rightButtonText.setText(confirmText);
                }
            }

        }

    }

    /**
     * Falls back to BLACK when there is no info. Any type other than WHITE gets the same dark
     * colour as BLACK.
     */
    private void updateCloseButtonColor() {
        BigShowObject.CloseBtnType btnType = BigShowObject.CloseBtnType.BLACK;
        if (bigShowInfo != null) {
            btnType = bigShowInfo.getCloseBtnType();
        }
        switch (btnType) {
            case BLACK:
                cancelIcon.setTextColor(context.getResources().getColor(ResourceIds4.color.uidic_global_color_6_2));
                break;
            case WHITE:
                cancelIcon.setTextColor(context.getResources().getColor(ResourceIds4.color.uidic_global_color_6_5));
                break;
            default:
                cancelIcon.setTextColor(context.getResources().getColor(ResourceIds4.color.uidic_global_color_6_2));
                break;
        }
    }


    private void setTips(String text) {
        tipsText.setText(text);
    }

    /**
     * Does nothing with a null context or a null bigShowInfo. NEW_TASK lets a context that is not
     * an activity start the page. CLEAR_TOP with SINGLE_TOP brings an existing instance to the top
     * instead of stacking a new one.
     */
    public static void show(final Context context, final BigShowObject bigShowInfo) {
        if (context == null || bigShowInfo == null) {
            return;
        }
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://qr.host.example/page/conf_big_show_dialog", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                final int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
                intent.addFlags(flag);
                intent.putExtra("conf_call_biz_big_show_info", bigShowInfo);
                return intent;
            }
        });
        if (context instanceof Activity) { //Context.ApplicationContext没有这个method
            ((Activity)context).overridePendingTransition(android.R.anim.fade_in, 0);
        }
    }
}
