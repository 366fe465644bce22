/*
 * Remote stream that carries a list of regions, each built by RegionInfo from a JSON description;
 * RegionObserver adds region change and region removal events to the stream observer.
 */
package taurus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import owt.base.RemoteStream;

public interface ViewportStream extends RemoteStreamApi {
    List<RegionInfo> getRegions();
    String getId();

    interface RegionObserver extends RemoteStream.StreamObserver {
        void onRegionsChanged(List<RegionInfo> regions);
        void onRegionsRemoved(List<String> regionIds);
    }

    class RegionInfo{
        public final String streamId;
        public final String regionId;
        public final String shape;
        public final HashMap<String, String> area = new HashMap<>();
        /**
         * Reads stream, defaulting to an empty string, and then the region object; when there is
         * no region, regionId and shape stay null and the area map stays empty.
         */
        public RegionInfo(JSONObject info) {
            this.streamId = JsonUtils2.getStringOrDefault(info, "stream", "");
            JSONObject region = JsonUtils2.getJsonObject(info, "region");
            if(region != null) {
                this.regionId = JsonUtils2.getString(region, "id");
                this.shape = JsonUtils2.getString(region, "shape");
                JSONObject area = JsonUtils2.getJsonObject(region, "area");
                // Copies every key of the area object into the area map under its JSON name, with
                // each value read through JsonUtils2.getString.
                if (area != null) {
                    Iterator<String> keys = area.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        this.area.put(key, JsonUtils2.getString(area, key));
                    }
                }
            } else {
                this.regionId = null;
                this.shape = null;
            }
        }
    }
}
