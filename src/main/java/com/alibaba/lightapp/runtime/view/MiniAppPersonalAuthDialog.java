/*
 * Shows a modal consent dialog for a mini app: it fills in the app's icon, name and requested
 * personal fields from an OpenAppInfoModel, then reports the user's yes or no to an OnAuthListener
 * and closes. The model must be set before the dialog is first shown, because onCreate reads it
 * only once through initView. When a feature switch is on, an agreement checkbox and a link to an
 * agreement page are wired up. The checkbox state, kept in mAllowState, then gates the yes button.
 */
package com.alibaba.lightapp.runtime.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.OpenAppInfoModel;

import java.util.List;

import taurus.AppContextHolder;
import taurus.ToastUtils;

public class MiniAppPersonalAuthDialog extends DDDialog implements View.OnClickListener {


    /**
     * Read only in initView, so later calls to setOpenAppInfoModel do not redraw a dialog that has
     * already been created.
     */
    private OpenAppInfoModel mOpenAppInfoModel;
    private OnAuthListener mOnAuthListener;
    private CheckBox mCheckBox;
    /**
     * Starts false and changes only through the checkbox listener, so with the switch on, yes is
     * refused until the user ticks the box.
     */
    private boolean mAllowState;
    private static final String AUTH_AGREEMENT_PATH = "https://page.example/wow/z/default/agreement";


    public MiniAppPersonalAuthDialog(Context context) {
        super(context);
    }

    /**
     * Returns this so the call can be chained straight after the constructor.
     */
    public MiniAppPersonalAuthDialog setOpenAppInfoModel(OpenAppInfoModel openAppInfoModel) {
        mOpenAppInfoModel = openAppInfoModel;
        return this;
    }

    public void setOnAuthListener(OnAuthListener onAuthListener) {
        mOnAuthListener = onAuthListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.miniapp_personal_auth_dialog_layout);
        // Outside taps cannot close the dialog; it closes only through yes or no, and both call
        // dismiss.
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        ImageView imageView = findViewById(R.id.miniapp_icon);
        TextView yesView = findViewById(R.id.yes);
        TextView noView = findViewById(R.id.no);
        yesView.setOnClickListener(this);
        noView.setOnClickListener(this);

        TextView textView = findViewById(R.id.tips);
        TextView authFieldView = findViewById(R.id.auth_field);

        // With the switch off, mCheckBox stays null and no agreement listeners are attached;
        // onClick checks the same switch before it reads mAllowState.
        if (SwitchManager.isFeatureOpen("ra_655x_auth_checkbox_android")) {
            mCheckBox = findViewById(R.id.auth_agree_checked);
            setCheckClickListener();
            setAgreementTextListener((TextView) findViewById(R.id.auth_agree_field));
        }

        // A null model leaves the icon, tips and field text as the layout defines them.
        if (mOpenAppInfoModel != null) {
            ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
            imageMagician.setImageDrawable(imageView, mOpenAppInfoModel.logoUrl, null, 5, false, false, null);
            textView.setText(String.format(getContext().getResources().getString(R.string.dt_miniapp_personal_auth_tips), mOpenAppInfoModel.name));

            List<String> authFieldlist = mOpenAppInfoModel.authField;
            // A null or empty list leaves authFieldView unchanged. One field uses the one-field
            // template and two use the two-field template. Three or more, e.g. [a, b, c], use the
            // fields template with only a and b.
            if (authFieldlist != null && !authFieldlist.isEmpty()) {
                if (authFieldlist.size() == 1)
                    authFieldView.setText(String.format(getContext().getResources().getString(R.string.dt_miniapp_personal_auth_one_field), authFieldlist.get(0)));
                else if (authFieldlist.size() == 2)
                    authFieldView.setText(String.format(getContext().getResources().getString(R.string.dt_miniapp_personal_auth_two_field), authFieldlist.get(0), authFieldlist.get(1)));
                else
                    authFieldView.setText(String.format(getContext().getResources().getString(R.string.dt_miniapp_personal_auth_fields), authFieldlist.get(0), authFieldlist.get(1)));
            }
        }

    }


    private void setAgreementTextListener(TextView tv) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fixed agreement address is passed to the common web view under the key
                // "url".
                Bundle bundle = new Bundle();
                bundle.putString("url", AUTH_AGREEMENT_PATH);
                LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(getContext(), bundle);
            }
        });
    }

    private void setCheckClickListener() {
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mAllowState = isChecked;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.yes) {
            // This returns before the listener call and dismiss, so after the toast the dialog
            // stays open for the user to tick the box.
            if (SwitchManager.isFeatureOpen("ra_655x_auth_checkbox_android") && !mAllowState) {
                ToastUtils.show(AppContextHolder.getInstance().getContext(), getContext().getString(R.string.dt_mini_auth_check_toast));
                return;
            }
            // The listener is optional; the dialog closes whether or not one is set.
            if (mOnAuthListener != null)
                mOnAuthListener.onOKClick();
            dismiss();
        } else if (id == R.id.no) {
            if (mOnAuthListener != null)
                mOnAuthListener.onCancelClick();
            dismiss();
        }
    }

    /**
     * Exactly one callback runs per closing click, always before dismiss.
     */
    public interface OnAuthListener {
        void onOKClick();

        void onCancelClick();
    }

}
