/*
 * Adapter behind an AppListView: binds the listed RealmAppModel items to item views; ItemHolder
 * holds the views of one item.
 */
package taurus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ItemHolder> {

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
