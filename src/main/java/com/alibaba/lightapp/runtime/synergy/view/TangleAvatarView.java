/*
 * Shows up to three participant avatars and a "+N" counter for larger groups. updateAvatarInfo can
 * be called from any thread; it posts to the main thread and picks which avatar slots to fill from
 * the list size. Smaller lists fill slots from the third backwards and hide the unused ones. Each
 * slot is filled through updateAvatarView, which also makes it visible again after an earlier
 * update hid it.
 */
package com.alibaba.lightapp.runtime.synergy.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.synergy.model.TangleUserModel;

import java.util.List;

public class TangleAvatarView extends RelativeLayout {
    private static final String TAG = "TangleAvatarView";
    private Context mContext;
    protected View mContentView;
    private TextView mTvMore;
    private AvatarImageView mAvatarImageView1;
    private AvatarImageView mAvatarImageView2;
    private AvatarImageView mAvatarImageView3;
    private RelativeLayout rlMorel;

    public TangleAvatarView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated layout to this view, so lookups go
        // through the returned view.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.tangle_avatar_view, this);
        mAvatarImageView1 = mContentView.findViewById(R.id.avatar_icon1);
        mAvatarImageView2 = mContentView.findViewById(R.id.avatar_icon2);
        mAvatarImageView3 = mContentView.findViewById(R.id.avatar_icon3);
        rlMorel = mContentView.findViewById(R.id.rl_more);
        mTvMore = mContentView.findViewById(R.id.tv_more);
    }

    /**
     * The list is read later on the main thread, so changes made to it after this call are seen by
     * the update.
     */
    public void updateAvatarInfo(final List<TangleUserModel> models) {
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    if (models != null && models.size() > 0){
                        // With more than three users, two avatars are shown and the counter covers
                        // the rest; e.g. 5 users show users 0 and 1 and "+3".
                        if (models.size() > 3) {
                            updateAvatarView(mAvatarImageView1, models.get(0).getNickName(), models.get(0).getAvatarMediaId());
                            updateAvatarView(mAvatarImageView2, models.get(1).getNickName(), models.get(1).getAvatarMediaId());
                            mAvatarImageView3.setVisibility(GONE);
                            rlMorel.setVisibility(VISIBLE);
                            if(models.size() > 3){
                                mTvMore.setText("+" + (models.size() - 2));
                            }
                        } else if (models.size() == 3) {
                            updateAvatarView(mAvatarImageView1, models.get(0).getNickName(), models.get(0).getAvatarMediaId());
                            updateAvatarView(mAvatarImageView2, models.get(1).getNickName(), models.get(1).getAvatarMediaId());
                            updateAvatarView(mAvatarImageView3, models.get(2).getNickName(), models.get(2).getAvatarMediaId());
                            rlMorel.setVisibility(GONE);
                        } else if (models.size() == 2) {
                            updateAvatarView(mAvatarImageView3, models.get(1).getNickName(), models.get(1).getAvatarMediaId());
                            updateAvatarView(mAvatarImageView2, models.get(0).getNickName(), models.get(0).getAvatarMediaId());
                            rlMorel.setVisibility(GONE);
                            mAvatarImageView1.setVisibility(GONE);
                        } else if (models.size() == 1) {
                            updateAvatarView(mAvatarImageView3, models.get(0).getNickName(), models.get(0).getAvatarMediaId());
                            rlMorel.setVisibility(GONE);
                            mAvatarImageView2.setVisibility(GONE);
                            mAvatarImageView1.setVisibility(GONE);
                        }
                    } else {
                        mAvatarImageView1.setVisibility(GONE);
                        mAvatarImageView2.setVisibility(GONE);
                        mAvatarImageView3.setVisibility(GONE);
                        rlMorel.setVisibility(GONE);
                    }
                }catch (Throwable t) {
                    MiniLogger.traceTangle(TAG, "updateAvatarInfo fail: " + t.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * A null view is skipped; the view is made visible first because an earlier update may have
     * hidden it.
     */
    private void updateAvatarView(AvatarImageView view, String name, String media_id){
        if(view != null){
            view.setVisibility(VISIBLE);
            view.b(name, media_id);
        }
    }

}
