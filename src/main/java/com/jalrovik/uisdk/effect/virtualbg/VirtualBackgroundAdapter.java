/*
 * Binds virtual background entries to list cards and sends taps back to the fragment through a
 * VirtualBgListener. Each entry's bgType picks how its image is shown, and the delete button
 * appears only on the selected entry of type 3. One shared click listener reads the position
 * stored on the tapped view and sends card taps to onVirtualBgSelected and delete taps to
 * onVirtualBgUpdated.
 */
package com.jalrovik.uisdk.effect.virtualbg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrovik.uisdk.AppResources;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import taurus.VirtualBgListener;

/**
 * 虚拟背景选项列表适配器
 */
public class VirtualBackgroundAdapter extends RecyclerView.Adapter<VirtualBgViewHolder> {

    private final Context context;
    private final VirtualBgClickListener clickListener;
    /**
     * The fragment's own list, kept by reference and filled on a background thread; the adapter
     * shows whatever it holds at the next refresh.
     */
    private final List<VirtualBgEffectItem> items;
    //Fragment的条目点击事件接口
    private final VirtualBgListener listener;

    public VirtualBackgroundAdapter(Context context, List<VirtualBgEffectItem> items, VirtualBgListener li) {
        this.context = context;
        this.items = items;
        this.clickListener = new VirtualBgClickListener();
        listener = li;
    }

    @NonNull
    @NotNull
    @Override
    public VirtualBgViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(AppResources.layout.xy_item_effect_virtual_background, parent, false);
        return new VirtualBgViewHolder(root);
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull VirtualBgViewHolder holder, int position) {
        VirtualBgEffectItem item = items.get(position);
        //system_none
        if (item.bgType == 0) {
            holder.image.setImageResource(item.curSelected ? AppResources.drawable.xy_ic_effect_none_focus : AppResources.drawable.xy_ic_effect_none_un_focus);
        } else if (item.bgType == 1) { //blur
            holder.image.setImageResource(AppResources.drawable.xy_ic_virtual_bg_blur);
        } else if (item.bgType == 3 || item.bgType == 2) { //user_upload || define
            // Types 2 and 3 have no drawable resource; their picture comes from item.imgPath,
            // which is passed to Glide along with holder.image.
            Glide.with(context)
                    .load(item.imgPath)
                    .into(holder.image);
        } else if (item.bgType == 4) { //add bg
            // Type 4 is the add entry; its icon and, below, its card's enabled state follow
            // item.enabled, which the fragment clears once the upload limit is reached.
            holder.image.setImageResource(item.enabled ? AppResources.drawable.xy_ic_virtual_bg_add : AppResources.drawable.xy_ic_virtual_bg_add_dis_enable);
        }
        holder.blurLabel.setVisibility(item.bgType == 1 ? View.VISIBLE : View.GONE);
        holder.border.setVisibility(item.curSelected ? View.VISIBLE : View.GONE);
        // Only the selected user upload can be deleted, so deleting always removes the current
        // selection.
        holder.deleteButton.setVisibility((item.curSelected && item.bgType == 3) ? View.VISIBLE : View.GONE);
        // Both views carry the position so the shared listener can find the item and tell the two
        // taps apart by view id.
        holder.itemCard.setTag(position);
        holder.deleteButton.setTag(position);
        holder.itemCard.setOnClickListener(clickListener);
        holder.deleteButton.setOnClickListener(clickListener);
        // A disabled card takes no taps, so a full add entry never reaches onVirtualBgSelected.
        holder.itemCard.setEnabled(item.enabled);
    }

    @Override
    public void onViewRecycled(@NonNull @NotNull VirtualBgViewHolder holder) {
        super.onViewRecycled(holder);
        Glide.with(context).clear(holder.image);
    }

    class VirtualBgClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Object item = v.getTag();
            if (item instanceof Integer) {
                int pos = (int)item;
                // The item is read from the list at tap time, so the tag must match the list
                // position, which holds because the fragment refreshes all rows after each change.
                VirtualBgEffectItem bgItem = items.get(pos);
                if (v.getId() == AppResources.id.cv_virtual_item) {
                    listener.onVirtualBgSelected(pos, bgItem);
                } else if (v.getId() == AppResources.id.iv_virtual_delete) {
                    listener.onVirtualBgUpdated(pos, bgItem);
                }
            }
        }
    }
}
