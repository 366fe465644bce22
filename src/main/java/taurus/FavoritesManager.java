/*
 * Holds the current user's favorite-contacts switch and list of favorite user ids. Both are stored
 * in preferences under a prefix plus the current uid, so each account on the device keeps its own
 * values. The switch is also mirrored to the cloud setting "fav_open" as "1" or "0". pushOpenState
 * writes it and caches what the server returns, fetchOpenState pulls it, and both end in
 * saveOpenState, which updates the in-memory flag and the preference. loadOpenState must run
 * before isOpen reflects the stored value, since the field starts false.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.settings.CloudSetting;

import java.util.ArrayList;
import java.util.List;

/**
 *   常用联系人管理类
 * 
 */
public class FavoritesManager {
    private static final String TAG = FavoritesManager.class.getSimpleName();
    private final static String OPEN_KEY_PREFIX = "conf_favorites_open";
    private final static String USERS_KEY_PREFIX = "conf_favorites_users";

    /**
     * Only one listener at a time; setListener replaces the previous one.
     */
    private FavoritesListener listener;

    private CloudSettingHelper settingsService = new CloudSettingHelper();
    private boolean isOpen = false;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static FavoritesManager instance = null; // 声明成volatile


    public static FavoritesManager getInstance() {
        if (instance == null) {
            synchronized (FavoritesManager.class) {
            if (instance == null) {
                instance = new FavoritesManager();
                }
            }
        }
        return instance;
    }

    private FavoritesManager() {
    }

    /**
     * Fills the in-memory flag from the current user's preference, defaulting to false. The key
     * depends on the uid, so call it again after the user changes.
     */
    public void loadOpenState() {
        String key = OPEN_KEY_PREFIX + AppContextHolder.getInstance().getUserInfo().getUid();
        isOpen = PreferenceStore.getBoolean(AppContextHolder.getInstance().getApplication(), key, false);
    }

    public void setListener(FavoritesListener listener) {
        this.listener = listener;
    }


    /**
     * Sends "1" or "0". Local state is updated from the server's returned value only on success.
     * The listener learns the outcome through its argument: true after a save, false on failure.
     */
    public void pushOpenState(boolean isOpen) {
        String value = isOpen ? "1" : "0";
        if (settingsService != null){
          settingsService.setStringAsync("fav_open", value, new Callback<CloudSetting>() {
                @Override
                public void onSuccess(CloudSetting result) {
                    handleSaved(result);
                }

                @Override
                public void onException(String errorCode, String reason) {
                    if (listener != null) {
                        listener.onOpenStateChanged(false);
                    }
                }

                @Override
                public void onProgress(CloudSetting data, int schedule) {
                }

                private void handleSaved(CloudSetting result) {
                    // An empty returned value changes nothing and leaves the listener uncalled.
                    if (result == null || TextUtils.isEmpty(result.getValue())) {
                        return;
                            }

                    // Any value other than "1" is treated as closed, not just "0".
                    boolean isOpen = false;
                    String savedValue = result.getValue();
                    if ("1".equals(savedValue)) {
                        isOpen = true;
                    } else if ("0".equals(savedValue)) {
                        isOpen = false;
                    }
                    saveOpenState(isOpen);

                    if (listener != null){
                        listener.onOpenStateChanged(true);
                    }
                }
            });
        }
    }

    /**
     * Unlike pushOpenState, this never notifies the listener; an empty or failed fetch keeps the
     * current state.
     */
    public void fetchOpenState() {
        if (settingsService != null){
            settingsService.fetchValue("fav_open", new Callback<String>() {
                @Override
                public void onSuccess(String value) {
                    handleValue(value);
                }

                @Override
                public void onException(String errorCode, String reason) {
                }

                @Override
                public void onProgress(String data, int schedule) {
                }

                private void handleValue(String value) {
                    if (TextUtils.isEmpty(value)) {
                        return;
                    }

                    boolean isOpen = false;
                    if (value.equals("1")) {
                        isOpen = true;
                    } else if (value.equals("0")) {
                        isOpen = false;
                    }
                    saveOpenState(isOpen);

                }
            });
        }
    }

    /**
     * Updates memory and the per-user preference together, so isOpen and a later loadOpenState
     * agree.
     */
    public void saveOpenState(boolean isOpen) {
        Logger3.log("tele_conf", TAG, "Update favorites status " + isOpen);

        this.isOpen = isOpen;
        String key = OPEN_KEY_PREFIX + AppContextHolder.getInstance().getUserInfo().getUid();
        PreferenceStore.putBoolean(AppContextHolder.getInstance().getApplication(), key,
                this.isOpen);
    }

    public boolean isOpen() {
        return isOpen;
    }


    /**
     * Writes ids as a comma-separated string; for example, [12, 34] gives "12,34". A null or empty
     * list stores the empty string, which getFavoriteUsers reads as no favorites.
     */
    public void saveFavoriteUsers(List<Long> favorites) {
        DDStringBuilder userIdBuilder = new DDStringBuilder("");
        if (favorites != null && favorites.size() > 0) {
            for (int i = 0; i < favorites.size(); i++) {
                Long favoriteUserId = favorites.get(i);

                if (favoriteUserId != null) {
                    userIdBuilder.append(favoriteUserId.longValue());
                    if (i < favorites.size() - 1) {
                        userIdBuilder.append(",");
                    }
                }
            }
        }
        String key = USERS_KEY_PREFIX + AppContextHolder.getInstance().getUserInfo().getUid();
        PreferenceStore.putString(AppContextHolder.getInstance().getApplication(), key, userIdBuilder.toString());
    }

    /**
     * Returns null rather than an empty list when nothing is stored. For example, "12,34" gives
     * [12, 34]; a piece that is not a number makes Long.parseLong throw NumberFormatException to
     * the caller.
     */
    public List<Long> getFavoriteUsers() {
        List<Long> result = null;
        String key = USERS_KEY_PREFIX + AppContextHolder.getInstance().getUserInfo().getUid();
        String strFavorites = PreferenceStore.getString(AppContextHolder.getInstance().getApplication(), key, null);
        if (!TextUtils.isEmpty(strFavorites)) {
            result = new ArrayList<Long>();
            String[] userIds = strFavorites.split(",");
            if (userIds != null && userIds.length > 0) {
                for (int i = 0; i < userIds.length; i++) {
                    result.add(Long.parseLong(userIds[i]));
                }
            }
        }
        return result;
    }

    /**
     * save2Cloud is true after the cloud accepted a new state and false when the write failed.
     */
    public interface FavoritesListener {
        public void onOpenStateChanged(boolean save2Cloud);
    }
}
