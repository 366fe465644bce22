/*
 * Popup list row that inflates a title-list layout and fills its text and image. The icon is held
 * as a plain Object so one field serves both constructors: a Drawable is set directly, and a
 * String goes to TUrlImageView as a URL.
 */
package taurus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class TitlePopupItem extends MenuItemBase {
    /**
     * Holds either a Drawable or a String URL; any other value, including null, leaves the image
     * view as inflated.
     */
    private Object icon;
    private String title;

    public TitlePopupItem(String title, String url, Drawable icon) {
        super(title);
        this.title = title;
        this.icon = icon;
    }

    public TitlePopupItem(String title, String url, String iconUrl) {
        super(title);
        this.title = title;
        this.icon = iconUrl;
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(WebKitR.layout.taurus_popupwindow_title_list_item, null);

        TextView textView = (TextView) view.findViewById(WebKitR.id.text_content);
        TUrlImageView imageView = (TUrlImageView) view.findViewById(WebKitR.id.popupwindow_list_item_image);
        if(icon instanceof Drawable){
            imageView.setImageDrawable((Drawable)icon);
        } else if(icon instanceof String){
            imageView.setImageUrl((String)icon);
        }
        // Null or empty text becomes an empty string rather than being skipped.
        if (!TextUtils.isEmpty(title)) {
            textView.setText(title);
        } else {
            textView.setText("");
        }
        return view;
    }
}
