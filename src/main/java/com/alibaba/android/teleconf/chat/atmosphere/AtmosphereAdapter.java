/*
 * Shows every Atmosphere constant, in declaration order, as a rounded icon tile in a RecyclerView.
 * Tiles are built in code instead of being inflated from a layout. On bind, the holder sizes each
 * tile to a fixed size and sets its icon. On a tap, the tile's current adapter position is turned
 * back into its constant and passed to the listener given at construction.
 */
package com.alibaba.android.teleconf.chat.atmosphere;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.widgets.RoundedImageView;

import java.util.Arrays;
import java.util.List;

import taurus.ActivityUtils;

public class AtmosphereAdapter extends RecyclerView.Adapter {

    private final AtmosphereSelectListener listener;

    private final List<Atmosphere> atmospheres;

    /**
     * Converted to pixels once at class load with a null context, and used only as each tile's
     * corner radius.
     */
    private static final int ITEM_MARGIN_PX = ActivityUtils.dp2px(null, 4.0f);

    /**
     * Every tile is sized to 62 by 36 dp when it is bound.
     */
    private static final int ITEM_WIDTH_PX = ActivityUtils.dp2px(null, 62f);
    private static final int ITEM_HEIGHT_PX = ActivityUtils.dp2px(null, 36f);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((AtmosphereViewHolder) viewHolder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }


    /**
     * The list is fixed here from values(), so the item count always equals the number of
     * constants.
     */
    public AtmosphereAdapter(AtmosphereSelectListener listener) {
        this.listener = listener;
        atmospheres = Arrays.asList(Atmosphere.values());
    }

    /**
     * viewType is ignored because there is only one kind of item.
     */
    public AtmosphereViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        RoundedImageView iv = new RoundedImageView(parent.getContext());
        iv.setCornerRadius(ITEM_MARGIN_PX);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final AtmosphereViewHolder holder = new AtmosphereViewHolder(iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so it follows rebinding. NO_POSITION (-1)
                // fails the range check in getAtmosphere, and such a click is dropped.
                Atmosphere atmosphere = getAtmosphere(holder.getAdapterPosition());
                if (atmosphere != null && listener != null) {
                    listener.onAtmosphereSelected(atmosphere);
                }
            }
        });
        return holder;
    }

    /**
     * An out-of-range position returns early and leaves the view showing whatever it held before.
     */
    public void bindItem(final AtmosphereViewHolder viewHolder, int position) {
        Atmosphere atmosphere = getAtmosphere(position);
        if (atmosphere == null) {
            return;
        }

        viewHolder.bindAtmosphere(atmosphere);
    }

    @Override
    public int getItemCount() {
        return atmospheres.size();
    }

    /**
     * Returns null outside 0..count-1; with four constants, both -1 and 4 give null.
     */
    private Atmosphere getAtmosphere(int datum) {
        if (datum < 0 || datum >= getItemCount()) {
            return null;
        } else {
            return atmospheres.get(datum);
        }
    }

    static class AtmosphereViewHolder extends RecyclerView.ViewHolder {

        private final RoundedImageView imageView;

        AtmosphereViewHolder(View itemView) {
            super(itemView);
            imageView = (RoundedImageView) itemView;
        }

        /**
         * When the view has no layout params yet, new ones of the fixed size are created for it.
         */
        private void bindAtmosphere(Atmosphere atmosphere) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RecyclerView.LayoutParams(ITEM_WIDTH_PX, ITEM_HEIGHT_PX);
            }
            layoutParams.width = ITEM_WIDTH_PX;
            layoutParams.height = ITEM_HEIGHT_PX;
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(atmosphere.getIconRes());
        }

    }

    public interface AtmosphereSelectListener {
        void onAtmosphereSelected(Atmosphere atmosphere);
    }

}
