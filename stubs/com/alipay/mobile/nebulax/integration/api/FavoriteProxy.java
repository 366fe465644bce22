/*
 * Stand-in for FavoriteProxy of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.nebulax.integration.api;

import android.os.Bundle;
import com.alipay.mobile.h5container.api.H5Page;

public interface FavoriteProxy {
    boolean allowedShowFavoriteMenu(String url);

    boolean isShowBarFavorite(String url);

    Bundle isTinyAppFavorite(H5Page h5Page);

    boolean isFavoriteEnable(String s, String s1, H5Page h5Page);

    boolean isShowFavoriteTipsIcon(String url);

    boolean shouldAllowShowFavoriteTips(String url, String popupType);
}
