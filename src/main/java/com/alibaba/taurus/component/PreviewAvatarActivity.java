/*
 * Screen for previewing the user's avatar and changing it: onCreate inflates the layout and mounts
 * a PreviewAvatarComponent, whose view and presenter the public actions then drive. choosePicture
 * opens the picker with PicturePickerActivity.pickRequestCode, and onActivityResult checks the
 * returned crop file before handing its path to the presenter for upload. resetAvatar and
 * confirmDefaultAvatar cover restoring the default avatar, and saveAvatar writes the shown bitmap
 * to the gallery. Every action dereferences component, so they rely on onCreate having run first.
 */
package com.alibaba.taurus.component;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.BaseActivity;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.activity.PicturePickerActivity;
import com.alibaba.taurus.component.avatar.PreviewAvatarComponent;
import com.alibaba.taurus.dialog.IsResumeDefaultAvatarDialog;

import java.io.File;

import taurus.AppResources13;
import taurus.BitmapSaver;
import taurus.ContactService;
import taurus.ErrorInfo;
import taurus.LoginManager;
import taurus.ResultCallback;
import taurus.Router;
import taurus.ServiceLocator2;
import taurus.StaffQuery;

public class PreviewAvatarActivity extends BaseActivity {
    /**
     * Created in setupComponent during onCreate; null before that.
     */
    private PreviewAvatarComponent component;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources13.layout.activity_preview_avatar);
        setupComponent();
    }

    private void setupComponent() {
        FrameLayout container = (FrameLayout) findViewById(AppResources13.id.container);
        component = new PreviewAvatarComponent(this);
        container.addView(component.getView().getContentView());
        // The component's view is attached to the container before the component is mounted with
        // the launching intent's extras.
        component.onComponentMounted(this, getIntent().getExtras());
    }

    public void choosePicture() {
        // The same request code is matched in onActivityResult, which is how the picked picture's
        // result is recognised.
        Router.getInstance().build("/user/choose_picture.html").navigation(this, PicturePickerActivity.pickRequestCode);
    }

    public void resetAvatar() {//重置头像
        if (component.getPresenter() != null) {
            // An empty media id is written as the new avatar, and the default image is shown at
            // once rather than after that update finishes.
            component.getPresenter().updateAvatar("");
        }

        if (component.getView() != null) {
            component.getView().showDefaultAvatar();
        }
    }

    public void confirmDefaultAvatar() { //确定重置头像
        String userId = LoginManager.getInstance().getUserId();
        // The locally cached staff record is used when available; otherwise it is fetched, and the
        // confirmation dialog appears only once a name is known, with a toast instead if the fetch
        // fails.
        Staff user = ServiceLocator2.getService(ContactService.class).getCachedStaff(userId);
        if (null == user) {
            ServiceLocator2.getService(ContactService.class).queryStaff(new StaffQuery.Builder().setAccountId(LoginManager.getInstance().getUserId()).build(), new ResultCallback() {
                public void onError(Object error) {
                    // The Object overloads cast and call the typed overloads below; overload
                    // resolution picks the more specific parameter type, so this call is not
                    // recursive.
                    onError((ErrorInfo) error);
                }

                @Override
                public void onSuccess(Object result) {
                    onSuccess((Staff) result);
                }

                public void onError(ErrorInfo errorException) {
                    ToastUtil.show(PreviewAvatarActivity.this, errorException.errorMessage);
                }

                public void onSuccess(Staff entity) {
                    IsResumeDefaultAvatarDialog.newInstance(entity.getName()).show(getSupportFragmentManager(), "IsResumeDefaultAvatarDialog");
                }
            });
        } else {
            IsResumeDefaultAvatarDialog.newInstance(user.getName()).show(getSupportFragmentManager(), "IsResumeDefaultAvatarDialog");
        }

    }

    public void saveAvatar() { //保存头像
        if (null != component.getView()) {
            Bitmap bitmap = component.getView().getAvatarBitmap();
            // A mutable copy is passed to BitmapSaver, so the saver never works on the view's own
            // bitmap instance.
            BitmapSaver.saveToGallery(bitmap.copy(bitmap.getConfig(), true), new BitmapSaver.SaveCallback() {
                @Override
                public void onError(Throwable throwable) {
                    ToastUtil.show(PreviewAvatarActivity.this, getString(AppResources13.string.save_error));
                }

                @Override
                public void onSuccess(String picturePath) {
                    ToastUtil.show(PreviewAvatarActivity.this, getString(AppResources13.string.save_success));
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PicturePickerActivity.pickRequestCode && resultCode == RESULT_OK && null != data) {
            String tempFile = data.getStringExtra("crop_picture_path");
            boolean isValid = false;
            // A result counts as valid only if the crop path is non-empty and names an existing,
            // non-empty file; a missing or zero-byte file shows the upload-failed state instead.
            if (!TextUtils.isEmpty(tempFile)) {
                File temp = new File(tempFile);
                if (temp.exists() && temp.length() != 0) {
                    isValid = true;
                }
            }

            if (isValid) {
                //处理文件 upload filePath，随后刷新界面
                if (component.getPresenter() != null) {
                    component.getPresenter().uploadFile2MedaiId(tempFile);
                }
            } else {
                if (component.getView() != null) {
                    component.getView().showUploadFailed();
                }
            }
        }
    }
}
