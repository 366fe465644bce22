/*
 * Holds the views of one virtual background card: the card itself, its picture, the blur label,
 * the selection border and the delete button.
 */
package com.jalrovik.uisdk.effect.virtualbg;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrovik.uisdk.R;

public class VirtualBgViewHolder extends RecyclerView.ViewHolder {
    public final View itemCard;
    public final ImageView image;
    public final View blurLabel;
    public final View border;
    public final ImageView deleteButton;

    public VirtualBgViewHolder(@NonNull View root) {
        super(root);
        itemCard = root.findViewById(R.id.cv_virtual_item);
        image = root.findViewById(R.id.iv_virtual_image);
        blurLabel = root.findViewById(R.id.tv_virtual_blur);
        border = root.findViewById(R.id.v_border);
        deleteButton = root.findViewById(R.id.iv_virtual_delete);
    }
}
