/*
 * List adapter for a menu dialog: one text row per MenuAction, showing its title resource or,
 * when it has none, its name.
 */
package com.alibaba.android.dingtalkbase.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import taurus.MenuAction;

public class DingtalkMenuAdapter extends BaseAdapter {

    private final Context context;
    private final List<MenuAction> items = new ArrayList<>();

    public DingtalkMenuAdapter(Context context) {
        this.context = context;
    }

    public void setMenuItems(List<MenuAction> menuItems) {
        items.clear();
        if (menuItems != null) {
            items.addAll(menuItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuAction getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        MenuAction action = items.get(position);
        if (action.titleRes != 0) {
            view.setText(action.titleRes);
        } else {
            view.setText(action.name);
        }
        return view;
    }
}
