/*
 * Binds PhotoItems, each pairing a Message with one of its PhotoObjects, to pic_list_item cells. A
 * message that yields several photos therefore fills several cells. Setup matches the
 * message-based adapter: the list is copied, a() tallies per-key counts, and then
 * notifyDataSetChanged runs. getView reuses or inflates a cell and resets it, and bindView chooses
 * the loading path by message type. Pictures come from the item's own PhotoObject, except for type
 * 203, which asks the fetcher for a URL asynchronously.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.widget.loading.DtLoadingView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.laiwang.photokit.browser.BasePictureListAdapter;
import com.alibaba.laiwang.photokit.browser.EncryptPhotoObjectsFetcher;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ItemPhotoAdapter extends BasePictureListAdapter {
    /**
     * The adapter's own copy of the list. It stays null until a non-null list is given, and is
     * then treated as empty everywhere.
     */
    private List<PhotoItem> items;
    /**
     * Used only for type 203 messages, to fetch the image URL.
     */
    private EncryptPhotoObjectsFetcher fetcher;

    public ItemPhotoAdapter(Context context, List<PhotoItem> items, EncryptPhotoObjectsFetcher fetcher) {
        super(context);
        if (items != null) {
            this.items = new ArrayList<>(items);
        }
        this.fetcher = fetcher;
        a();
    }

    public void setItems(List<PhotoItem> items) {
        // A null argument, such as the null PhotoItem.createItems returns for no messages, leaves
        // an empty list.
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        if (items != null) {
            this.items.addAll(items);
        }
        // Counts are rebuilt before notifyDataSetChanged so the redraw sees keys that match the
        // new items.
        a();
        notifyDataSetChanged();
    }

    /**
     * Clears and rebuilds the tally of items per key a(photoObject.data). No fetcher call is made,
     * because each item already carries its PhotoObject. Two items from one message whose data
     * give the same key count 2 under that key.
     */
    @Override
    public void a() {
        a.clear();
        if (CollectionUtils5.isEmpty((Collection) this.items)) {
            return;
        }
        for (PhotoItem item : this.items) {
            String headerKey = a(item.getPhotoObject().data);
            if (a.containsKey(headerKey)) {
                a.put(headerKey, a.get(headerKey) + 1);
            } else {
                a.put(headerKey, 1);
            }
        }
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the PhotoItem, not its Message, and null only when no list was ever set.
        return this.items != null ? this.items.get(position) : null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // An unchanged position with an existing view is returned as is
        int isFirst = this.c == position ? 0 : 1;
        // c holds the last position bound. A rebind happens for a new position or when there is no
        // view to reuse.
        this.c = position;
        if (isFirst != 0 || convertView == null) {
            BasePictureListAdapter.b holder;
            // The holder caching the four child views rides on the view's tag. A view without it
            // is replaced by a fresh inflation.
            if (convertView != null && convertView.getTag() instanceof BasePictureListAdapter.b) {
                holder = (BasePictureListAdapter.b)convertView.getTag();
            } else {
                holder = new BasePictureListAdapter.b();
                convertView = this.b.inflate(R.layout.pic_list_item, parent, false);
                holder.a = (ImageView)convertView.findViewById(R.id.iv_pic);
                holder.c = (TextView)convertView.findViewById(R.id.video_duration);
                holder.b = convertView.findViewById(R.id.video_bg);
                holder.d = (DtLoadingView)convertView.findViewById(R.id.loading);
                convertView.setTag(holder);
            }

            ImageUtils.a(this.e, holder.a);
            // Reset to the default image before binding, so a recycled cell does not keep the last
            // picture.
            holder.a.setImageResource(R.drawable.album_default);
            bindView(holder, parent, convertView, position);
        }
        return convertView;
    }

    private void bindView(final BasePictureListAdapter.b holder, ViewGroup parent, View convertView, int position) {
        boolean isLoading = false;
        // Cleared so a pending URL callback for an earlier message no longer matches this view.
        holder.a.setTag(null);
        // With no list, the indicator is hidden and nothing else is bound.
        if (items == null) {
            holder.d.setVisibility(View.INVISIBLE);
            return;
        }

        PhotoItem item = this.items.get(position);
        final Message message = item.getMessage();
        // mc may be null. Then no branch runs, but the tag and the indicator are still set at the
        // end.
        MessageContent mc = message.messageContent();
        if (mc != null) {
            int msgType = mc.type();
            if (203 == msgType) {
                holder.b.setVisibility(View.GONE);
                if (this.fetcher != null) {
                    // The message id tag lets the callback tell whether this view still shows the
                    // same message when the URL arrives.
                    holder.a.setTag(message.messageId());
                    // Written before getPhotoUrl, so the extension is present when the fetcher
                    // handles the message.
                    message.updateLocalExtension("encrypt_photo_image_getting_type", "thumbnail");
                    final BasePictureListAdapter.b finalHolder = holder;
                    this.fetcher.getPhotoUrl(message, new Callback() {
                        @Override
                        public void onProgress(Object object, int progress) {
                            this.updateProgress((String)object, progress);
                        }

                        @Override
                        public void onSuccess(Object response) {
                            this.applyImage((String)response);
                        }

                        @Override
                        public void onException(String code, String reason) {
                        }

                        public void applyImage(String url) {
                            if (finalHolder != null) {
                                // Skip if the view has been reused for another message
                                Object tag = finalHolder.a.getTag();
                                if (tag instanceof Long) {
                                    // The comparison is on unboxed long values. A different id
                                    // means the view was reused, and the URL is discarded.
                                    if ((Long)tag == message.messageId()) {
                                        ImageMagician im = (ImageMagician)Doraemon.getArtifact("IMAGE");
                                        if (!TextUtils.isEmpty(url)) {
                                            im.setImageDrawable(finalHolder.a, url, null, 5, true, false, null, null);
                                        } else {
                                            im.setImageDrawable(finalHolder.a, url, null);
                                        }

                                    }
                                }
                            }
                        }

                        public void updateProgress(String url, int progress) {
                        }
                    });
                }

                isLoading = false;
            } else if (2 == msgType || 3100 == msgType) {
                // Types 2 and 3100 hide the overlay and load the item's own PhotoObject with its
                // urlParams and urlHeader.
                holder.b.setVisibility(View.GONE);
                PhotoObject item1 = item.getPhotoObject();
                d.setImageDrawable(holder.a, a(item1), (AbsListView)parent, 5, true, false, item1.urlParams, item1.urlHeader);
                // This value is overwritten with the PhotoItem at the end of bindView.
                convertView.setTag(R.id.tag_item_data, item1);
            } else if (206 != msgType && 205 != msgType) {
                PhotoObject item1 = item.getPhotoObject();
                // This branch covers every other type except 205 and 206. A PhotoObject of type 2
                // shows the formatted duration and is loaded; other types hide the overlay and
                // keep the default image.
                if (item1.type == 2) {
                    holder.b.setVisibility(View.VISIBLE);
                    holder.c.setText(DurationFormatter.formatter.format(item1.duration));
                    d.setImageDrawable(holder.a, a(item1), (AbsListView)parent, 5, true, false, item1.urlParams, item1.urlHeader);
                } else {
                    holder.b.setVisibility(View.GONE);
                }

                // The indicator shows only when g_5.a returns true for this PhotoObject's id.
                if (this.g_5 != null) {
                    isLoading = this.g_5.a(item1.id);
                }
            } else {
                PhotoObject item1 = item.getPhotoObject();
                // For types 205 and 206 the overlay is shown with blank text. item1.url is either
                // loaded as a URL or looked up as a drawable name.
                if (!TextUtils.isEmpty(item1.url)) {
                    holder.b.setVisibility(View.VISIBLE);
                    holder.c.setText("");
                    if (URLUtil.isValidUrl(item1.url)) {
                        d.setImageDrawable(holder.a, a(item1), (AbsListView)parent, 5, true, false, null);
                    } else {
                        // Not a URL: treat it as the name of a drawable resource
                        int drawableId = holder.a.getResources().getIdentifier(item1.url, "drawable", Doraemon.getContext().getPackageName());
                        // getIdentifier gives 0 for an unknown name, which keeps the default
                        // image.
                        if (drawableId > 0) {
                            holder.a.setImageResource(drawableId);
                        }
                    }
                }

                isLoading = false;
            }
        }

        // tag_item_data always ends up holding the PhotoItem, replacing the PhotoObject stored for
        // types 2 and 3100.
        convertView.setTag(R.id.tag_item_data, item);
        // INVISIBLE keeps the indicator's layout space, so the cell does not change size.
        holder.d.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
    }
}
