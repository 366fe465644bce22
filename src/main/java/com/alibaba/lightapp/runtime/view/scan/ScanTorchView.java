/*
 * Torch button: an icon above a tip text, shown only when the device reports a camera flash.
 * Clicks go to OnTorchClickListener; the owner then calls showTorchState with the real result, so
 * the view itself never flips its look on a click. resetState hides it and puts the icon and text
 * back to off.
 */
package com.alibaba.lightapp.runtime.view.scan;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lightapp.runtime.R;

public class ScanTorchView extends LinearLayout implements View.OnClickListener {

    private ImageView mTorchIv;
    private TextView mTorchTv;
    private OnTorchClickListener mOnTorchClickListener;
    private boolean mSupportTorch;

    public interface OnTorchClickListener {
        void onTorchViewClick();
    }

    public ScanTorchView(Context context) {
        this(context, null);
    }

    public ScanTorchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setOnClickListener(this);
        setGravity(Gravity.CENTER_HORIZONTAL);
        init();
    }

    private void init() {
        // Read once at construction; showTorch uses it to keep the button hidden on devices
        // without a flash.
        mSupportTorch = getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        LayoutInflater.from(getContext()).inflate(R.layout.scan_camera_torch_layout, this, true);
        mTorchIv = (ImageView) findViewById(R.id.torch_image_view);
        mTorchTv = (TextView) findViewById(R.id.torch_tips_view);
    }


    public void showTorch() {
        if (mSupportTorch) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    public void resetState() {
        setVisibility(View.GONE);
        showTorchState(false);
    }

    public void showTorchState(boolean isOpen) {
        // The icon, the text and the content description all follow the same state, so screen
        // readers announce the action a tap would take.
        mTorchIv.setImageDrawable(getResources().getDrawable(isOpen ? R.drawable.torch_on : R.drawable.torch_off));
        final CharSequence tips = isOpen ? getContext().getText(R.string.dt_qrscan_flashlight_click_to_off) : getContext().getText(R.string.dt_qrscan_flashlight_click_to_on);
        mTorchTv.setText(tips);
        setContentDescription(tips);
    }

    public void onClick(View v) {
        switchTorch();
    }

    private void switchTorch() {
        if (mOnTorchClickListener != null) {
            mOnTorchClickListener.onTorchViewClick();
        }
    }

    public void setOnTorchClickListener(OnTorchClickListener onTorchClickListener) {
        this.mOnTorchClickListener = onTorchClickListener;
    }
}
