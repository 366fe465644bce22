/*
 * View of the group QR code page (GroupOfQrCodeComponent): the group's name and member count, the
 * QR code drawn from the code's value, the date until which the code is valid, and a reset button
 * that asks the presenter for a new code. A loading spinner covers a fetch; a failure shows its
 * message in place of the code; a successful reset is confirmed with a toast.
 */
package taurus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.dingtalk.zxing.CodeEncoder;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.im.group.component.GroupOfQrCodeComponentPresenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GroupOfQrCodeView extends BaseComponentView<ContactComplexSearchVO, GroupOfQrCodeComponentPresenter> {

    private static final int QR_CODE_SIZE = 600;

    private final LinearLayout rootView;
    private final TextView groupNameView;
    private final TextView personCountView;
    private final ImageView qrCodeView;
    private final TextView tipsView;
    private final ProgressBar loadingView;

    public GroupOfQrCodeView(Activity activity) {
        super(activity);
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setGravity(Gravity.CENTER_HORIZONTAL);
        groupNameView = new TextView(activity);
        rootView.addView(groupNameView);
        personCountView = new TextView(activity);
        rootView.addView(personCountView);
        qrCodeView = new ImageView(activity);
        rootView.addView(qrCodeView, new LinearLayout.LayoutParams(QR_CODE_SIZE, QR_CODE_SIZE));
        loadingView = new ProgressBar(activity);
        loadingView.setVisibility(View.GONE);
        rootView.addView(loadingView);
        tipsView = new TextView(activity);
        tipsView.setGravity(Gravity.CENTER);
        rootView.addView(tipsView);
        Button resetButton = new Button(activity);
        resetButton.setText(R.string.group_qrcode_reset);
        resetButton.setOnClickListener(v -> {
            if (getComponentPresenter() != null) {
                getComponentPresenter().updateGroupQrCode();
            }
        });
        rootView.addView(resetButton);
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void showContent(ContactComplexSearchVO vo) {
        setData(vo);
        groupNameView.setText(vo.groupName);
        personCountView.setText(getContext().getString(R.string.group_qrcode_person_count, vo.personCount));
        if (vo.failed) {
            return;
        }
        Bitmap code = TextUtils.isEmpty(vo.qrCodeValue) ? null : CodeEncoder.createQrCode(vo.qrCodeValue, QR_CODE_SIZE);
        qrCodeView.setImageBitmap(code);
        qrCodeView.setVisibility(View.VISIBLE);
        String expireDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(vo.bornTime + vo.expireMillis));
        tipsView.setText(getContext().getString(R.string.group_qrcode_expire_tips, expireDate));
        if (vo.updated) {
            ToastUtil.show(getContext(), getContext().getString(R.string.group_qrcode_reset_success));
        }
    }

    public void showError() {
        hideLoading();
        qrCodeView.setVisibility(View.INVISIBLE);
        ContactComplexSearchVO vo = getData();
        String message = vo != null ? vo.errorMessage : null;
        tipsView.setText(TextUtils.isEmpty(message) ? getContext().getString(R.string.im_data_error) : message);
    }
}
