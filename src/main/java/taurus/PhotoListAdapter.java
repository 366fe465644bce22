/*
 * Binds a plain list of PhotoObjects to pic_list_item cells, with no messages or fetcher involved.
 * The constructor tallies per-key counts through a(). getView reuses or inflates a cell and resets
 * it to the default image. It shows the duration overlay for type 2 objects and loads the picture
 * with the object's urlParams and urlHeader. The loading indicator appears when g_5.a reports the
 * object's id.
 */
package taurus;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.widget.loading.DtLoadingView;
import com.alibaba.laiwang.photokit.browser.BasePictureListAdapter;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.laiwang.photokit.utils.ImageUtils;

import java.util.List;

public class PhotoListAdapter extends BasePictureListAdapter {
    private static final String TAG = PhotoListAdapter.class.getSimpleName();
    /**
     * Kept by reference, not copied, so changes the caller makes show up in getCount and getView.
     */
    private List<PhotoObject> photoObjects;

    public PhotoListAdapter(Context context, List<PhotoObject> photoObjects) {
        super(context);
        this.photoObjects = photoObjects;
        a();
    }

    /**
     * Adds one per PhotoObject under key a(item.data) to whatever a already holds, then logs the
     * map at debug level. The constructor is the only caller here.
     */
    @Override
    public void a() {
        if(this.photoObjects!=null && this.photoObjects.size() > 0) {
            for (PhotoObject item : this.photoObjects) {
                String headerKey = a(item.data);
                if (a.containsKey(headerKey)) {
                    a.put(headerKey, a.get(headerKey) + 1);
                } else {
                    a.put(headerKey, 1);
                }
            }
        }
        Log.d(TAG, "initHeader mHeaderMap:"+a.toString());
    }

    @Override
    public int getCount() {
        return this.photoObjects == null ? 0 : this.photoObjects.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the PhotoObject itself, the same value getView stores under tag_item_data.
        return this.photoObjects.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        // The data may have changed, so the last bound position must be bound again.
        this.c = -1;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An unchanged position with an existing view is returned as is
        int isFirst = this.c == position ? 0 : 1;
        // c records the last position bound. A repeat call for that position with a view returns
        // without rebinding, until notifyDataSetChanged clears c.
        this.c  = position;
        if (isFirst != 0 || convertView == null) {
            BasePictureListAdapter.b holder = null;
            if (convertView != null && convertView.getTag() instanceof BasePictureListAdapter.b) {
                Object tag = convertView.getTag();
                if (tag instanceof BasePictureListAdapter.b) {
                    holder = (BasePictureListAdapter.b) tag;
                }
            } else {
                holder = new BasePictureListAdapter.b();
                convertView = this.b.inflate(R.layout.pic_list_item, parent, false);
                holder.a = (ImageView)convertView.findViewById(R.id.iv_pic);
                holder.c = (TextView)convertView.findViewById(R.id.video_duration);
                holder.b = convertView.findViewById(R.id.video_bg);
                holder.d = (DtLoadingView)convertView.findViewById(R.id.loading);
                convertView.setTag(holder);
            }

            if(holder!=null) {
                ImageUtils.a(this.e, holder.a);
                // Reset first, so a recycled cell does not keep its old picture while the new one
                // loads.
                holder.a.setImageResource(R.drawable.album_default);
                boolean isLoading = false;
                if (this.photoObjects != null) {
                    PhotoObject item = this.photoObjects.get(position);
                    if (item != null) {
                        isLoading = false;
                        // Type 2 shows the overlay with the formatted duration; other types hide
                        // it. Every type is loaded the same way afterwards.
                        if (item.type == 2) {
                            holder.b.setVisibility(View.VISIBLE);
                            holder.c.setText(DurationFormatter.formatter.format(item.duration));
                        } else {
                            holder.b.setVisibility(View.GONE);
                        }

                        d.setImageDrawable(holder.a, a(item), (AbsListView) parent, 5, true, false, item.urlParams, item.urlHeader);
                        convertView.setTag(R.id.tag_item_data, this.photoObjects.get(position));
                        if (g_5 != null) {
                            isLoading = g_5.a(item.id);
                        }
                    }
                }
                // INVISIBLE keeps the indicator's space. The indicator stays hidden when the list
                // or the item is null.
                holder.d.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
            }
        }
        return convertView;
    }
}
