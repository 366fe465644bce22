/*
 * Renders contact-apply records from the paging BaseAdapter's data list. The layout depends on
 * whether the querying user is the applicant and on the status code. Each bind first hides the
 * optional views, then shows them according to read state, organization name, domain flag and
 * status, so recycled rows carry no leftover state. Row taps, long presses, avatar taps and
 * receive-text taps are forwarded to one optional ApplyActionListener that the adapter shares with
 * all holders.
 */
package com.alibaba.taurus.user.kit.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.bundle.contact.model.ContactApplyViewModel;
import com.alibaba.taurus.user.kit.widget.recyclerview.PageableRecyclerView;

import taurus.AppContext2;
import taurus.AppResources13;
import taurus.ConversationHelper;
import taurus.ServiceLocator2;

public class NewContactApplyAdapter extends BaseAdapter<ContactApplyViewModel> {

    private ApplyActionListener listener;

    public NewContactApplyAdapter(PageableRecyclerView recyclerView) {
        super(recyclerView);
    }

    public BaseViewHolder createApplyViewHolder(ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(parent.getContext())
                .inflate(AppResources13.Layout.item_new_contact_req, parent, false);
        return new NewContactApplyAdapter.ApplyViewHolder(contactView);
    }

    /**
     * Reads getDataList() by position, so the list must already hold at least position+1 entries
     * when the RecyclerView binds.
     */
    public void bindApplyViewHolder(BaseViewHolder<ContactApplyViewModel> holder, int position) {
        holder.bind(getDataList().get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {
        return createApplyViewHolder(parent, viewType);
    }

    @Override
    public void onBindHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This is a raw-typed cast, and it holds because onCreateHolder only creates
        // ApplyViewHolder, which binds ContactApplyViewModel.
        bindApplyViewHolder((BaseViewHolder) holder, position);
    }

    class ApplyViewHolder extends BaseViewHolder<ContactApplyViewModel> {
        TextView readedText;
        TextView nameText;
        TextView orgNameText;
        TextView applyMsgText;
        TextView statusText;
        AvatarImageView avatar;
        TextView receiveText;
        TextView domainTagText;

        ApplyViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(AppResources13.Id.avatar);
            readedText = itemView.findViewById(AppResources13.Id.tv_readed);
            nameText = itemView.findViewById(AppResources13.Id.tv_name);
            domainTagText = itemView.findViewById(AppResources13.Id.tv_domainTag);
            orgNameText = itemView.findViewById(AppResources13.Id.tv_orgName);
            applyMsgText = itemView.findViewById(AppResources13.Id.tv_applyMsg);
            statusText = itemView.findViewById(AppResources13.Id.tv_statusDesc);
            receiveText = itemView.findViewById(AppResources13.Id.tv_receive);

        }

        @Override
        public void bind(ContactApplyViewModel applyViewModel) {
            if (applyViewModel == null) {
                return;
            }
            // The unread badge shows only for incoming requests: an unread record where the query
            // user is the applicant keeps it hidden.
            readedText.setVisibility(View.GONE);
            if (!applyViewModel.readed && !applyViewModel.queryIsApplyer) {
                readedText.setVisibility(View.VISIBLE);
            }
            // The media id reaches the avatar only when a ConversationHelper is registered and its
            // isMuted returns true for that id; otherwise an empty id is passed together with the
            // name.
            String mediaIdTemp = "";
            ConversationHelper helper = ServiceLocator2.getService(ConversationHelper.class);
            if (helper != null && helper.isMuted(applyViewModel.userImgMediaId)) {
                mediaIdTemp = applyViewModel.userImgMediaId;
            }
            avatar.setAvatar(applyViewModel.name, mediaIdTemp);

            nameText.setText(applyViewModel.getShowName());
            orgNameText.setText(applyViewModel.orgName);
            // A null or empty organization name hides the line instead of leaving an empty gap.
            orgNameText.setVisibility(TextUtils.isEmpty(applyViewModel.orgName) ? View.GONE : View.VISIBLE);
            domainTagText.setVisibility(View.GONE);
            // Shown only when queryedDomainIsDing is set, with text built by formatting the
            // contact_domain_tag string with domainTag.
            if (applyViewModel.queryedDomainIsDing) {
                domainTagText.setVisibility(View.VISIBLE);
                domainTagText.setText(String.format(AppContext2.getContext().getString(AppResources13.StringRes.contact_domain_tag), applyViewModel.domainTag));
            }

            receiveText.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);

            // In the applicant's own view the original message is replaced. It is empty unless the
            // status is "applyed", in which case a fixed tip is used. For example, queryIsApplyer
            // true with status "success" gives an empty message, so the message line is hidden.
            String applyMsg = applyViewModel.applyMsg;
            if (applyViewModel.queryIsApplyer) {
                applyMsg = "";
                if ("applyed".equals(applyViewModel.statusCode)) {
                    applyMsg = AppContext2.getContext().getString(AppResources13.StringRes.contact_applyed_tip);
                }
            }
            applyMsgText.setText(applyMsg);
            applyMsgText.setVisibility(TextUtils.isEmpty(applyMsg) ? View.GONE : View.VISIBLE);
            // "success" shows only statusText. "applyed" shows receiveText labeled
            // contact_addition for the applicant or contact_accept for the recipient. Any other
            // code leaves both hidden, as reset above.
            if ("success".equals(applyViewModel.statusCode)) {
                statusText.setVisibility(View.VISIBLE);
            } else if ("applyed".equals(applyViewModel.statusCode)) {
                if (applyViewModel.queryIsApplyer) {
                    receiveText.setVisibility(View.VISIBLE);
                    receiveText.setText(AppResources13.StringRes.contact_addition);
                } else {
                    receiveText.setVisibility(View.VISIBLE);
                    receiveText.setText(AppResources13.StringRes.contact_accept);
                }

            }
            // Listeners are set on every bind with the current record, so a recycled row never
            // reports a record from an earlier binding.
            itemView.setOnClickListener((View v) -> handleItemClick(applyViewModel, v));
            itemView.setOnLongClickListener((View v) -> handleItemLongClick(applyViewModel, v));
            avatar.setOnClickListener((View v) -> handleAvatarClick(applyViewModel, v));
            receiveText.setOnClickListener((View v) -> handleReceiveClick(applyViewModel, v));
        }

        private void handleItemClick(ContactApplyViewModel applyViewModel, View v) {
            if (listener != null) {
                listener.onItemClick(applyViewModel);
            }
        }

        private boolean handleItemLongClick(ContactApplyViewModel applyViewModel, View v) {
            if (listener != null) {
                listener.onItemLongClick(applyViewModel);
            }
            // Returns true even without a listener, which consumes the long press so no ordinary
            // click follows it.
            return true;
        }

        private void handleAvatarClick(ContactApplyViewModel applyViewModel, View v) {
            if (listener != null) {
                listener.onAvatarClick(applyViewModel);
            }
        }

        private void handleReceiveClick(ContactApplyViewModel applyViewModel, View v) {
            if (listener != null) {
                listener.onReceiveClick(applyViewModel);
            }
        }
    }

    public interface ApplyActionListener {
        void onItemClick(ContactApplyViewModel applyViewModel);

        void onItemLongClick(ContactApplyViewModel applyViewModel);

        void onAvatarClick(ContactApplyViewModel applyViewModel);

        void onReceiveClick(ContactApplyViewModel applyViewModel);
    }


    /**
     * Holders read the listener when an event happens, so it can be set or replaced after rows are
     * bound.
     */
    public void setListener(ApplyActionListener listener) {
        this.listener = listener;
    }

}
