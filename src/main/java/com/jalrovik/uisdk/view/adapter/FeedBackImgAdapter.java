/*
 * The feedback form's screenshot strip: one thumbnail with a delete mark per attached image, then
 * an "add" cell while fewer than four are attached. Deleting reports the position through
 * ValueListener.onValueIncreased, the add cell through onValueDecreased.
 */
package com.jalrovik.uisdk.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import taurus.ValueListener;

public class FeedBackImgAdapter extends RecyclerView.Adapter<FeedBackImgAdapter.ImgHolder> {
    private static final int MAX_COUNT = 4;

    private final Context context;
    private final List<String> imagePaths;
    private final ValueListener listener;

    public FeedBackImgAdapter(Context context, List<String> imagePaths, ValueListener listener) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return imagePaths.size() < MAX_COUNT ? imagePaths.size() + 1 : imagePaths.size();
    }

    @NonNull
    @Override
    public ImgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImgHolder(context);
    }

    @Override
    public void onBindViewHolder(@NonNull ImgHolder holder, int position) {
        if (position < imagePaths.size()) {
            Glide.with(context).load(imagePaths.get(position)).into(holder.image);
            holder.addText.setVisibility(TextView.GONE);
            holder.deleteMark.setVisibility(TextView.VISIBLE);
            holder.deleteMark.setOnClickListener(v -> listener.onValueIncreased(holder.getAdapterPosition()));
            holder.itemView.setOnClickListener(null);
        } else {
            Glide.with(context).clear(holder.image);
            holder.addText.setVisibility(TextView.VISIBLE);
            holder.deleteMark.setVisibility(TextView.GONE);
            holder.itemView.setOnClickListener(v -> listener.onValueDecreased(holder.getAdapterPosition()));
        }
    }

    static class ImgHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView addText;
        final TextView deleteMark;

        ImgHolder(Context context) {
            super(new FrameLayout(context));
            int size = (int) (72 * context.getResources().getDisplayMetrics().density);
            FrameLayout root = (FrameLayout) itemView;
            root.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            root.setBackgroundColor(Color.LTGRAY);
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            root.addView(image, new FrameLayout.LayoutParams(size, size));
            addText = new TextView(context);
            addText.setText("+");
            addText.setTextSize(28);
            addText.setGravity(Gravity.CENTER);
            root.addView(addText, new FrameLayout.LayoutParams(size, size));
            deleteMark = new TextView(context);
            deleteMark.setText("×");
            deleteMark.setTextColor(Color.WHITE);
            deleteMark.setBackgroundColor(Color.RED);
            deleteMark.setGravity(Gravity.CENTER);
            int markSize = size / 4;
            root.addView(deleteMark, new FrameLayout.LayoutParams(markSize, markSize, Gravity.TOP | Gravity.END));
        }
    }
}
