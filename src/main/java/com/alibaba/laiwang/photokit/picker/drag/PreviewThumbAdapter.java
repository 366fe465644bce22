/*
 * Shows a horizontal strip of thumbnails in a RecyclerView, one for each ImageItem. Each thumbnail
 * is loaded through the ImageMagician artifact fetched in the constructor. Callers set the item
 * list, the selected item and the highlighted item, and bindThumb reads all three on every bind to
 * choose the image path, the video badge and the border colour. None of the setters calls a notify
 * method, so the caller must refresh the adapter after changing them.
 */
package com.alibaba.laiwang.photokit.picker.drag;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkui.widget.common.RoundedImageView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.laiwang.photokit.picker.media.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import taurus.PhotoKitContext;
import taurus.BackgroundTaskFactory;
import taurus.CacheDirProvider;
import taurus.R;

public class PreviewThumbAdapter extends RecyclerView.Adapter{
    private LayoutInflater inflater;
    private ImageMagician imageLoader;
    private Context context;

    /**
     * Both getItemCount and bindThumb index straight into this list.
     */
    private List<ImageItem> items = new ArrayList<ImageItem>();
    /**
     * Read once in the constructor, so later config changes do not reach an existing adapter.
     */
    private boolean useLocalThumbs;

    private ImageItem selectedItem;

    /**
     * Affects drawing only when it equals selectedItem, which turns the selected border blue.
     */
    private ImageItem highlightedItem;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindThumb((ThumbViewHolder) viewHolder, position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return createThumbViewHolder(parent,position);
    }

    public PreviewThumbAdapter(Context context){
        this.context = context;
        if (this.context == null) {
            throw new NullPointerException("context is null");
        }
        imageLoader = (ImageMagician)Doraemon.getArtifact("IMAGE");
        inflater = LayoutInflater.from(this.context);
        useLocalThumbs = PhotoKitContext.getInstance().getConfig().useLocalThumbs();
    }

    /**
     * A non-empty list is kept by reference, not copied, so the caller's later changes show up
     * here. A null or empty argument replaces the list held with a new empty one, leaving any
     * list passed earlier untouched.
     */
    public void setItems(List<ImageItem> items) {
        if(items==null || items.isEmpty()){
            this.items = new ArrayList<ImageItem>();
        }else{
            this.items = items;
        }
    }

    public void setSelectedItem(ImageItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    public ImageItem getSelectedItem() {
        return selectedItem;
    }

    public void setHighlightedItem(ImageItem highlightedItem) {
        this.highlightedItem = highlightedItem;
    }




    public ThumbViewHolder createThumbViewHolder(ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.layout_preview_thumb_item, null);
        return new ThumbViewHolder(view);
    }

    public void bindThumb(ThumbViewHolder holder, final int position) {
        // The tag records the adapter position bound to this row view.
        holder.itemView.setTag(position);
        ImageItem item = items.get(position);
        if (item != null) {
            String imgPath = item.getShowThumbnailUrl();
            // Passed as the scale argument to setImageDrawable: 25 by default and 5 when local
            // thumbs are used.
            int scaledRate = 25;

            if(useLocalThumbs){
                scaledRate = 5;
                String contentPath = item.getContentPath();
                // a plain local path is turned into a file:// uri for the image loader
                if(CacheDirProvider.isLocalFilePath(imgPath) && TextUtils.equals(imgPath,contentPath)) {
                    imgPath = Uri.fromFile(new File(imgPath)).toString();
                }
            }


            imageLoader.setImageDrawable(holder.thumbView, imgPath, null, scaledRate, true, false, null);
            // type 1 is a video item
            if (item.getType() == 1) {
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.photo_picker_video_icon);
            } else {
                holder.typeIcon.setVisibility(View.GONE);
            }

            // Selection is matched by content path, not by instance, so a different ImageItem with
            // the same path still counts as selected. Every branch sets a 4dp border and only its
            // colour changes, which keeps the thumbnail size the same whatever its state.
            if(selectedItem!=null && TextUtils.equals(selectedItem.getContentPath(),item.getContentPath())){
                if(selectedItem.equals(this.highlightedItem)){
                    holder.thumbView.setBorder(BackgroundTaskFactory.dipToPixel(context, 4.0F), context.getResources().getColor(R.color.ui_common_blue1_color));
                }else {
                    holder.thumbView.setBorder(BackgroundTaskFactory.dipToPixel(context, 4.0F), context.getResources().getColor(R.color.ui_common_transparent_cell_bg_color));
                }
            }else{
                holder.thumbView.setBorder(BackgroundTaskFactory.dipToPixel(context, 4.0F), context.getResources().getColor(R.color.ui_common_transparent_cell_bg_color));
            }
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the thumbnail and type-badge views once for each inflated row, so binding does not
     * search the layout again.
     */
    class ThumbViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView thumbView;
        ImageView typeIcon;

        ThumbViewHolder(View view) {
            super(view);
            thumbView = (RoundedImageView)view.findViewById(R.id.img_thumb);
            typeIcon = (ImageView)view.findViewById(R.id.img_type);
        }
    }
}
