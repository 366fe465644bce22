/*
 * Pulls identifiers out of SIP-style strings and out of conference extra data. The two regex
 * patterns are compiled on first use and kept in static fields for later calls. getSipUser yields
 * null when nothing matches, while getUid always yields a string, empty when nothing matches.
 * getPstnCallInfo decodes JSON twice to reach the PSTN number and uid.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SipUtils {
    private static final String SIP_REGEX = "(?<=sip:).*?(?=@)";
    private static final String UID_REGEX = "(?<=uid=)[^\\s;=]*";

    private static Pattern sipPattern;
    private static Pattern uidPattern;

    public static boolean isSipUri(String from) {
        // Case-insensitive, so "SIP:" also counts here, though getSipUser's pattern only matches a
        // lowercase "sip:".
        return from != null && from.toLowerCase().contains("sip:");
    }

    public static String getSipUser(String uri) {
        if (StringUtils3.isBlank(uri)) {
            return null;
        }
        if (sipPattern == null) {
            sipPattern = Pattern.compile(SIP_REGEX);
        }
        String sip = null;
        try {
            // The lookbehind and lazy lookahead take the text between "sip:" and the first "@"
            // after it, so "sip:alice@host" gives "alice"; with no "@" after it the result stays
            // null.
            Matcher matcher = sipPattern.matcher(uri);
            if (matcher.find()) {
                sip = matcher.group();
            }
        } catch (Throwable e) {
        }
        return sip;
    }

    public static String getUid(String uid) {
        if (StringUtils3.isBlank(uid)) {
            return "";
        }
        if (uidPattern == null) {
            uidPattern = Pattern.compile(UID_REGEX);
        }
        String find = "";
        try {
            // Takes the run after "uid=" up to whitespace, ';' or '=', so "a;uid=42;b" gives "42".
            Matcher matcher = uidPattern.matcher(uid);
            if (matcher.find()) {
                find = matcher.group();
            }
        } catch (Throwable t) {
            return "";
        }
        return find == null ? "" : find;
    }

    public static StringPair getPstnCallInfo(IConfSession IConfSession) {
        StringPair result = null;
        if (IConfSession == null || IConfSession.getConfInfo() == null) {
            return result;
        }
        String dataStr = IConfSession.getConfInfo().getSubject();
        Map<String, String> dataMap = JsonUtils6.jsonStringToMap(dataStr);
        String callData = dataMap.get("cloud_call_data");
        if (TextUtils.isEmpty(callData)) {
            return result;
        }
        // The cloud_call_data value is itself a JSON string, so it is parsed a second time to read
        // pstnNumber and pstnUid.
        dataMap = JsonUtils6.jsonStringToMap(callData);
        return new StringPair(dataMap.get("pstnNumber"), dataMap.get("pstnUid"));
    }
}
