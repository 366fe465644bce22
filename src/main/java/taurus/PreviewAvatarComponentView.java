/*
 * View of the avatar preview (PreviewAvatarComponent): the user's avatar at full size, with a loading
 * indicator and an upload-failed notice, and the buttons of the preview page: change the avatar (pick
 * and crop a picture), restore the default one (after the page's confirmation) and save the shown
 * avatar to the gallery. The buttons hand over to the PreviewAvatarActivity that hosts the view;
 * the presenter binds the user and reports each upload step.
 */
package taurus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.taurus.component.PreviewAvatarActivity;
import com.alibaba.taurus.component.avatar.PreviewAvatarComponentPresenter;
import com.alibaba.taurus.user.interfaze.model.User;

public class PreviewAvatarComponentView extends BaseComponentView<User, PreviewAvatarComponentPresenter> {

    private final FragmentActivity mActivity;
    private final View mRootView;
    private final AvatarImageView mAvatarView;
    private final View mLoadingView;
    private final View mFailedView;
    private String mUserName;

    public PreviewAvatarComponentView(FragmentActivity activity) {
        super(activity);
        mActivity = activity;
        mRootView = LayoutInflater.from(activity).inflate(R.layout.component_preview_avatar, null);
        mAvatarView = mRootView.findViewById(R.id.preview_avatar_image);
        mLoadingView = mRootView.findViewById(R.id.preview_avatar_loading);
        mFailedView = mRootView.findViewById(R.id.preview_avatar_failed);
        mRootView.findViewById(R.id.preview_avatar_change).setOnClickListener(v -> {
            if (mActivity instanceof PreviewAvatarActivity) {
                ((PreviewAvatarActivity) mActivity).choosePicture();
            }
        });
        mRootView.findViewById(R.id.preview_avatar_reset).setOnClickListener(v -> {
            if (mActivity instanceof PreviewAvatarActivity) {
                ((PreviewAvatarActivity) mActivity).confirmDefaultAvatar();
            }
        });
        mRootView.findViewById(R.id.preview_avatar_save).setOnClickListener(v -> {
            if (mActivity instanceof PreviewAvatarActivity) {
                ((PreviewAvatarActivity) mActivity).saveAvatar();
            }
        });
    }

    @Override
    public View getContentView() {
        return mRootView;
    }

    public void bindUser(User user) {
        bindData(user);
        mUserName = user.name;
        mFailedView.setVisibility(View.GONE);
        mAvatarView.setAvatar(user.name, user.avatar);
    }

    public void showLoading() {
        mFailedView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    public void showUploadFailed() {
        mFailedView.setVisibility(View.VISIBLE);
    }

    public void updateAvatar(AvatarInfo avatarInfo) {
        mFailedView.setVisibility(View.GONE);
        mAvatarView.setAvatar(mUserName, avatarInfo == null ? "" : avatarInfo.mediaId);
    }

    /** The avatar drawn from the user's name, as an empty media id gives. */
    public void showDefaultAvatar() {
        mFailedView.setVisibility(View.GONE);
        mAvatarView.setAvatar(mUserName, "");
    }

    /** The avatar as it is shown now, drawn into a bitmap of the view's size. */
    public Bitmap getAvatarBitmap() {
        int width = Math.max(mAvatarView.getWidth(), 1);
        int height = Math.max(mAvatarView.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mAvatarView.draw(new Canvas(bitmap));
        return bitmap;
    }
}
