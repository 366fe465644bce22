/*
 * Renders a conference record's participant list in a RecyclerView, where one data list mixes
 * internal members, given as numeric user-id strings, with ExternalUserObject entries.
 * getItemViewType picks the holder kind for each position, and createItemViewHolder inflates the
 * shared item layout into a MemberHolder or an ExternalUserHolder. bindViewHolder then sends each
 * holder to its binder with a divider flag worked out from the capped item count. Member profiles
 * are fetched asynchronously once per uid and kept in userCache, which setData empties so a new
 * list fetches them again.
 */
package com.alibaba.android.teleconf.home.video.record;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.adapters.AbstractBaseRecyclerViewAdapter;
import com.alibaba.android.teleconf.data.ExternalUserObject;
import com.alibaba.wukong.CallbackUtils;

import java.util.HashMap;
import java.util.List;

import taurus.ActivityUtils;
import taurus.ContactUtils;
import taurus.DataCallback;
import taurus.ResourceIds4;
import taurus.StringUtils2;
import taurus.StringUtils3;

public class TeleConfMemberAdapter extends AbstractBaseRecyclerViewAdapter {
    public static final int MEMBER_VIEW_TYPE = 0;
    public static final int EXTERNAL_VIEW_TYPE = 1;
    private static final String TAG = "TeleConfMemberAdapter";

    /**
     * Per-uid state: Boolean true marks a profile request already started, and a UserProfileObject
     * is the loaded result; any key present stops a second request for that uid.
     */
    private final HashMap<Long, Object> userCache = new HashMap<>();
    private int itemLayoutId = ResourceIds4.LayoutRes.layout_conf_record_member_item;
    private Activity activity;
    /**
     * Zero or below means no cap; getItemCount trims only when a positive cap is smaller than the
     * data size.
     */
    private int maxItemCount = -1;
    /**
     * Read only when a MemberHolder is created, so changing it affects only holders built
     * afterwards.
     */
    private boolean avatarClickable = true;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * constructor
     *
     * @param activity containing activity
     */
    public TeleConfMemberAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setData(List list) {
        super.setData(list);
        // Clearing after the base update drops the profiles and pending markers of the previous
        // list, so every uid in the new list is fetched again.
        userCache.clear();
    }

    /**
     * set avatarClickable
     *
     * @param avatarClickable avatarClickable
     */
    public void setAvatarClickable(boolean avatarClickable) {
        this.avatarClickable = avatarClickable;
    }

    /**
     * set itemLayout Res ID
     *
     * @param itemLayoutId itemLayout Res ID
     */
    public void setItemLayoutId(int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
    }

    /**
     * set max item count to be show
     *
     * @param maxItemCount max item count to be show
     */
    public void setMaxItemCount(int maxItemCount) {
        this.maxItemCount = maxItemCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // Example: 12 entries with maxItemCount 5 give 5; with the default -1 they give 12.
        // Entries past the cap stay in dataList but are never bound.
        if (maxItemCount > 0 && count > maxItemCount) {
            count = maxItemCount;
        }
        return count;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        // Positions outside the data, and any entry that is not external, fall back to the member
        // type, which bindMemberHolder expects to hold a uid string.
        if (dataList != null && position < dataList.size() && dataList.get(position) instanceof ExternalUserObject) {
            type = EXTERNAL_VIEW_TYPE;
        } else {
            type = MEMBER_VIEW_TYPE;
        }
        return type;
    }

