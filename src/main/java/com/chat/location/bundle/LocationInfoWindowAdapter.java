/*
 * Builds the marker's info window content: the stored name in a text view and a route control that
 * forwards clicks to a NavigateListener. Because getInfoWindow returns null, AMap wraps the view
 * from getInfoContents in its default frame.
 */
package com.chat.location.bundle;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

/**
 * 地图标记上显示的信息窗口，带有地名和导航入口
 */
public class LocationInfoWindowAdapter implements AMap.InfoWindowAdapter {
    private final Context context;
    private final NavigateListener listener;
    /**
     * Fixed at construction, so the window shows this value even if the holder changes later.
     */
    private final String locationName;

    public LocationInfoWindowAdapter(Context context,
            NavigateListener listener, String locationAddressText) {
        this.context = context;
        this.listener = listener;
        this.locationName = locationAddressText;
    }

    // 自定义Infowindow窗口
    @Override
    public View getInfoContents(Marker marker) {
        // A fresh view is inflated on every call, so the click listener is bound again each time.
        View window = LayoutInflater.from(context).inflate(
                R.layout.chat_map_custom_info_window, null);

        bindLocationText(window);

        return window;
    }

    // 设置文字和导航按钮
    private void bindLocationText(final View window) {
        Log.e("xxx", "info window locationName: " + locationName);

        TextView address = (TextView) window
                .findViewById(R.id.win_location_text);
        address.setText(locationName);
        View mapRouter = window.findViewById(R.id.win_map_router);
        mapRouter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the route control does nothing.
                if (listener != null) {
                    listener.onNavigateRequested();
                }
            }
        });
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * ChatMapPreviewActivity implements this to open its navigation dialog.
     */
    public static interface NavigateListener {
        void onNavigateRequested();
    }
}
