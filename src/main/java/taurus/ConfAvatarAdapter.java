/*
 * Shows conference members as avatar-and-name cells. Online members are drawn from their own nick
 * and avatar URL, and offline members from their user profile. Replacing the list starts a
 * low-priority background pass over inactive, offline members: it collects mobile numbers not yet
 * in nickCache, looks them up in the local contacts, stores the names found and posts
 * notifyDataSetChanged to the main thread. The next bind then uses those cached names as avatar
 * text. The cache keeps its entries across list replacements, so a number already cached is not
 * looked up again.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.doraemon.Priority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ConfAvatarAdapter extends BaseListAdapter<ConfMemberInfo> {
    private static final String TAG = ConfAvatarAdapter.class.getSimpleName();

    /**
     * Maps a mobile number to a local contact name. Only loadContactNames writes it and only
     * bindUser reads it; nothing in this class removes entries.
     */
    private HashMap<String, String> nickCache = new HashMap<String, String>();

    public ConfAvatarAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void setItems(List<ConfMemberInfo> list) {
        // Unlike replaceItems, this does not start the contact-name lookup, so any cached names
        // come only from earlier replacements.
        super.setItems(list);
    }

    @Override
    public void replaceItems(List<ConfMemberInfo> list) {
        super.replaceItems(list);
        // Runs after the list is replaced so that the background pass scans the new items.
        loadContactNames();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AvatarHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(getItemLayout(), null);
            holder = new AvatarHolder();

            holder.avatarView = (AvatarImageView) convertView.findViewById(ResourceIds4.IdRes.avatar);
            holder.nameView = (TextView) convertView.findViewById(ResourceIds4.IdRes.nickname);
            convertView.setTag(holder);
        } else {
            holder = (AvatarHolder) convertView.getTag();
        }

        bindUser(position, holder);

        return convertView;
    }

    private void bindUser(int position, AvatarHolder holder) {
        ConfMemberInfo memberInfo = items.get(position);
        // A null member leaves the cell showing whatever the recycled view last held.
        if (memberInfo == null) {
            return;
        }

        if (memberInfo.isOnline()) {
            holder.avatarView.setAvatar(memberInfo.getNick(), memberInfo.getAvatarUrl());
            holder.nameView.setText(memberInfo.getNick());
        } else {
            UserProfileObject o = memberInfo.getProfile();
            if (o != null) {
                String nick = o.nick;

                // inactive users show the name from the local contacts when known
                synchronized (nickCache) {
                    if (o.isActive != null && !o.isActive.booleanValue() && nickCache.containsKey(o.mobile)) {
                        nick = nickCache.get(o.mobile);
                    }
                }

                // The avatar takes the possibly contact-based nick, but the label comes from
                // ContactUtils.getAlias2 on the profile, so the two can differ.
                holder.avatarView.setAvatar(nick, o.avatarMediaId);

                String showName = ContactUtils.getAlias2(o);
                holder.nameView.setText(showName);
            } else {
                // Cleared with empty values so that a recycled cell does not keep the previous
                // member's avatar and name.
                holder.avatarView.setAvatar("", "");
                holder.nameView.setText("");
            }
        }
    }

    private int getItemLayout() {
        return ResourceIds4.LayoutRes.layout_conf_grid_avatar_gray;
    }

    class AvatarHolder {
        AvatarImageView avatarView;
        TextView nameView;
    }

    private void loadContactNames() {
        final List<ConfMemberInfo> snapshot = items != null ? new ArrayList<ConfMemberInfo>(items) : null;
        com.alibaba.doraemon.threadpool.Thread t = ActivityUtils.newThread(TAG);
        t.setPriority(Priority.LOW);
        t.start(new Runnable() {
            @Override
            public void run() {
                List<String> nicknamePhones = new ArrayList<String>();
                if (snapshot != null) {
                    for (ConfMemberInfo confMemberInfo : snapshot) {
                        // Online members are skipped because bindUser never reads the cache for
                        // them.
                        if (confMemberInfo == null || confMemberInfo.isOnline()) {
                            continue;
                        }

                        UserProfileObject o = confMemberInfo.getProfile();
                        if (o != null) {
                            if (o.isActive != null && !o.isActive.booleanValue()) {
                                if (!TextUtils.isEmpty(o.mobile)) {
                                    // Numbers already cached are not queried again; only the
                                    // remaining inactive members' numbers go to the contact query.
                                    synchronized (nickCache) {
                                        if (!nickCache.containsKey(o.mobile)) {
                                            nicknamePhones.add(o.mobile);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // When no number needs a name, no query runs and no refresh is posted.
                if (nicknamePhones.size() > 0) {
                    HashMap<String, LocalContactObject> nicknamePhones2Name = ContactUtils.queryLocalContactByPhoneNumbers2(nicknamePhones);
                    Set<String> phones = nicknamePhones2Name.keySet();
                    if (phones != null) {
                        for (String phone : phones) {
                            // Empty phone keys and contacts with empty names are skipped. Those
                            // numbers stay out of the cache and are queried again on the next
                            // replaceItems.
                            if (!TextUtils.isEmpty(phone)) {
                                LocalContactObject o = nicknamePhones2Name.get(phone);
                                if (o != null) {
                                    if (!TextUtils.isEmpty(o.name)) {
                                        synchronized (nickCache) {
                                            nickCache.put(phone, o.name);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The refresh is posted to the main thread because adapter notifications
                    // belong on the UI thread. It runs whenever the cache holds any entry, even if
                    // this pass added none.
                    boolean hasNames;
                    synchronized (nickCache) {
                        hasNames = nickCache.size() > 0;
                    }
                    if (hasNames) {
                        MainThreadHandler3.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });
    }
}
