/*
 * Adds a location entry to the chat plus menu when a config flag is on and a map plugin is
 * available, and sends the location the user picks as a geo message. A tap checks fine-location
 * permission through one of two permission paths, then opens the map's choose-location page. The
 * conversation is kept in a field because the shared locationListener receives only the Location.
 * chooseLocation must set that field before navigating, and each new tap overwrites it.
 */
package taurus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.android.location.openapi.extensionpoint.EpMap;
import com.alibaba.taurus.android.location.openapi.model.Location;
import com.alibaba.taurus.android.location.openapi.model.LocationMode;
import com.alibaba.taurus.android.location.openapi.model.LocationParams;
import com.alibaba.taurus.im.base.plugin.ChatAddMenu;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.SendNameAppender;

public class GeoAddMenuManager {

    private static final String TAG = "ChatGeoAddMenuManager";
    /**
     * Written by chooseLocation and read by locationListener. It holds the conversation of the
     * most recent tap, so a result that arrives after a second tap is sent to the second
     * conversation.
     */
    private Conversation conversation;
    private static final int REQUEST_CODE = 0;

    private final ResultCallback9<Location> locationListener = new ResultCallback9<Location>() {
        @Override
        public void onResult(Location location) {
            // A null location or a null conversation sends nothing. A location missing its name or
            // its image path is logged and toasted instead of sent.
            if (location == null) {
                return;
            }

            if (conversation != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                String locationName = location.getLocationName();
                String locationUrl = location.getLocationImgPath();
                if (TextUtils.isEmpty(locationName) || TextUtils.isEmpty(locationUrl)) {
                    TaurusLog2.logError(TAG, "illegal params:" + locationName + ", " + locationUrl);
                    ToastUtil.show(AppContext2.getContext(), AppContext2.getContext().getString(ResourceIds7.StringIds.taurus_im_invalid_link_params));
                    return;
                }
                // The message is built from the image path, latitude, longitude and name, in that
                // argument order. The progress and success handlers are empty, so the callback
                // only logs on exception.
                IMEngine.getIMService(MessageBuilder.class)
                        .buildGeoMessage(locationUrl, latitude, longitude, locationName).sendTo(conversation, (SendNameAppender) null, new Callback() {

                    @Override
                    public void onProgress(Object data, int progress) {
                        handleProgress((Message)data, progress);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleSuccess((Message)data);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        TaurusLog2.logError(TAG, "");
                    }

                    public void handleSuccess(Message _message) {
                    }

                    public void handleProgress(Message message, int progress) {
                    }

                });

            }
        }

        @Override
        public void onError(String code, String reason) {
        }
    };

    // 注册加号菜单
    public void registerMenu() {
        // Registration is skipped entirely, leaving no menu entry, when the
        // im_enable_location_plus_entry flag is false (false also when unset), or when the map
        // extension is missing or its plugin is unavailable.
        if (!ConfigResolver.getBoolean(ResourceIds7.StringIds.im_enable_location_plus_entry, false)) {
            return;
        }
        final LocationContainer locationContainer = new LocationContainer();
        final EpMap map = locationContainer.getMap();
        if (map == null || !map.isPluginAvailable(AppContext2.getContext())) {
            return;
        }
        ServiceLocator2.get(ImChatService.class).register(ChatAddMenu.class, new MenuConfigHolder() {
            @Override
            public Object get() {
                return createMenu();
            }
            // The map captured at registration is passed through on every tap, so all menu
            // instances navigate with the same EpMap.
            public ChatAddMenu createMenu() {
                return new ChatAddMenu(3, ResourceIds7.StringIds.icon_gps_fill,
                                AppContext2.getContext().getString(ResourceIds7.StringIds.taurus_map_location), new ChatAddMenu.OnChatAddMenuClickListener() {
                            @Override
                            public void onChatAddMenuClick(Context context, ChatAddMenu item, Conversation conv) {
                                sendLocationWithPermission(context, conv, map);
                            }
                        }
                );
            }
        });
    }

    /**
     * Only the PermissionRequest2 path reaches chooseLocation through here; the other permission
     * path calls it directly.
     */
    private void onLocationPermissionGranted(Conversation conversation, EpMap map) {
        chooseLocation(conversation, map);
    }

    private void sendLocationWithPermission(Context context, Conversation conversation, EpMap map) {
        final String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        // With the gov permission feature on, an existing grant goes straight to chooseLocation.
        // Without a grant, a request is made only if the context is an Activity; otherwise the tap
        // does nothing. The other branch uses PermissionRequest2, which takes any Context.
        if (FeatureConfig.INSTANCE.isGovPermissionEnabled()) {
            if (PermissionHelper.hasPermissions(AppContext2.getContext(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
                chooseLocation(conversation, map);
            } else if (context instanceof Activity) {
                PermissionHelper.requestPermissions((Activity) context, REQUEST_CODE, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionResultListener() {
                    @Override
                    public void grant() {
                        chooseLocation(conversation, map);
                    }

                    @Override
                    public void onDenied() {
                        PermissionGuide.showDenied(context, permissions);
                    }
                });
            }
        } else {
            PermissionRequest2.request(context, permissions).onGranted(() -> onLocationPermissionGranted(conversation, map)).onDenied(
                    new Runnable() {
                        @Override
                        public void run() {
                            PermissionGuide.showDenied(context, permissions);
                        }

                    }).start();
        }
    }

    /**
     * The conversation must be stored before navigating, because locationListener reads the field
     * when the picked location comes back.
     */
    private void chooseLocation(Conversation conversation, EpMap map) {
        this.conversation = conversation;
        LocationParams params = new LocationParams.Builder().withLocationMode(LocationMode.CHOOSE).build();
        map.navToChooseLocationPage(params, locationListener);
    }
}
