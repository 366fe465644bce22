/*
 * Holds one ad as parsed by AdUtils.parseAdInfoList: where it is shown, its icon and target links,
 * and its schedule strings. The parser always fills the four list fields with non-null lists that
 * contain no empty strings.
 */
package taurus;

import java.util.List;

public class AdInfo {
    /**
     * Filled from the required JSON array confStartTime; a missing key makes the parser drop this
     * ad and all later ones.
     */
    public List<String> confStartTime;

    public List<String> adDisplayDuration;

    public String adPosition; // 可选:  “leftTop”（左上角） “rightTop”（右上角）“leftBottom”（左下角） “rightBottom”（右下角）

    public String iconUrl;

    public String actionUrl;

    public String alias;

    public String planKey;

    public List<String> exposeMonUrls; // 多个监播链接 例如 ["url1","url2","url3"]

    public List<String> clickMonUrls; // 多个监播链接 例如 ["url1","url2","url3"]

    @Override
    public String toString() {
        return "AdInfo{" +
                "confStartTime=" + confStartTime +
                ", adDisplayDuration=" + adDisplayDuration +
                ", adPosition='" + adPosition + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", actionUrl='" + actionUrl + '\'' +
                ", alias='" + alias + '\'' +
                ", planKey='" + planKey + '\'' +
                ", exposeMonUrls=" + exposeMonUrls +
                ", clickMonUrls=" + clickMonUrls +
                '}';
    }
}
