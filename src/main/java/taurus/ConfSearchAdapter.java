/*
 * Renders search results as rows, where each TeleConfSearchObject is either a normal user row or
 * an add-contact row, chosen by its showType. A normal row shows a name picked from alias, nick
 * and displayName, plus the avatar, the formatted mobile number and an optional card icon beside
 * the number. An add-contact row shows a fixed drawable and label with the raw number. Every row
 * also gets a thin divider whose indent depends on whether it is the last row, and setShowDivider
 * can hide it.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.teleconf.adapters.TeleConferenceAdapter;
import com.alibaba.android.teleconf.data.TeleConfSearchObject;

public class ConfSearchAdapter extends BaseListAdapter<TeleConfSearchObject> {
    private static final String TAG = TeleConferenceAdapter.class.getSimpleName();

    /**whether show the item divider*/
    private boolean showDivider = true;

    public ConfSearchAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Affects only rows bound afterwards; rows already on screen change on the next refresh.
     */
    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHolder holder;

        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(getItemLayout(), null);
            holder = new SearchHolder();
            holder.avatarView = (AvatarImageView) convertView.findViewById(ResourceIds4.IdRes.search_user_avatar);
            holder.nameView = (TextView) convertView.findViewById(ResourceIds4.IdRes.search_user_name);
            holder.numberView = (TextView) convertView.findViewById(ResourceIds4.IdRes.search_user_number);
            holder.dividerView = convertView.findViewById(ResourceIds4.IdRes.search_divider_line);
            convertView.setTag(holder);
        } else {
            holder = (SearchHolder) convertView.getTag();
        }

        // A position past the current list returns the view without binding anything.
        if (position >= items.size()) {
            return convertView;
        }

        TeleConfSearchObject searchObject = items.get(position);

        if (searchObject != null) {
            // The last flag gives the final row a divider with no left indent.
            bindItem(holder, searchObject, position == getCount() - 1);
        }

        return convertView;
    }

    private int getItemLayout(){
        return ResourceIds4.LayoutRes.layout_conf_search_item;
    }

    private void bindItem(SearchHolder holder, TeleConfSearchObject searchObject, boolean last) {
        if (holder == null || searchObject == null) {
            return;
        }

        UserIdentityObject o = searchObject.userIdentity;

        // Clears the card icon first so that a recycled view never keeps it; only normal rows set
        // it again, from the identity's card flag.
        setDingCardIcon(holder, false);

        if (o != null && searchObject.showType == TeleConfSearchObject.ShowType.NormalItem) {// Name or Alias
            String user_name = "";
            // Name order is the alias when non-empty, otherwise the nick, and for source 1 a
            // non-empty displayName overrides both. For example, an empty alias, a set nick and
            // source 1 with a displayName gives the displayName.
            if(!TextUtils.isEmpty(o.alias)){
                user_name = o.alias;
            }else{
                user_name = o.nick;
            }
            if(o.source == 1){
                if(!TextUtils.isEmpty(o.displayName)){
                    user_name = o.displayName;
                }
            }
            holder.nameView.setText(user_name);
            holder.avatarView.setAvatar(user_name, o.mediaId);
            // An empty mobile hides the number view, so the row collapses to the name alone.
            if (!TextUtils.isEmpty(o.mobile)) {
                holder.numberView.setVisibility(View.VISIBLE);
                holder.numberView.setText(PhoneFormatter.format(activity, o.mobile));
            } else {
                holder.numberView.setVisibility(View.GONE);
            }

            setDingCardIcon(holder, o.isDingSimCard);

        } else if (searchObject.showType == TeleConfSearchObject.ShowType.AddContactItem) {//Add Extra Contact
            holder.avatarView.setImageResource(ResourceIds4.DrawableRes.add_external);
            String extra_contact_string = activity.getString(ResourceIds4.StringRes.dt_conference_add_user_into_extra_contacts);
            holder.nameView.setText(extra_contact_string);
            if(!TextUtils.isEmpty(searchObject.number)){
                holder.numberView.setText(searchObject.number);
                holder.numberView.setVisibility(View.VISIBLE);
            }else{
                holder.numberView.setVisibility(View.GONE);
            }
        }

        // The divider is 0.5dp tall. The last row gets a 0dp left margin and every other row a
        // 64dp indent, each passed through ActivityUtils.dp2px with a null context.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ActivityUtils.dp2px(null, 0.5F));
        if(last){
            params.leftMargin = ActivityUtils.dp2px(null, 0.0F);
        }else{
            params.leftMargin = ActivityUtils.dp2px(null, 64.0F);
        }
        holder.dividerView.setLayoutParams(params);

        // The divider visibility follows showDivider on every bind.
        if(!showDivider){
            holder.dividerView.setVisibility(View.GONE);
        }else{
            holder.dividerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Puts the card drawable at the right end of the number with 5dp padding, or removes all
     * compound drawables and the padding.
     */
    private void setDingCardIcon(SearchHolder holder, boolean needIcon){
        if(needIcon){
            holder.numberView.setCompoundDrawablesWithIntrinsicBounds(0,0,ResourceIds4.DrawableRes.teleconf_ding_card,0);
            holder.numberView.setCompoundDrawablePadding(ActivityUtils.dp2px(activity,5.0f));

        }else{
            holder.numberView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            holder.numberView.setCompoundDrawablePadding(0);
        }
    }
    class SearchHolder {
        AvatarImageView avatarView;
        TextView nameView;
        TextView numberView;
        View dividerView;
    }
}
