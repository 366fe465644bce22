/*
 * The rows of the group-member list: the header rows of the shared ChooseArgs first, then its
 * members with their names, owner mark and check boxes (shown unless taps act on the member).
 */
package com.alibaba.android.dingtalkim.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkim.adapters.viewholder.ModularMemberViewHolder;
import com.alibaba.android.dingtalkim.chat.member.adapter.MemberHeader;

import taurus.ChooseArgs;
import taurus.MemberHeaderItem;
import taurus.MemberItem;
import taurus.MemberUtils;
import taurus.R;
import taurus.RoleHeaderItem;

public class ModularMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MEMBER = 1;

    private final Context context;
    private final ChooseArgs args;

    public ModularMemberAdapter(Context context, ChooseArgs args) {
        this.context = context;
        this.args = args;
    }

    /** The header of a row, null for a member row. */
    public MemberHeader getHeader(int position) {
        if (position >= 0 && position < args.headers().size()) {
            return args.headers().get(position).getMemberHeader();
        }
        return null;
    }

    /** The member of a row, null for a header row or a position past the end. */
    public MemberItem getMember(int position) {
        int index = position - args.headers().size();
        if (index >= 0 && index < args.members().size()) {
            return args.members().get(index);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return args.headers().size() + args.members().size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < args.headers().size() ? TYPE_HEADER : TYPE_MEMBER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            TextView header = new TextView(context);
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(header) {
            };
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_member, parent, false);
        return new ModularMemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ModularMemberViewHolder)) {
            ((TextView) holder.itemView).setText(headerText(args.headers().get(position)));
            return;
        }
        ModularMemberViewHolder memberHolder = (ModularMemberViewHolder) holder;
        MemberItem item = getMember(position);
        if (item == null) {
            return;
        }
        memberHolder.tvName.setText(item.displayName() != null ? item.displayName() : item.nick());
        memberHolder.ownerMark.setVisibility(args.conversation() != null
                && args.conversation().getOwnerId() == item.uid() ? View.VISIBLE : View.GONE);
        UserIdentityObject identity = MemberUtils.toIdentity(item);
        IChooseControl<UserIdentityObject> control = args.chooseControl();
        boolean disabled = args.disabledIdentities().contains(identity)
                || (control != null && control.isDisable(identity));
        memberHolder.setSelectable(!disabled);
        memberHolder.cb.setVisibility(args.chooseMode() == 2 ? View.GONE : View.VISIBLE);
        memberHolder.cb.setEnabled(!disabled);
        memberHolder.cb.setChecked(args.isSelected(item.uid())
                || (control != null && control.isHasSelected(identity)));
    }

    private String headerText(MemberHeaderItem item) {
        switch (item.getMemberHeader()) {
            case AT_ALL:
                return "@" + context.getString(R.string.at_all_nick);
            case AT_CURRENT_ALL:
                return context.getString(R.string.at_current_all);
            case AT_ROLE:
                return item instanceof RoleHeaderItem && ((RoleHeaderItem) item).getCustomGroupRole() != null
                        ? "@" + ((RoleHeaderItem) item).getCustomGroupRole().name : "";
            default:
                return context.getString(R.string.select_all);
        }
    }
}
