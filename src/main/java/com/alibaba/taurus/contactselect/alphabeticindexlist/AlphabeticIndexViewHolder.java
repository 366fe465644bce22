/*
 * Row holder of an alphabetically indexed list (AlphabeticIndexViewAdapter); a list's own rows
 * extend it.
 */
package com.alibaba.taurus.contactselect.alphabeticindexlist;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class AlphabeticIndexViewHolder extends RecyclerView.ViewHolder {

    public AlphabeticIndexViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
