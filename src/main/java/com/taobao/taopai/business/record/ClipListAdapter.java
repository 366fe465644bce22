/*
 * Shows one thumbnail per video clip of a VideoListModel in a RecyclerView and keeps the model's
 * current clip highlighted. Binding a row cancels the holder's previous request and asks the
 * Thumbnailer for an 80 px frame at timestamp 0. A click makes that clip current in the model
 * through its stable ID. The model's property callback then makes the adapter refresh the newly
 * and previously selected rows, which rebinds them with the right activated state.
 */
package com.taobao.taopai.business.record;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.Observable;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.tixel.dom.v1.VideoTrack;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

import taurus.ThumbnailRequest;
import taurus.Thumbnailer;

public class ClipListAdapter extends RecyclerView.Adapter<ClipListAdapter.ViewHolder> {

    private final Thumbnailer thumbnailer;

    private final VideoListModel model;

    /**
     * Last row known to be selected, or -1 if none; it is updated both while binding and on each
     * selection change.
     */
    private int selectedPosition = -1;

    private final Observable.OnPropertyChangedCallback onPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // Only property 13 triggers a selection refresh; other property changes are ignored.
            if (propertyId == 13) {
                onItemSelected();
            }
        }
    };

    public ClipListAdapter(VideoListModel model, Thumbnailer thumbnailer) {
        // Stable IDs come from the model, so a click can resolve its clip with getItemId
        // regardless of position.
        setHasStableIds(true);

        this.model = model;
        this.thumbnailer = thumbnailer;
        model.addOnPropertyChangedCallback(onPropertyChanged);
    }

    @Override
    public long getItemId(int position) {
        return model.getItemId(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.taopai_item_preview_thumb, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VideoTrack entry = model.getItem(position);
        holder.onBind(thumbnailer, entry);
        // The activated state is the row's highlight; a selected row is also remembered so the
        // next selection change can refresh it.
        boolean selected = model.isPositionSelected(position);
        holder.itemView.setActivated(selected);
        if (selected) {
            selectedPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return model.getItemCount();
    }

    /**
     * Refreshes the new current row and, if one was recorded, the previous one; moving from 2 to 5
     * rebinds rows 5 and 2, and the same row is notified twice if it did not change.
     */
    private void onItemSelected() {
        int oldSelectedPosition = selectedPosition;
        selectedPosition = model.getCurrentIndex();
        notifyItemChanged(selectedPosition);
        if (oldSelectedPosition >= 0) {
            notifyItemChanged(oldSelectedPosition);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, BiConsumer<Bitmap, Throwable> {

        private ThumbnailRequest request;

        private Disposable task;

        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
        }

        void onBind(Thumbnailer thumbnailer, VideoTrack entry) {
            // The previous request of this holder is disposed before a new one, so only the clip
            // bound last is requested for this view.
            if (null != task) {
                task.dispose();
                task = null;
            }

            request = new ThumbnailRequest();
            request.path = entry.getPath();
            request.size = 80;
            request.timestamp = 0;
            task = thumbnailer.requestThumbnail(request).subscribe(this);
        }

        @Override
        public void accept(Bitmap thumbnail, Throwable error) {
            // The inflated item layout's root view must be an ImageView for this cast.
            ImageView imageView = (ImageView) itemView;
            // The error argument is not checked; whatever bitmap arrives is set on the view.
            imageView.setImageBitmap(thumbnail);
        }

        @Override
        public void onClick(View v) {
            // Selecting by stable ID makes the model pick the clip this row shows, not whatever
            // sits at a position.
            long id = getItemId();
            ClipListAdapter.this.model.setCurrentById(id);
        }
    }

}
