/*
 * Builds a banner view for one PositionInfo and, once at construction, takes a single action URL
 * from the first creative's renderParams. Callers read that URL and the pager's adapter
 * afterwards; page changes never update them.
 */
package com.belrovia.wealth.ls.core.view.banner;

import android.content.Context;

import com.alipay.android.phone.businesscommon.ucdp.log.LogUtil;
import com.alipay.android.phone.businesscommon.ucdp.api.CreativeInfo;
import com.alipay.android.phone.businesscommon.ucdp.api.PositionInfo;
import com.alipay.mobile.antui.basic.banner.BannerView;

public class UCDPBannerView extends BannerView {
	private static final String TAG = "UCDPBannerView";

	PositionInfo positionInfo;
	String hrefUrl;
	String actionUrl;

	public UCDPBannerView(Context context, long interval, PositionInfo positionInfo) {
		super(context, interval);
		this.positionInfo = positionInfo;
		try {
			CreativeInfo creativeInfo = null;
			// Only the first creative is used, and a null position, null list or empty list leaves
			// actionUrl null.
			if (this.positionInfo != null && this.positionInfo.creativeList != null && !this.positionInfo.creativeList.isEmpty()) {
				creativeInfo = this.positionInfo.creativeList.get(0);
			}
			if (creativeInfo != null && creativeInfo.renderParams != null && creativeInfo.renderParams.containsKey("actionUrl")) {
				actionUrl = creativeInfo.renderParams.get("actionUrl");
			}
		} catch (Exception ex) {
			LogUtil.error(TAG, "UCDPBannerView init onException", ex);
			actionUrl = null;
		}
	}

	public BaseBannerPagerAdapter getAdapter() {
		// With no pager this returns null; otherwise the cast requires the pager's adapter to be a
		// BaseBannerPagerAdapter.
		if (getPager() != null) {
			return (BaseBannerPagerAdapter) getPager().getAdapter();
		} else {
			return null;
		}
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
	}

	public String getCurrentActionUrl() {
		return actionUrl;
	}

	public String getCurrentHrefUrl() {
		return hrefUrl;
	}
}
