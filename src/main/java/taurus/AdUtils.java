/*
 * Parses ad configuration from JSON strings into AdInfo objects, converts time-of-day windows and
 * "H:mm" durations for scheduling checks, keeps a per-session list of limit reasons, and offers
 * Base64 encoding and a blocking HTTP GET. recordConfLimit and getConfLimits share one list stored
 * in the session under a fixed key: the first appends to it and the second joins it. Both return
 * early unless GrayUtils.isFpEnabled allows the session.
 */
package taurus;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUtils {
    public static String TAG = "AdUtils";

    // timeWindow is "HH:mm" or "HH:mm-HH:mm"; only the time of day of nowMs is compared
    public static boolean isInTimeWindow(String timeWindow, long nowMs) {
        String[] window = timeWindow.split("-");
        if (window.length<1) return false;
        String startTime = window[0];
        String endTime = "";
        if(window.length>1) {
            endTime = window[1];
        }
        boolean inWindow = false;
        try{
            // Both the current time and the window bounds go through the same "HH:mm" pattern, so
            // they land on the same base date and only minutes of the day are compared; for
            // "10:00-12:00", 11:30 gives true. The comparisons are strict, so the exact start
            // minute gives false, and a parse failure also gives false.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            String strNow = format.format(new Date(nowMs));
            Date start = format.parse(startTime);
            Date now = format.parse(strNow);
            inWindow = now.after(start);
            if(inWindow && !TextUtils.isEmpty(endTime)) {
                Date end = format.parse(endTime);
                inWindow = now.before(end);
            }
        }catch(ParseException e) {
            e.printStackTrace();
        }
        return inWindow;
    }

    public static List<AdInfo> parseAdInfoList(List<String> adJsonStrList) {
        List<AdInfo> adInfoList = new ArrayList<>();
        if (adJsonStrList == null) return adInfoList;
        // A JSONException drops only the entry that caused it; every other entry is still
        // parsed and kept in the result.
        for (String adJsonStr : adJsonStrList) {
            try {
                JSONObject jsonObject = new JSONObject(adJsonStr);
                AdInfo adInfo = new AdInfo();
                adInfo.adPosition = jsonObject.optString("adPosition");
                // iconUrl, confStartTime and adDisplayDuration use get methods and so are
                // required, while the other keys fall back to empty strings or empty lists.
                adInfo.iconUrl = jsonObject.getString("iconUrl");
                adInfo.actionUrl = jsonObject.optString("actionUrl");
                adInfo.confStartTime = parseStringArray(jsonObject.getJSONArray("confStartTime"));
                adInfo.adDisplayDuration = parseStringArray(jsonObject.getJSONArray("adDisplayDuration"));
                adInfo.alias = jsonObject.optString("alias");
                adInfo.planKey = jsonObject.optString("planKey");
                adInfo.clickMonUrls = parseStringArray(jsonObject.optJSONArray("clickMonUrls"));
                adInfo.exposeMonUrls = parseStringArray(jsonObject.optJSONArray("exposeMonUrls"));
                adInfoList.add(adInfo);
            }catch (JSONException e) {
                DDLog.a(TAG, "parseAdInfoList error:" + adJsonStrList, e);
            }
        }
        return adInfoList;
    }

    /**
     * A null array gives an empty list, and empty entries are skipped, so the returned list never
     * contains "".
     */
    private static List<String> parseStringArray(JSONArray jsonArray) throws JSONException {
        List<String> stringList = new ArrayList<>();
        if (jsonArray == null) return stringList;
        for (int i = 0; i < jsonArray.length(); i++) {
            String item = jsonArray.optString(i);
            if (!TextUtils.isEmpty(item)) {
                stringList.add(item);
            }
        }
        return stringList;
    }

    public static long parseDurationMs(String durationHHmm) {
        // A single number counts as minutes, so "45" gives 2,700,000. Two parts count as hours and
        // minutes, so "1:30" gives (60 + 30) * 60 * 1000 = 5,400,000. Any non-numeric part returns
        // -1, and so does ":", which splits into an empty array.
        String[] time = durationHHmm.split(":");
        if(time.length<1) return -1;
        try{
            if(time.length==1) {
                return Integer.parseInt(time[0]) * 60 * 1000;
            }
            return (Integer.parseInt(time[0])*60 + Integer.parseInt(time[1])) * 60 * 1000;
        }catch(Exception e) {
            DDLog.a(TAG, "hhmmToMs error", e);
            return -1;
        }
    }

    public static void recordConfLimit(IConfSession confSession, String reason) {
        if (!GrayUtils.isFpEnabled(confSession)) {
            return;
        }
        DDLog.d(TAG, "recordConfLimit:" + reason);
        // The list is read, appended to and written back under the same key, so reasons build up
        // across calls within one session, duplicates included.
        List<String> limitList = (List<String>) confSession.getStatistics().getAttribute("key_conf_limit_for_end_ad");
        if (limitList == null) {
            limitList = new ArrayList<>();
        }
        limitList.add(reason);
        confSession.getStatistics().setAttribute("key_conf_limit_for_end_ad", limitList);
    }

    /**
     * Joins the recorded reasons with commas, so ["a", "b"] gives "a,b". It returns "" when
     * nothing is recorded or when the session is not allowed by GrayUtils.
     */
    public static String getConfLimits(IConfSession confSession) {
        if (!GrayUtils.isFpEnabled(confSession)) {
            return "";
        }
        List<String> limitList = (List<String>) confSession.getStatistics().getAttribute("key_conf_limit_for_end_ad");
        if (limitList == null || limitList.size() < 1) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String limit : limitList) {
            if (first) {
                first = false;
            } else {
                sb.append(",");
            }
            sb.append(limit);
        }
        return sb.toString();
    }

    public static String base64Encode(String str) {
        // Encodes the platform default charset bytes. Base64.DEFAULT wraps long output and ends it
        // with a newline.
        return new String(Base64.encode(str.getBytes(), Base64.DEFAULT));
    }

    public static String httpGet(String urlStr) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // getInputStream throws for error responses, so those also end in the catch block and
            // return null. A failing close after a full read also ends there.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                String line;
                StringBuilder reps = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    // Lines are appended without separators, so a multi-line body comes back as
                    // one line.
                    reps.append(line);
                }
                return reps.toString();
            }
        } catch (Exception e) {
            DDLog.b(TAG, "httpGet error:" + urlStr, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

}
