/*
 * The DinamicX runtime's image module: builds the view of an image widget and loads a URL into it
 * with the widget's corner radii, placeholder and load listener (DDDXWebImageImpl).
 */
package taurus;

import android.content.Context;
import android.widget.ImageView;

import com.taobao.android.dinamicx.widget.DXImageWidgetNode;

public interface WebImageProvider {

    ImageView buildView(Context context);

    void setImage(ImageView imageView, String url, DXImageWidgetNode.c extraConfig);
}
