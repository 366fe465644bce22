/*
 * Supplies the generic bookkeeping a ListView adapter needs: it holds the owning Activity and a
 * mutable items list, and derives count, item and id from that list. After every replacement or
 * append it refreshes the ListView through notifyDataSetChanged. Subclasses only implement
 * getView.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Activity activity;
    protected List<T> items;
    protected ListView listView;

    public BaseListAdapter(Activity activity) {
        this.activity = activity;
        this.items = new ArrayList<T>();
    }

    public Activity getActivity() {
		return activity;
	}

	/**
	 * Keeps the caller's list object itself, so a later replaceItems clears and refills that same
	 * list.
	 */
	public BaseListAdapter(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items;
    }

    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public Object getItem(int position) {
        if (items == null) {
            return null;
        } else {
            return items.get(position);
        }

    }

	public void setItems(List<T> items) {
        replaceItems(items);
    }

	/**
	 * Clears in place rather than swapping the reference, so anyone holding the list from getItems
	 * sees the new contents; a null argument leaves the list empty.
	 */
	@SuppressWarnings("unchecked")
	public void replaceItems(List<T> newItems) {
		if (items == null) {
			items = new ArrayList<T>();
		}

		// Passing the current list back in leaves it as it is.
		if (newItems != items) {
			items.clear();
			if (newItems != null) {
				items.addAll(newItems);
			}
		}

		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public void appendItems(List<T> appendItems) {
		if (appendItems != null) {
			if (items == null) {
				items = new ArrayList<T>();
			}
			items.addAll(appendItems);
		}

		notifyDataSetChanged();
	}

    public List<T> getItems() {
        return items;
    }

    public void setItemsArray(T[] array) {
        List<T> items = new ArrayList<T>(array.length);
        for (T t : array) {
            items.add(t);
        }
        setItems(items);
    }

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}
    
    /**
     * Ids are positions, so they shift whenever items are inserted or removed.
     */
    public long getItemId(int position) {
    	return position;
    }
    
    @Override
	public abstract View getView(int position, View convertView, ViewGroup parent);
}
