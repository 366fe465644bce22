/*
 * Maps a permission name to string resources for its reason title and description, and builds a
 * PermissionReason from them using the given context's resources.
 */
package taurus;

import android.content.Context;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

public class PermissionReasonProvider {

    /**
     * Each value pairs the title resource id (first) with the description id (second).
     */
    private static final Map<String, Pair<Integer, Integer>> REASONS =
            new HashMap<String, Pair<Integer, Integer>>();

    static {
        REASONS.put("android.permission.ACCESS_FINE_LOCATION", Pair.create(R.string.dt_permission_location_reason_title, R.string.dt_permission_location_reason));
        REASONS.put("android.permission.RECORD_AUDIO", Pair.create(R.string.dt_permission_microphone_reason_title, R.string.dt_permission_microphone_des));
        REASONS.put("android.permission.CAMERA", Pair.create(R.string.dt_permission_camera_reason_title, R.string.dt_permission_camera_reason));
        REASONS.put("android.permission.READ_EXTERNAL_STORAGE", Pair.create(R.string.dt_permission_storage_reason_title, R.string.dt_permission_storage_reason));
        // Reuses the read-storage pair, so both storage permissions produce equal reasons.
        REASONS.put("android.permission.WRITE_EXTERNAL_STORAGE", Pair.create(R.string.dt_permission_storage_reason_title, R.string.dt_permission_storage_reason));
    }

    /**
     * Returns null for a null context or for any permission not in the map, including null;
     * callers treat null as nothing to show.
     */
    public static PermissionReason forPermission(Context context, String permission) {
        if(null == context){
            return null;
        }
        Pair<Integer, Integer> resourceIds = REASONS.get(permission);
        if (null != resourceIds) {
            return new PermissionReason(context.getString(resourceIds.first),
                    context.getString(resourceIds.second), permission);
        }else{
            return null;
        }
    }
}
