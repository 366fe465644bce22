/*
 * Helpers that read the user's VIP tag from the VipService found through ServiceLocator, plus a
 * formatter that flattens a string map into one log line.
 */
package taurus;

import java.util.Map;

public class VipUtils {
    /**
     * @return 是否是VIP用户
     */
    public static boolean isVipUser() {
        VipService vipService = ServiceLocator.getService(VipService.class);
        boolean isVip = false;
        if (null != vipService) {
            String vipTag = vipService.getVipTag();
            // Only the exact tags vip, vvip and vvvip count; a missing service, a null tag or any
            // other value returns false.
            if ("vip".equals(vipTag) || "vvip".equals(vipTag) ||
                    "vvvip".equals(vipTag)) {
                isVip = true;
            }
        }
        return isVip;
    }

    public static String getUserLevel() {
        VipService vipService = ServiceLocator.getService(VipService.class);
        if (null != vipService) {
            return vipService.getVipTag();
        }
        // common is the fallback only when no service is found; a service that is present may
        // still return null.
        return "common";
    }

    public static String joinMapToString(Map<String, String> map){
        try {
            if(map == null || map.size() == 0){
                return "";
            }

            StringBuilder sb = new StringBuilder();

            for (String key : map.keySet()) {
                sb.append(key + ":" + map.get(key) + "|");
            }

            if (sb.length() > 0) {
                // Drops the trailing separator, so a map of a=1 and b=2 gives a:1|b:2, with the
                // pairs in the map's iteration order.
                return sb.substring(0, sb.length() - 1);
            }
        } catch (Exception e){
        }

        return "";
    }
}
