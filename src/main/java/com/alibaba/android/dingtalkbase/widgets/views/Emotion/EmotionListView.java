/*
 * A fixed grid of emotions to pick from (the meeting chat panel's quick reactions): setGridParams
 * gives the column count and the cell size, setData the emotions, and a tap on a cell hands its
 * item to the OnEmotionClickListener. A cell shows the emotion's picture, or its text when the
 * emotion has no picture.
 */
package com.alibaba.android.dingtalkbase.widgets.views.Emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.EmotionParser;

import java.util.ArrayList;
import java.util.List;

public class EmotionListView extends EmotionGridView {

    private final List<EmotionGridItemModel> emotions = new ArrayList<>();
    private OnEmotionClickListener clickListener;
    private int cellWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int cellHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return emotions.size();
        }

        @Override
        public Object getItem(int position) {
            return emotions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EmotionGridItemModel emotion = emotions.get(position);
            EmotionParser.EmotionIdentifier identifier = emotion.extension instanceof EmotionParser.EmotionIdentifier
                    ? (EmotionParser.EmotionIdentifier) emotion.extension : null;
            View cell;
            if (identifier != null && identifier.drawableRes != 0) {
                ImageView image = new ImageView(parent.getContext());
                image.setImageResource(identifier.drawableRes);
                cell = image;
            } else {
                TextView text = new TextView(parent.getContext());
                text.setGravity(Gravity.CENTER);
                text.setText(identifier != null ? identifier.getText() : null);
                cell = text;
            }
            cell.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellHeight));
            return cell;
        }
    };

    public EmotionListView(Context context) {
        this(context, null);
    }

    public EmotionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setOnItemClickListener((parent, view, position, id) -> {
            if (clickListener != null) {
                clickListener.onEmotionClick(emotions.get(position));
            }
        });
    }

    public void setEmotionClickListener(OnEmotionClickListener listener) {
        this.clickListener = listener;
    }

    public void setGridParams(int columns, int width, int height) {
        setNumColumns(columns);
        setColumnWidth(width);
        this.cellWidth = width;
        this.cellHeight = height;
        adapter.notifyDataSetChanged();
    }

    public void setData(List<EmotionGridItemModel> data) {
        emotions.clear();
        if (data != null) {
            emotions.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }
}
