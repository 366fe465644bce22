/*
 * Holds one attachment row's views, looked up once by id from the inflated item so that binding
 * does not search the layout again. They are the root for clicks, the file name, the icon and the
 * file type label.
 */
package taurus;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

class DingAttachmentViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public TextView nameView;
    public TUrlImageView iconView;
    public TextView typeView;

    public DingAttachmentViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        nameView = (TextView) itemView.findViewById(AppResources11.id.ding_attachment_name);
        iconView = (TUrlImageView) itemView.findViewById(AppResources11.id.ding_attachment_icon);
        typeView = (TextView) itemView.findViewById(AppResources11.id.ding_attachment_type);
    }
}