    /**
     * create viewHolder instance according to viewType
     *
     * @param parent   parent view
     * @param viewType view type
     * @return viewHolder instance matching the viewType
     */
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        if (viewType == EXTERNAL_VIEW_TYPE) {
            // Both kinds inflate the same itemLayoutId and look up the same ids, so a replacement
            // layout must provide user_avatar; user_name and divider may be absent because the
            // binders check them for null.
            viewHolder = new ExternalUserHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false), this);
        } else {
            // avatarClickable is captured here, so calling setAvatarClickable later leaves
            // existing holders unchanged.
            viewHolder = new MemberHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false), this, avatarClickable);
        }
        return viewHolder;
    }

    /**
     * bind viewHolder
     *
     * @param holder   viewHolder
     * @param position item position in list
     */
    public void bindViewHolder(BaseViewHolder holder, int position) {
        // Uses the capped count: with maxItemCount 5, the item at position 4 hides its divider
        // even when more data exists.
        boolean showDivider = position != getItemCount() - 1;
        if (holder instanceof MemberHolder) {
            bindMemberHolder(position, (MemberHolder) holder, showDivider);
        } else if (holder instanceof ExternalUserHolder) {
            bindExternalHolder(position, (ExternalUserHolder) holder, showDivider);
        }
    }

    private void bindMemberHolder(int position, final MemberHolder holder, final boolean showDivider) {
        String uidStr = null;
        if (dataList != null && position < dataList.size()) {
            // Member positions must hold String uids; the cast throws for any other non-external
            // type.
            uidStr = (String) dataList.get(position);
        }

        if (TextUtils.isEmpty(uidStr)) {
            return;
        }

        long uid;
        try {
            // A uid that is not a decimal long is logged, and the method returns before setUserId
            // and bind, so the holder keeps its previous content.
            uid = Long.parseLong(uidStr);
        } catch (Exception e) {
            DDLog.error(TAG, StringUtils3.concat(new String[]{"member list uid format error uidStr:", uidStr}), e);
            return;
        }

        // Set before any lookup so an avatar tap opens this row's user even while the profile is
        // still loading.
        holder.setUserId(uid);

        final Object object = userCache.get(uid);
        if (object == null) {
            // The marker goes in before the request starts, so rebinding the same uid while it
            // runs takes the non-null branches instead of requesting again.
            userCache.put(uid, true);
            ContactUtils.getUserProfileInMerge2(uid, new DataCallback() {
                @Override
                public void onDataReceived(Object o) {
                    handleProfile((UserProfileObject) o);
                }

                public void handleProfile(final UserProfileObject model) {
                    if (null != model) {
                        CallbackUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Once the activity is gone the update is dropped, and the cache
                                // keeps the marker for this uid.
                                if (ActivityUtils.isActivityAlive(activity)) {
                                    userCache.put(uid, model);
                                    // Binds the holder captured at request time only while it
                                    // still shows this uid, using the showDivider value from
                                    // that bind.
                                    if (holder.userId == uid) {
                                        holder.bind("", model, showDivider);
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onException(String s, String s1) {
                    // Only logged; the uid keeps its marker, so later binds reach the final branch
                    // and show the row with no profile.
                    DDLog.warn(TAG, StringUtils2.concat(new String[]{s, s1}));
                }

                @Override
                public void onProgress(Object object, int i) {

                }
            });
        } else if (object instanceof UserProfileObject) {
            // A profile cached by an earlier fetch binds synchronously with no new request.
            holder.bind("", (UserProfileObject) object, showDivider);
        } else {
            // for other unknown object
            holder.bind("", null, showDivider);
        }
    }

    private void bindExternalHolder(int position, ExternalUserHolder holder, boolean showDivider) {
        if (dataList != null && position < dataList.size()) {
            // The view type was chosen from this same position's entry, so the entry here is an
            // ExternalUserObject.
            ExternalUserObject externalUser = (ExternalUserObject) dataList.get(position);
            holder.bind(externalUser, showDivider);
        }
    }

    /**
     * member item view holder
     */
    static class MemberHolder extends BaseViewHolder implements View.OnClickListener {
        private AvatarImageView avatar;
        private TextView nameView;
        private View divider;
        /**
         * The uid this row shows; onClick opens its profile.
         */
        private long userId;

        /**
         * constructor
         *
         * @param itemView       item view
         * @param rvAdapter      adapter
         * @param avatarClickable whether can trigger profile on avatar click
         */
        public MemberHolder(View itemView, TeleConfMemberAdapter rvAdapter, boolean avatarClickable) {
            super(itemView, rvAdapter);
            avatar = itemView.findViewById(ResourceIds4.IdRes.user_avatar);
            nameView = itemView.findViewById(ResourceIds4.IdRes.user_name);
            divider = itemView.findViewById(ResourceIds4.IdRes.divider);
            // When false no listener is attached, so tapping the avatar does nothing.
            if (avatarClickable) {
                avatar.setOnClickListener(this);
            }
        }

        /**
         * bind member info to view
         *
         * @param name   user nick name
         * @param model  user model
         * @param showDivider divider display flag
         */
        void bind(String name, @Nullable UserProfileObject model, boolean showDivider) {
            // Name precedence: a non-empty nickV2, then the passed name if non-empty, then
            // model.nick. The adapter always passes "", so the result is nickV2, or nick when
            // nickV2 is empty.
            if (model != null && !TextUtils.isEmpty(model.getNickV2())) {
                name = model.getNickV2();
            } else if (TextUtils.isEmpty(name) && model != null) {
                name = model.nick;
            }
            // With a null model the name stays "" and the media id is null.
            avatar.showAvatar(name, model == null ? null : model.avatarMediaId);
            if (nameView != null) {
                nameView.setText(name);
            }

            if (divider != null) {
                // INVISIBLE rather than GONE keeps the divider's space, so the last row stays the
                // same height as the others.
                divider.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
            }
        }

        /**
         * avatar clicks handler
         *
         * @param view avatar
         */
        @Override
        public void onClick(View view) {
            try {
                // The view's context is cast to Activity; any exception, including a failed cast,
                // is caught and only logged.
                ContactUtils.navToUserProfileBasic((Activity) view.getContext(), userId);
            } catch (Exception e) {
                DDLog.warn(TAG, "navToUserProfile fail!");
            }
        }

        /**
         * setting user id
         *
         * @param userId user id
         */
        public void setUserId(long userId) {
            this.userId = userId;
        }
    }

    /**
     * external user item view holder
     */
    static class ExternalUserHolder extends BaseViewHolder {
        private AvatarImageView avatar;
        private TextView nameView;
        private View divider;

        /**
         * constructor
         *
         * @param itemView item view
         * @param adapter  adapter
         */
        ExternalUserHolder(View itemView, TeleConfMemberAdapter adapter) {
            super(itemView, adapter);
            avatar = itemView.findViewById(ResourceIds4.IdRes.user_avatar);
            nameView = itemView.findViewById(ResourceIds4.IdRes.user_name);
            divider = itemView.findViewById(ResourceIds4.IdRes.divider);
        }

        /**
         * bind member info to view
         *
         * @param model  external member model
         * @param showDivider divider display flag
         */
        void bind(ExternalUserObject model, boolean showDivider) {
            String name = model.nick;
            // Every external user gets the same fixed avatar media id; only the nick varies.
            avatar.showAvatar(name, "@lALPDhmOwAKjhlpQUA");
            if (nameView != null) {
                nameView.setText(name);
            }
            if (divider != null) {
                divider.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

}
