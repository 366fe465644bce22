/*
 * Shows a ding's attachments in a RecyclerView, with one DingAttachmentViewHolder per item
 * inflated from the attachment row layout. Binding splits each file name into a display name and
 * an upper-case extension, picks an icon from the name, and sends row clicks to the listener given
 * to setListener. replaceAttachments swaps the content in place.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.taurus.im.base.dingvo.DingAttachment;

import java.util.ArrayList;
import java.util.List;

class DingAttachmentAdapter extends RecyclerView.Adapter<DingAttachmentViewHolder> {
    private List<DingAttachment> attachments;
    DingDetailComponentView.OnAttachmentClickListener listener;
    private Context context;

    public DingAttachmentAdapter(Context context, List<DingAttachment> attachments) {
        this.attachments = attachments;
        // A null list becomes an empty one, so getItemCount and replaceAttachments always have a
        // list; a non-null list is kept by reference.
        if (this.attachments == null) {
            this.attachments = new ArrayList<>();
        }
        this.context = context;
    }

    @Override
    public DingAttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(AppResources11.layout.ding_detail_attalist_item_ding, parent, false);
        return new DingAttachmentViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final DingAttachmentViewHolder holder, final int position) {
        final DingAttachment attachment = attachments.get(position);
        // Rows whose attachment has no file name are shown blank, with no click action.
        if (!TextUtils.isEmpty(attachment.fileName)) {
            String[] sections = attachment.fileName.split("\\.");
            // 如果不是标准的文件名的话, 就显示未知类型
            if (sections.length > 1) {
                holder.nameView.setText(attachment.fileName.substring(0, attachment.fileName.lastIndexOf(".")));
                holder.typeView.setText(sections[sections.length - 1].toUpperCase());
            } else {
                holder.nameView.setText(attachment.fileName);
                holder.typeView.setText(context.getString(AppResources11.string.ding_attachent_type_unknow));
            }
            holder.iconView.setImageResource(DingUtils2.getFileIconRes(attachment.fileName));
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener has to be set before a row is clicked; the click reports the
                    // bound position and the attachment.
                    listener.onAttachmentClick(position, attachment);
                }
            });
        } else {
            holder.nameView.setText("");
            holder.typeView.setText("");
            holder.iconView.setImageDrawable(null);
            holder.rootView.setOnClickListener(null);
        }
    }

    public void setListener(DingDetailComponentView.OnAttachmentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    public void replaceAttachments(List<DingAttachment> attachments) {
        // Clears and refills the list held since construction, so the caller's original list
        // changes too. Nothing is notified here, so the caller has to refresh the view.
        List<DingAttachment> source = new ArrayList<>(attachments);
        this.attachments.clear();
        this.attachments.addAll(source);
    }
}
