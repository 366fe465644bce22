/*
 * Adapts a list of conference participant entries into avatar grid cells, picking one of four cell
 * layouts by a style number. Callers change the shared item list through the tail, selection, flag
 * and note methods. Each of those methods takes a flag that decides whether to refresh the view at
 * once. getView inflates or recycles a cell and passes its holder to bindItem, which branches on
 * the entry's show type and payload class. A background lookup fills a mobile-to-name cache for
 * inactive users, then posts a refresh to the main thread so bindItem can show those names.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.teleconf.data.TeleBusinessConfUserObject;
import com.alibaba.android.teleconf.data.TeleCodeNumberObject;
import com.alibaba.android.teleconf.widget.TeleConfCustomRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ContactListAdapter extends BaseListAdapter<TeleBusinessConfUserObject> {

    /**
     * Used as the name of the background thread started by loadInactiveNicks.
     */
    private static final String TAG = ContactListAdapter.class.getSimpleName();

    /**
     * These numbers also select the layouts in getLayoutRes. bindItem and bindStatus compare
     * displayStyle with the literals 2 and 3, which equal STYLE_BIG and STYLE_SMALL.
     */
    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_GRAY = 1;
    public static final int STYLE_BIG = 2;
    public static final int STYLE_SMALL = 3;

    /**
     * Read each time a cell is bound, but the layout is read only when a cell is inflated. Cells
     * recycled after a style change keep the layout they were inflated with, because getLayoutRes
     * runs only for a null convertView.
     */
    private int displayStyle = STYLE_DEFAULT;

    /**
     * Maps a mobile number to a local contact name. Only the background thread in
     * loadInactiveNicks writes it, and bindItem reads it for inactive UserProfileObject entries.
     * Entries are never removed, so a number that has been found is not queried again.
     */
    private HashMap<String,String> mobileNickCache = new HashMap<>();
    /**
     * When true, NormalType user entries also get the note or ding-card badge and the status line;
     * when false, bindBadge and bindStatus are not called for them.
     */
    private boolean showExtras = false;

    /**
     * Takes an initial list and a style number, which is stored without the range check that
     * setStyle applies. Unlike the one-argument constructor, it does not start the inactive-name
     * lookup, so mobileNickCache stays empty for this instance.
     */
    public ContactListAdapter(Activity paramActivity,
                              List<TeleBusinessConfUserObject> paramList,
                              int paramInt) {
        super(paramActivity, paramList);
        this.displayStyle = paramInt;
    }

    /**
     * Keeps STYLE_DEFAULT and starts the background lookup at once over whatever items the base
     * class holds at this point; loadInactiveNicks returns early if that list is null.
     */
    public ContactListAdapter(Activity paramActivity) {
        super(paramActivity);
        loadInactiveNicks();
    }

    /**
     * Values outside 0..3 are ignored, so setStyle(4) leaves the current style unchanged. No
     * refresh is triggered here, and the new layout only reaches cells inflated afterwards.
     */
    public void setStyle(int paramInt) {
        if ((paramInt >= 0) && (paramInt <= 3)) {
            this.displayStyle = paramInt;
        }
    }

    public void setShowExtras(boolean extras) {
        showExtras = extras;
    }

    /**
     * Appends an add-member entry at the end of the list. With empty text it gets no displayInfo,
     * and bindItem then hides its label. Nothing is added if the list is null, but the refresh
     * flag is still honoured.
     */
    public void addTailItem(String paramString, boolean paramBoolean) {
        TeleBusinessConfUserObject localBusinessConfUserObject = new TeleBusinessConfUserObject(TeleBusinessConfUserObject.ShowType.TailType);
        if (!TextUtils.isEmpty(paramString)) {
            localBusinessConfUserObject.displayInfo = new TeleBusinessConfUserObject.DisplayInfo();
            localBusinessConfUserObject.displayInfo.text = paramString;
        }
        if (this.items != null) {
            this.items.add(localBusinessConfUserObject);
        }
        if (paramBoolean) {
            notifyDataSetChanged();
        }
    }

    /**
     * Empty text returns before any refresh, even when the flag is set. Otherwise only the first
     * entry that is a TailType or carries a displayInfo gets the new text, and the loop then
     * stops.
     */
    public void updateTailItem(String paramString, boolean paramBoolean) {
        if (TextUtils.isEmpty(paramString)) {
            return;
        }
        if (this.items != null) {
            Iterator localIterator = this.items.iterator();
            while (localIterator.hasNext()) {
                TeleBusinessConfUserObject localBusinessConfUserObject = (TeleBusinessConfUserObject) localIterator.next();
                if ((localBusinessConfUserObject != null) && ((localBusinessConfUserObject.showType == TeleBusinessConfUserObject.ShowType.TailType) || (localBusinessConfUserObject.displayInfo != null))) {
                    if (localBusinessConfUserObject.displayInfo == null) {
                        localBusinessConfUserObject.displayInfo = new TeleBusinessConfUserObject.DisplayInfo();
                    }
                    localBusinessConfUserObject.displayInfo.text = paramString;
                    break;
                }
            }
        }
        if (paramBoolean) {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the last entry only if it is a TailType, so the add-member entry must be last. After
     * addTailItem and then addExtraTailItem, the list ends [..., Tail, ExtraTail], and this call
     * removes nothing until removeExtraTailItem has run. The list must be non-empty, because index
     * size()-1 is read without a check.
     */
    public void removeTailItem(boolean paramBoolean) {
        int i = this.items.size() - 1;
        TeleBusinessConfUserObject localBusinessConfUserObject = this.items.get(i);
        // Comparing ordinals gives the same result as comparing the enum constants directly.
        if (localBusinessConfUserObject.showType.ordinal() == TeleBusinessConfUserObject.ShowType.TailType.ordinal()) {
            this.items.remove(i);
        }
        if (paramBoolean) {
            notifyDataSetChanged();
        }
    }

    /**
     * Works like addTailItem but appends an ExtraTailType entry, which bindItem draws as the
     * remove-members cell.
     */
    public void addExtraTailItem(String paramString, boolean paramBoolean) {
        TeleBusinessConfUserObject localBusinessConfUserObject = new TeleBusinessConfUserObject(TeleBusinessConfUserObject.ShowType.ExtraTailType);
        if (!TextUtils.isEmpty(paramString)) {
            localBusinessConfUserObject.displayInfo = new TeleBusinessConfUserObject.DisplayInfo();
            localBusinessConfUserObject.displayInfo.text = paramString;
        }
        if (this.items != null) {
            this.items.add(localBusinessConfUserObject);
        }
        if (paramBoolean) {
            notifyDataSetChanged();
        }
    }

    /**
     * Mirror of removeTailItem for the ExtraTailType entry: it removes that entry only when it is
     * last, and it also needs a non-empty list.
     */
    public void removeExtraTailItem(boolean paramBoolean) {
        int i = this.items.size() - 1;
        TeleBusinessConfUserObject localBusinessConfUserObject = this.items.get(i);
        if (localBusinessConfUserObject.showType.ordinal() == TeleBusinessConfUserObject.ShowType.ExtraTailType.ordinal()) {
            this.items.remove(i);
        }
        if (paramBoolean) {
            notifyDataSetChanged();
        }
    }

    /**
     * Marks every non-null entry selected, including tail entries and the current user. bindItem
     * still hides the delete badge on tail cells and on the current user's cell.
     */
    public void selectAll(boolean paramBoolean) {
        if (this.items != null) {
            Iterator localIterator = this.items.iterator();
            while (localIterator.hasNext()) {
                TeleBusinessConfUserObject localBusinessConfUserObject = (TeleBusinessConfUserObject) localIterator
                        .next();
                if (localBusinessConfUserObject == null) {
                    continue;
                }
                localBusinessConfUserObject.selected = true;
            }
        }
        if (paramBoolean) {
            notifyDataSetChanged();
        }
    }

    /**
     * Selects the first entry whose UserProfileObject or UserIdentityObject uid matches, then
     * stops. Other entries keep their selection, and TeleCodeNumberObject entries never match.
     */
    public void setSelectedByUid(long uid, boolean paramBoolean) {
        if (this.items != null) {
            Iterator localIterator = this.items.iterator();
            while (localIterator.hasNext()) {
                TeleBusinessConfUserObject localBusinessConfUserObject = (TeleBusinessConfUserObject) localIterator
                        .next();
                if (localBusinessConfUserObject == null)
                    continue;
                if (localBusinessConfUserObject.userObject == null) {
                    continue;
                }
                // Profile and identity payloads hold their uid in different classes, so each type
                // is checked separately.
                if ((localBusinessConfUserObject.userObject instanceof UserProfileObject)) {
                    UserProfileObject localUserProfileObject1 = (UserProfileObject) localBusinessConfUserObject.userObject;
                    if (uid == localUserProfileObject1.uid) {
                        localBusinessConfUserObject.selected = true;
                        break;
                    }

                } else {
                    if (!(localBusinessConfUserObject.userObject instanceof UserIdentityObject)) {
                        continue;
                    }
                    UserIdentityObject localUserIdentityObject = (UserIdentityObject) localBusinessConfUserObject.userObject;
                    if (uid != localUserIdentityObject.uid) {
                        continue;
                    }
                    localBusinessConfUserObject.selected = true;
                    break;

                }
            }
        }
        if (paramBoolean) {
            notifyDataSetChanged();
        }
    }

    /**
     * Clears selection on every non-null entry; in bindItem this hides the delete button and stops
     * the shake on user cells.
     */
    public void deselectAll(boolean paramBoolean) {
        if (this.items != null) {
            Iterator localIterator = this.items.iterator();
            while (localIterator.hasNext()) {
                TeleBusinessConfUserObject localBusinessConfUserObject = (TeleBusinessConfUserObject) localIterator
                        .next();
                if (localBusinessConfUserObject == null) {
                    continue;
                }
                localBusinessConfUserObject.selected = false;
            }
        }
        if (paramBoolean) {
            notifyDataSetChanged();
        }
    }

    /**
     * Sets stateHidden to paramBoolean1 on the first user entry with this uid; paramBoolean2 is
     * only the refresh flag. bindStatus reads stateHidden, and only in STYLE_BIG.
     */
    public void setFlagByUid(long uid, boolean paramBoolean1, boolean paramBoolean2) {
        if (this.items == null) {
            return;
        }
        Iterator localIterator = this.items.iterator();
        while (localIterator.hasNext()) {
            TeleBusinessConfUserObject localBusinessConfUserObject = (TeleBusinessConfUserObject) localIterator
                    .next();
            if (localBusinessConfUserObject == null)
                continue;
            if (localBusinessConfUserObject.userObject == null) {
                continue;
            }
            if ((localBusinessConfUserObject.userObject instanceof UserProfileObject)) {
                UserProfileObject localUserProfileObject1 = (UserProfileObject) localBusinessConfUserObject.userObject;
                if (uid != localUserProfileObject1.uid) {
                    continue;
                }
                localBusinessConfUserObject.stateHidden = paramBoolean1;
                break;
            }
            if (!(localBusinessConfUserObject.userObject instanceof UserIdentityObject)) {
                continue;
            }
            UserIdentityObject localUserIdentityObject = (UserIdentityObject) localBusinessConfUserObject.userObject;
            if (uid != localUserIdentityObject.uid) {
                continue;
            }
            localBusinessConfUserObject.stateHidden = paramBoolean1;
            break;

        }
        if (paramBoolean2) {
            notifyDataSetChanged();
        }
    }

    /**
     * Stores a note on the first user entry with this uid. bindBadge shows a non-empty note as
     * text unless the entry also has a ding card, and a null or empty note hides the badge.
     */
    public void setNoteByUid(long uid, String paramString, boolean paramBoolean) {
        if (this.items == null) {
            return;
        }
        Iterator localIterator = this.items.iterator();
        while (localIterator.hasNext()) {
            TeleBusinessConfUserObject localBusinessConfUserObject = (TeleBusinessConfUserObject) localIterator
                    .next();
            if (localBusinessConfUserObject == null)
                continue;
            if (localBusinessConfUserObject.userObject == null) {
                continue;
            }
            if ((localBusinessConfUserObject.userObject instanceof UserProfileObject)) {
                UserProfileObject localUserProfileObject1 = (UserProfileObject) localBusinessConfUserObject.userObject;
                if (uid != localUserProfileObject1.uid) {
                    continue;
                }
                localBusinessConfUserObject.note = paramString;
                break;
            }
            if (!(localBusinessConfUserObject.userObject instanceof UserIdentityObject)) {
                continue;
            }
            UserIdentityObject localUserIdentityObject = (UserIdentityObject) localBusinessConfUserObject.userObject;
            if (uid != localUserIdentityObject.uid) {
                continue;
            }
            localBusinessConfUserObject.note = paramString;
            break;

        }
        if (paramBoolean) {
            notifyDataSetChanged();
        }
    }

    /**
     * Inflates a cell only when no recycled view is given, caching its subviews in a
     * ContactViewHolder kept as the tag. On reuse the inactive mask is cleared first: for profile
     * users, bindItem only ever sets the mask to true, so without this reset a recycled cell would
     * keep a mask from an earlier entry.
     */
    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        ContactViewHolder localViewHolder;
        if (paramView == null) {
            paramView = LayoutInflater.from(this.activity).inflate(getLayoutRes(), null);
            localViewHolder = new ContactViewHolder();
            localViewHolder.localIcon = ((IconFontTextView) paramView.findViewById(ResourceIds4.IdRes.avatar_local_icon));
            localViewHolder.avatar = ((AvatarImageView) paramView.findViewById(ResourceIds4.IdRes.avatar));
            localViewHolder.nickname = ((TextView) paramView.findViewById(ResourceIds4.IdRes.nickname));
            localViewHolder.deleteButton = paramView.findViewById(ResourceIds4.IdRes.avatar_delete);
            localViewHolder.avatarView = ((TeleConfCustomRelativeLayout) paramView.findViewById(ResourceIds4.IdRes.avatar_view));

            localViewHolder.activeState = ((TextView) paramView.findViewById(ResourceIds4.IdRes.active_state));
            localViewHolder.avatarState = ((TextView) paramView.findViewById(ResourceIds4.IdRes.avatar_state));
            paramView.setTag(localViewHolder);
        } else {
            localViewHolder = (ContactViewHolder) paramView.getTag();
            localViewHolder.avatar.setShowInactiveMask(false);
        }
        bindItem(paramInt, localViewHolder);
        return paramView;
    }

    /**
     * Out-of-range positions, a null holder or a null entry leave the cell untouched. Tail,
     * extra-tail and user payloads each set the avatar, label and state views. An entry that has
     * no payload and is not a tail type is not bound at all.
     */
    private void bindItem(int paramInt, ContactViewHolder paramViewHolder) {
        if ((paramInt < 0) || (paramViewHolder == null) || (paramInt >= this.items.size())) {
            return;
        }
        TeleBusinessConfUserObject localBusinessConfUserObject = this.items.get(paramInt);
        if (localBusinessConfUserObject == null) {
            return;
        }
        // only user entries get the delete badge and shake handling
        boolean bool1 = false;

        // Keeps the current user's cell from showing the delete button even when it is selected.
        boolean isSelf = false;
        // Add-member cell: the delete badge, shake and both status lines are cleared, because a
        // recycled cell may have last shown a user entry.
        if (TeleBusinessConfUserObject.ShowType.TailType.ordinal() == localBusinessConfUserObject.showType.ordinal()) {
            paramViewHolder.deleteButton.setVisibility(View.GONE);
            paramViewHolder.avatarView.stopShake();

            paramViewHolder.activeState.setVisibility(View.GONE);
            paramViewHolder.avatarState.setVisibility(View.GONE);
            if ((localBusinessConfUserObject.displayInfo == null)
                    || (TextUtils.isEmpty(localBusinessConfUserObject.displayInfo.text))) {
                paramViewHolder.nickname.setVisibility(View.GONE);
            } else {
                paramViewHolder.nickname.setVisibility(View.VISIBLE);
                paramViewHolder.nickname.setText(localBusinessConfUserObject.displayInfo.text);
                // Only STYLE_BIG lets the label wrap; every other style keeps it on one line.
                if (this.displayStyle == 2) {
                    paramViewHolder.nickname.setSingleLine(false);
                } else {
                    paramViewHolder.nickname.setSingleLine(true);
                }
            }
            // STYLE_BIG and STYLE_SMALL use the _bg image, while STYLE_DEFAULT and STYLE_GRAY use
            // the gray one; for example, style 1 gives conf_add_member_gray.
            if ((this.displayStyle != 3) && (this.displayStyle != 2)) {
                paramViewHolder.avatar.setImageResource(ResourceIds4.DrawableRes.conf_add_member_gray);
            } else {
                paramViewHolder.avatar.setImageResource(ResourceIds4.DrawableRes.conf_add_member_bg);
            }
            paramViewHolder.avatar
                    .setContentDescription(this.activity.getString(ResourceIds4.StringRes.conf_guide_add_member));
            paramViewHolder.avatar.setVisibility(View.VISIBLE);
            paramViewHolder.localIcon.setVisibility(View.GONE);
        } else if (TeleBusinessConfUserObject.ShowType.ExtraTailType.ordinal() == localBusinessConfUserObject.showType
                .ordinal()) {
            // Remove-members cell, cleared like the add-member cell, but its label always stays on
            // one line whatever the style.
            paramViewHolder.deleteButton.setVisibility(View.GONE);
            paramViewHolder.avatarView.stopShake();

            paramViewHolder.activeState.setVisibility(View.GONE);
            paramViewHolder.avatarState.setVisibility(View.GONE);
            if ((localBusinessConfUserObject.displayInfo == null)
                    || (TextUtils.isEmpty(localBusinessConfUserObject.displayInfo.text))) {
                paramViewHolder.nickname.setVisibility(View.GONE);
            } else {
                paramViewHolder.nickname.setVisibility(View.VISIBLE);
                paramViewHolder.nickname.setSingleLine(true);
                paramViewHolder.nickname.setText(localBusinessConfUserObject.displayInfo.text);
            }
            // Same style split as the add-member image: styles 2 and 3 get the _bg image, the
            // others the gray one.
            if ((this.displayStyle != 3) && (this.displayStyle != 2)) {
                paramViewHolder.avatar.setImageResource(ResourceIds4.DrawableRes.conf_delete_member_gray);
            } else {
                paramViewHolder.avatar.setImageResource(ResourceIds4.DrawableRes.conf_delete_member_bg);
            }
            paramViewHolder.avatar
                    .setContentDescription(this.activity
                            .getString(ResourceIds4.StringRes.dt_accessibility_conf_remove_members));
            paramViewHolder.avatar.setVisibility(View.VISIBLE);
            paramViewHolder.localIcon.setVisibility(View.GONE);

        } else if (localBusinessConfUserObject.userObject != null) {
            if ((localBusinessConfUserObject.userObject instanceof UserIdentityObject)) {
                UserIdentityObject localUserIdentityObject = (UserIdentityObject) localBusinessConfUserObject.userObject;
                // For identity payloads the mask is set both ways, directly from isActive.
                paramViewHolder.avatar.setShowInactiveMask(!localUserIdentityObject.isActive);
                paramViewHolder.avatar.loadAvatar(localUserIdentityObject.nick, localUserIdentityObject.mediaId);
                paramViewHolder.avatar.setContentDescription(localUserIdentityObject.nick);
                paramViewHolder.avatar.setVisibility(View.VISIBLE);
                paramViewHolder.localIcon.setVisibility(View.GONE);

                if (TeleBusinessConfUserObject.ShowType.NormalType.ordinal() == localBusinessConfUserObject.showType
                        .ordinal()) {
                    // Label priority for NormalType: a non-empty alias replaces nick, and the
                    // current user's own entry always reads as the "me" string, overriding both.
                    String displayName = localUserIdentityObject.nick;
                    if (!TextUtils.isEmpty(localUserIdentityObject.alias)) {
                        displayName = localUserIdentityObject.alias;
                    }
                    if (localUserIdentityObject.uid == ContactUtils.getCurrentUid2()) {
                        displayName = this.activity.getString(ResourceIds4.StringRes.conf_txt_me_flag);
                    }
                    paramViewHolder.nickname.setText(displayName);
                    paramViewHolder.nickname.setSingleLine(true);
                    paramViewHolder.nickname.setVisibility(View.VISIBLE);
                    if (showExtras) {
                        bindBadge(paramViewHolder, localBusinessConfUserObject);
                        bindStatus(paramViewHolder, localBusinessConfUserObject);
                    }
                } else if (TeleBusinessConfUserObject.ShowType.NormalStatusType
                        .ordinal() == localBusinessConfUserObject.showType.ordinal()) {
                    // NormalStatusType shows the entry's own status text and colour from
                    // displayInfo in place of the name, so displayInfo must be non-null for this
                    // type.
                    String statusText = localBusinessConfUserObject.displayInfo.text;
                    int i = localBusinessConfUserObject.displayInfo.textColor;
                    paramViewHolder.nickname.setText(statusText);
                    paramViewHolder.nickname.setTextColor(i);
                    paramViewHolder.nickname.setVisibility(View.VISIBLE);
                    paramViewHolder.nickname.setSingleLine(true);
                } else {
                    // Any other show type hides the label and leaves only the avatar.
                    paramViewHolder.nickname.setVisibility(View.GONE);
                }
                if (localUserIdentityObject.uid == ContactUtils.getCurrentUid2()) {
                    isSelf = true;
                }
                // Marks this as a user entry, so the selection block at the end decides the delete
                // badge and shake.
                bool1 = true;
            } else if ((localBusinessConfUserObject.userObject instanceof UserProfileObject)) {
                UserProfileObject localUserProfileObject = (UserProfileObject) localBusinessConfUserObject.userObject;
                String name = localUserProfileObject.nick;
                // isActive is a Boolean here. Null counts as active, and only an explicit false
                // applies the mask. If the background lookup has stored a name for this mobile,
                // the avatar and its description use that name instead of nick.
                if ((localUserProfileObject.isActive != null) && (!localUserProfileObject.isActive)) {
                    synchronized (this.mobileNickCache) {
                        if (this.mobileNickCache.containsKey(localUserProfileObject.mobile)) {
                            name = this.mobileNickCache.get(localUserProfileObject.mobile);
                        }
                    }
                    paramViewHolder.avatar.setShowInactiveMask(true);
                }
                paramViewHolder.avatar.loadAvatar(name, localUserProfileObject.avatarMediaId);
                paramViewHolder.avatar.setContentDescription(name);
                paramViewHolder.avatar.setVisibility(View.VISIBLE);
                paramViewHolder.localIcon.setVisibility(View.GONE);

                if (TeleBusinessConfUserObject.ShowType.NormalType.ordinal() == localBusinessConfUserObject.showType
                        .ordinal()) {
                    // The label comes from TeleConfManager.getDisplayName, not from the cached local
                    // name, so the cache only changes the avatar and its description.
                    name = TeleConfManager.getInstance().getDisplayName(localUserProfileObject, false);
                    if (localUserProfileObject.uid == ContactUtils.getCurrentUid2()) {
                        name = this.activity.getString(ResourceIds4.StringRes.conf_txt_me_flag);
                    }
                    paramViewHolder.nickname.setText(name);
                    paramViewHolder.nickname.setSingleLine(true);
                    paramViewHolder.nickname.setVisibility(View.VISIBLE);
                    if (showExtras) {
                        bindBadge(paramViewHolder, localBusinessConfUserObject);
                        bindStatus(paramViewHolder, localBusinessConfUserObject);
                    }
                } else if (TeleBusinessConfUserObject.ShowType.NormalStatusType
                        .ordinal() == localBusinessConfUserObject.showType.ordinal()) {
                    String statusText = localBusinessConfUserObject.displayInfo.text;
                    int i = localBusinessConfUserObject.displayInfo.textColor;
                    paramViewHolder.nickname.setText(statusText);
                    paramViewHolder.nickname.setTextColor(i);
                    paramViewHolder.nickname.setVisibility(View.VISIBLE);
                    paramViewHolder.nickname.setSingleLine(true);
                } else {
                    paramViewHolder.nickname.setVisibility(View.GONE);
                }
                if (localUserProfileObject.uid == ContactUtils.getCurrentUid2()) {
                    isSelf = true;
                }
                bool1 = true;
            } else if ((localBusinessConfUserObject.userObject instanceof TeleCodeNumberObject)) {
                // Code-number entries pick their icon by jump type: UrlJump loads a remote avatar
                // image, and LocalJump shows an icon-font glyph in its own colour. Any other jump
                // type leaves both views as they were.
                TeleCodeNumberObject localTeleCodeNumberObject = (TeleCodeNumberObject) localBusinessConfUserObject.userObject;
                String name = localTeleCodeNumberObject.getName();
                TeleCodeNumberObject.JumpType localJumpType = localTeleCodeNumberObject.getJumpType();
                if (localJumpType == TeleCodeNumberObject.JumpType.UrlJump) {
                    paramViewHolder.avatar.setVisibility(View.VISIBLE);
                    paramViewHolder.localIcon.setVisibility(View.GONE);
                    paramViewHolder.avatar.loadAvatar(localTeleCodeNumberObject.getName(), localTeleCodeNumberObject.getMediaId());
                    paramViewHolder.avatar.setContentDescription(name);
                } else if (localJumpType == TeleCodeNumberObject.JumpType.LocalJump) {
                    paramViewHolder.avatar.setVisibility(View.GONE);
                    paramViewHolder.localIcon.setVisibility(View.VISIBLE);
                    paramViewHolder.localIcon.setContentDescription(name);
                    paramViewHolder.localIcon.setText(localTeleCodeNumberObject.getIconText());
                    paramViewHolder.localIcon.setTextColor(localTeleCodeNumberObject.getIconColor());
                }
                // NormalNoNickType hides the label; every other show type shows the entry's name
                // on one line.
                if (TeleBusinessConfUserObject.ShowType.NormalNoNickType.ordinal() == localBusinessConfUserObject.showType
                        .ordinal()) {
                    paramViewHolder.nickname.setVisibility(View.GONE);
                } else {
                    paramViewHolder.nickname.setText(name);
                    paramViewHolder.nickname.setSingleLine(true);
                    paramViewHolder.nickname.setVisibility(View.VISIBLE);
                }
            }
            // A selected entry that is not the current user shows the delete button and shakes.
            // For example, after selectAll, every user cell except your own shakes.
            if (bool1) {
                if ((localBusinessConfUserObject.selected) && (!isSelf)) {
                    paramViewHolder.deleteButton.setVisibility(View.VISIBLE);
                    paramViewHolder.avatarView.startShake();
                } else {
                    paramViewHolder.deleteButton.setVisibility(View.GONE);
                    paramViewHolder.avatarView.stopShake();
                }
            }
        }
    }

    /**
     * The status line is used only in STYLE_BIG; all other styles hide it. Priority is customer
     * label, then low-version label, then hidden. For example, isLowVersion=true with customer=true
     * shows the customer text; isLowVersion=false, stateHidden=true and customer=false hide the
     * line; all three false also hide it.
     */
    private void bindStatus(ContactViewHolder paramViewHolder,
                            TeleBusinessConfUserObject paramBusinessConfUserObject) {
        if (this.displayStyle == 2) {
            if (paramBusinessConfUserObject.isLowVersion) {
                paramViewHolder.activeState.setVisibility(View.VISIBLE);
                paramViewHolder.activeState.setText(this.activity.getResources()
                        .getString(ResourceIds4.StringRes.dt_conf_callselect_user_lowversion_state));
            } else {
                paramViewHolder.activeState.setVisibility(View.GONE);
            }
            if ((paramBusinessConfUserObject.stateHidden) && (!paramBusinessConfUserObject.isLowVersion)) {
                paramViewHolder.activeState.setVisibility(View.GONE);
            }
            if (paramBusinessConfUserObject.customer) {
                paramViewHolder.activeState.setVisibility(View.VISIBLE);
                paramViewHolder.activeState.setText(this.activity.getResources()
                        .getString(ResourceIds4.StringRes.dt_conference_user_customer));
            } else if (!paramBusinessConfUserObject.isLowVersion && paramBusinessConfUserObject.stateHidden) {
                paramViewHolder.activeState.setVisibility(View.GONE);
            }
        } else {
            paramViewHolder.activeState.setVisibility(View.GONE);
        }
    }

    /**
     * The note is applied first and the ding card last, so the ding card wins. With a note "x" and
     * isDingSimCard true, the text is cleared and only the ding-card drawable shows.
     */
    private void bindBadge(ContactViewHolder paramViewHolder, TeleBusinessConfUserObject paramBusinessConfUserObject) {
        if (!TextUtils.isEmpty(paramBusinessConfUserObject.note)) {
            paramViewHolder.avatarState.setVisibility(View.VISIBLE);
            paramViewHolder.avatarState.setText(paramBusinessConfUserObject.note);
            // Clears the background so a ding-card drawable from an earlier bind of this recycled
            // view does not show behind the note text.
            paramViewHolder.avatarState.setBackgroundDrawable(null);
        } else {
            paramViewHolder.avatarState.setVisibility(View.GONE);
        }
        if (paramBusinessConfUserObject.isDingSimCard) {
            paramViewHolder.avatarState.setVisibility(View.VISIBLE);
            paramViewHolder.avatarState.setText(null);
            paramViewHolder.avatarState.setBackgroundResource(ResourceIds4.DrawableRes.teleconf_ding_card);
        }
    }

    /**
     * Maps displayStyle to a cell layout. Any value outside 0..3 falls back to the default grid
     * layout.
     */
    private int getLayoutRes() {
        int i = ResourceIds4.LayoutRes.layout_conf_grid_avatar;
        switch (this.displayStyle) {
            case STYLE_DEFAULT:
                i = ResourceIds4.LayoutRes.layout_conf_grid_avatar;
                break;
            case STYLE_GRAY:
                i = ResourceIds4.LayoutRes.layout_conf_grid_avatar_gray;
                break;
            case STYLE_BIG:
                i = ResourceIds4.LayoutRes.layout_conf_grid_avatar_big;
                break;
            case STYLE_SMALL:
                i = ResourceIds4.LayoutRes.layout_conf_grid_avatar_small;
                break;
            default:
                break;
        }
        return i;
    }

    // Looks up local contact names for inactive users in the background and refreshes the list.
    private void loadInactiveNicks() {
        if (this.items == null) {
            return;
        }
        // Copies the items so the background thread iterates its own list while the main thread
        // may keep changing the adapter's list.
        final List<TeleBusinessConfUserObject> localArrayList = new ArrayList<>();
        localArrayList.addAll(this.items);
        // Runs the local contact query off the main thread.
        ActivityUtils.newThread(TAG).start(
                new Runnable() {
                    @Override
                    public void run() {
                        final List<String> localMobileList = new ArrayList<>();
                        if (localArrayList != null) {
                            Iterator<TeleBusinessConfUserObject> localIterator = localArrayList.iterator();
                            while (localIterator.hasNext()) {
                                TeleBusinessConfUserObject localBusinessConfUserObject = localIterator
                                        .next();
                                if (localBusinessConfUserObject == null) {
                                    continue;
                                }
                                if (!(localBusinessConfUserObject.userObject instanceof UserProfileObject)) {
                                    continue;
                                }
                                UserProfileObject localUserProfileObject = (UserProfileObject) localBusinessConfUserObject.userObject;
                                if (localUserProfileObject == null) {
                                    continue;
                                }
                                // Only entries whose isActive is explicitly false, with a
                                // non-empty mobile that is not already cached, are queried. This
                                // skips numbers resolved by an earlier lookup.
                                if ((localUserProfileObject.isActive == null) || (localUserProfileObject.isActive)) {
                                    continue;
                                }
                                if (TextUtils.isEmpty(localUserProfileObject.mobile)) {
                                    continue;
                                }
                                if (ContactListAdapter.this.mobileNickCache
                                        .containsKey(localUserProfileObject.mobile)) {
                                    continue;
                                }
                                localMobileList.add(localUserProfileObject.mobile);
                            }
                        }

                        if (localMobileList.size() > 0) {
                            // Results are keyed by mobile. Only non-empty keys with a non-empty
                            // name are cached, so the keys match the lookup bindItem does with the
                            // profile's mobile.
                            HashMap<String, LocalContactObject> localHashMap = ContactUtils.queryLocalContactByPhoneNumbers2(localMobileList);
                            Set<String> localSet = localHashMap.keySet();
                            if (localSet != null) {
                                Iterator<String> localIterator = localSet.iterator();
                                while (localIterator.hasNext()) {
                                    String mobile = localIterator.next();
                                    if (!TextUtils.isEmpty(mobile)) {
                                        LocalContactObject localLocalContactObject = localHashMap
                                                .get(mobile);
                                        if ((localLocalContactObject != null)
                                                && (!TextUtils.isEmpty(localLocalContactObject.name))) {
                                            synchronized (ContactListAdapter.this.mobileNickCache) {
                                                ContactListAdapter.this.mobileNickCache.put(mobile, localLocalContactObject.name);
                                            }
                                        }
                                    }
                                }
                            }
                            // The refresh is posted to the main thread, because adapter change
                            // notifications must run there. It fires whenever the cache holds any
                            // name, including names cached by earlier lookups.
                            if (ContactListAdapter.this.mobileNickCache.size() > 0) {
                                MainThreadHandler3.getInstance().post(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                ContactListAdapter.this.notifyDataSetChanged();
                                            }
                                        }
                                );
                            }
                        }
                    }
                }
        );
    }

    /**
     * Holds a cell's subviews so findViewById runs once per inflated view; it is stored as that
     * view's tag.
     */
    class ContactViewHolder {
        IconFontTextView localIcon;
        AvatarImageView avatar;
        TextView nickname;
        TextView activeState;
        TeleConfCustomRelativeLayout avatarView;
        View deleteButton;
        TextView avatarState;

        private ContactViewHolder() {
        }
    }
}
