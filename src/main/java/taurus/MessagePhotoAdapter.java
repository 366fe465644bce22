/*
 * Binds a list of chat messages to pic_list_item grid cells, one cell per message. The constructor
 * and setMessages copy the messages, then a() rebuilds the per-key photo counts in a before the
 * list is told to redraw. getView reuses or inflates a cell, resets it to the default album image,
 * and picks the loading path from the message content type. Type 203 gets an asynchronous URL
 * request. The rest use the fetcher's PhotoObject, where types 205 and 206 treat its url as either
 * a web address or a drawable name.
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
import java.util.List;

public class MessagePhotoAdapter extends BasePictureListAdapter {
    /**
     * The adapter's own copy of the caller's list. It stays null when the constructor gets null,
     * which getCount reports as 0.
     */
    private List<Message> messages;
    /**
     * Used both to count keys in a() and to load each cell's picture in getView.
     */
    private EncryptPhotoObjectsFetcher fetcher;

    /**
     * Because the list is copied, later edits to the caller's list do not change what is shown
     * until setMessages is called.
     */
    public MessagePhotoAdapter(Context context, List<Message> messages, EncryptPhotoObjectsFetcher fetcher) {
        super(context);
        if (messages != null) {
            this.messages = new ArrayList<>(messages);
        }

        this.fetcher = fetcher;
        // The counts must exist before the adapter is first asked for views.
        this.a();
    }

    public void setMessages(List<Message> messages) {
        // The existing list is reused when there is one. A null argument leaves it empty, so
        // getCount returns 0.
        if (this.messages == null) {
            this.messages = new ArrayList<>();
        } else {
            this.messages.clear();
        }

        if (messages != null) {
            this.messages.addAll(messages);
        }

        // a() runs before notifyDataSetChanged so the counts already match the new messages when
        // the list redraws.
        this.a();
        this.notifyDataSetChanged();
    }

    /**
     * Rebuilds the per-key tally from scratch; clearing first stops repeated calls from adding to
     * old counts. Each message with a non-null PhotoObject from the fetcher adds one under the key
     * a(item.data), and messages without one are skipped. For example, three messages whose data
     * give the same key move that entry through 1 and 2 to 3.
     */
    @Override
    public void a() {
        this.a.clear();
        if (this.messages != null && this.messages.size() > 0) {
            for (Message message : this.messages) {
                PhotoObject item = this.fetcher.getPhotoObject(message, null);
                if(item != null) {
                    String key = this.a(item.data);
                    if (this.a.containsKey(key)) {
                        this.a.put(key, this.a.get(key) + 1);
                    } else {
                        this.a.put(key, 1);
                    }
                }
            }
        }

    }

    @Override
    public int getCount() {
        return this.messages == null ? 0 : this.messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Message itself, or null when no list was ever set. ArrayList.get throws for
        // positions outside 0 to size-1.
        return this.messages != null ? this.messages.get(position) : null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // An unchanged position with an existing view is returned as is
        int isFirst = this.c == position ? 0 : 1;
        // c remembers the last position bound. Calls for 3 and then 3 again with a view skip the
        // second bind, while 3 followed by 4 rebinds.
        this.c = position;
        if (isFirst != 0 || convertView == null) {
            BasePictureListAdapter.b holder;
            // A recycled view whose tag is the holder keeps its looked-up children. Otherwise a
            // new cell is inflated and its four child views are cached in a holder stored on the
            // view's tag.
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
            // Every bind starts from the default image, so a recycled cell never keeps the
            // previous picture while the new one loads.
            holder.a.setImageResource(R.drawable.album_default);
            boolean isLoading = false;
            if (this.messages != null) {
                final Message message = this.messages.get(position);
                if (message != null) {
                    isLoading = false;
                    MessageContent mc = message.messageContent();
                    if (mc != null) {
                        int msgType = mc.type();
                        // For type 203 the URL arrives through a callback, so the view is tagged
                        // with the message id first and checked again when the URL comes back.
                        if (203 == msgType) {
                            holder.b.setVisibility(View.GONE);
                            if (this.fetcher != null) {
                                holder.a.setTag(message.messageId());
                                // Set before getPhotoUrl, so the value is already on the message
                                // when the fetcher receives it.
                                message.updateLocalExtension("encrypt_photo_image_getting_type", "thumbnail");
                                final BasePictureListAdapter.b finalHolder = holder;
                                // Only onSuccess acts. onProgress forwards to an empty
                                // updateProgress and onException does nothing, so a failure leaves
                                // the default image.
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
                                                // Both sides are compared as long values after
                                                // unboxing. A mismatch means the view now belongs to
                                                // a different message, and the URL is dropped.
                                                if ((Long)tag == message.messageId()) {
                                                    ImageMagician im = (ImageMagician)Doraemon.getArtifact("IMAGE");
                                                    // A non-empty URL uses the long overload with 5,
                                                    // true, false, as the direct loads do. An empty one
                                                    // uses the three-argument form.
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
                        } else if (2 == msgType) {
                            // Type 2 takes the fetcher's PhotoObject at once rather than waiting
                            // on a callback, and passes its urlParams and urlHeader to
                            // d.setImageDrawable.
                            holder.b.setVisibility(View.GONE);
                            if (this.fetcher != null) {
                                PhotoObject item = this.fetcher.getPhotoObject(message, null);
                                if (item != null) {
                                    this.d.setImageDrawable(holder.a, a(item), (AbsListView)parent, 5, true, false, item.urlParams, item.urlHeader);
                                    convertView.setTag(R.id.tag_item_data, item);
                                }
                            }

                            isLoading = false;
                        } else if (206 != msgType && 205 != msgType) {
                            PhotoObject item = this.fetcher.getPhotoObject(message, null);
                            if (item != null && item.type == 2) {
                                holder.b.setVisibility(View.VISIBLE);
                                holder.c.setText(DurationFormatter.formatter.format(item.duration));
                                this.d.setImageDrawable(holder.a, a(item), (AbsListView)parent, 5, true, false, item.urlParams, item.urlHeader);
                            } else {
                                holder.b.setVisibility(View.GONE);
                            }

                            // The loading indicator is shown only when g_5.a returns true for the
                            // item's id.
                            if (this.g_5 != null) {
                                isLoading = this.g_5.a(item.id);
                            }
                        } else {
                            // For types 205 and 206 the overlay is shown with empty text, and the
                            // picture comes from item.url.
                            PhotoObject item = this.fetcher.getPhotoObject(message, null);
                            if (item != null && !TextUtils.isEmpty(item.url)) {
                                holder.b.setVisibility(View.VISIBLE);
                                holder.c.setText("");
                                // URLUtil.isValidUrl accepts strings starting with a known scheme.
                                // Anything else goes to the resource-name lookup.
                                if (URLUtil.isValidUrl(item.url)) {
                                    this.d.setImageDrawable(holder.a, a(item), (AbsListView)parent, 5, true, false, null);
                                } else {
                                    // Not a URL: treat it as the name of a drawable resource
                                    int drawableId = holder.a.getResources().getIdentifier(item.url, "drawable", Doraemon.getContext().getPackageName());
                                    // getIdentifier returns 0 when no drawable has that name, so
                                    // the default image stays.
                                    if (drawableId > 0) {
                                        holder.a.setImageResource(drawableId);
                                    }
                                }
                            }

                            isLoading = false;
                        }
                    }

                    // This replaces the PhotoObject stored by the type-2 branch, so tag_item_data
                    // ends up holding the Message whenever the message is non-null.
                    convertView.setTag(R.id.tag_item_data, message);
                }
            }

            // INVISIBLE rather than GONE keeps the indicator's space in the layout, so the cell
            // does not shift when it toggles.
            holder.d.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        }

        return convertView;
    }
}
