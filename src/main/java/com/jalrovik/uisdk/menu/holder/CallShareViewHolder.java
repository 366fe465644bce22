/*
 * One cell of the call's share menu: its icon and label.
 */
package com.jalrovik.uisdk.menu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrovik.uisdk.R;

public class CallShareViewHolder extends RecyclerView.ViewHolder {
    public final ImageView iconView;
    public final TextView textView;

    public CallShareViewHolder(@NonNull View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.iv_call_menu_icon);
        textView = itemView.findViewById(R.id.tv_call_menu_text);
    }
}
