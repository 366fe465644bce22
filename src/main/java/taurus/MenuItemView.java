/*
 * Builds a title-bar pop menu row from an OptionMenu. Menu types found in
 * OptionMenu.LOCAL_MENU_MAP take their icon and title from bundled resources. Every other menu
 * falls back to its own icon URL and title text.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.taurus.web.kit.widget.title.OptionMenu;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class MenuItemView extends MenuItemBase {
    private OptionMenu menu;

    public MenuItemView(OptionMenu menu) {
        super(menu.getId());
        this.menu = menu;
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(WebKitR.layout.item_h5_title_pop_menu, null);

        TUrlImageView netImageView = (TUrlImageView) view.findViewById(WebKitR.id.net_icon);
        IconFontImageView iconView = (IconFontImageView) view.findViewById(WebKitR.id.local_icon);
        TextView title = (TextView) view.findViewById(WebKitR.id.text);

        // built-in menu types use a local icon font and title resource
        if (!TextUtils.isEmpty(menu.getType()) && OptionMenu.LOCAL_MENU_MAP.get(menu.getType()) != null) {
            // The pair's first value is a string resource id, and its resolved text is handed to
            // setIconFont. Its second value goes straight to setText.
            iconView.setIconFont(context.getString(OptionMenu.LOCAL_MENU_MAP.get(menu.getType()).first));
            iconView.setVisibility(View.VISIBLE);
            title.setText(OptionMenu.LOCAL_MENU_MAP.get(menu.getType()).second);
            title.setVisibility(View.VISIBLE);
        } else {
            // Each part is set only when present: a menu with a title but no icon URL shows just
            // the text, and the image view keeps the visibility the layout gives it.
            if (!TextUtils.isEmpty(menu.getIconUrl())) {
                netImageView.setImageUrl(menu.getIconUrl());
                netImageView.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(menu.getTitle())) {
                title.setText(menu.getTitle());
                title.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }
}
