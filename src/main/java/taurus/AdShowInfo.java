/*
 * Turns an AdInfo into the values used to show a single ad. The constructor copies the plain
 * fields, keeps only the first exposure and click monitoring URL, and falls back to leftTop when
 * no position was given. The constructor never sets adId, showStartMs or showEndMs, so they stay 0
 * until assigned.
 */
package taurus;

import android.text.TextUtils;

import java.util.Objects;

public class AdShowInfo {
    public static final String POSITION_LEFT_TOP = "leftTop";
    public static final String POSITION_RIGHT_TOP = "rightTop";
    public static final String POSITION_LEFT_BOTTOM = "leftBottom";
    public static final String POSITION_RIGHT_BOTTOM = "rightBottom";

    public String adPosition;

    public String iconUrl;

    public String actionUrl;

    public int adId;

    // 监播链接只取第一个
    public String exposeMonUrl;

    public String clickMonUrl;

    public String alias;

    public String planKey;

    public long showStartMs;

    public long showEndMs;

    public AdShowInfo(AdInfo adInfo) {
        this.adPosition = adInfo.adPosition;
        this.iconUrl = adInfo.iconUrl;
        this.actionUrl = adInfo.actionUrl;
        this.alias = adInfo.alias;
        this.planKey = adInfo.planKey;
        // When the list is null or empty, the URL field stays null.
        if (adInfo.exposeMonUrls != null && adInfo.exposeMonUrls.size() > 0) {
            this.exposeMonUrl = adInfo.exposeMonUrls.get(0);
        }
        if (adInfo.clickMonUrls != null && adInfo.clickMonUrls.size() > 0) {
            this.clickMonUrl = adInfo.clickMonUrls.get(0);
        }
        // isEmpty also catches the "" that optString returns for a missing adPosition key.
        if (TextUtils.isEmpty(this.adPosition)) {
            this.adPosition = POSITION_LEFT_TOP;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AdShowInfo that = (AdShowInfo) o;
        return Objects.equals(adId, that.adId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(adId);
    }

    @Override
    public String toString() {
        return "AdShowInfo{" +
                "adPosition='" + adPosition + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", actionUrl='" + actionUrl + '\'' +
                ", alias='" + alias + '\'' +
                ", showStartMs=" + showStartMs +
                ", showEndMs=" + showEndMs +
                '}';
    }
}
