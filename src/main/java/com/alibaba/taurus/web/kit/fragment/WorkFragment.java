/*
 * The work tab's page: an H5Fragment showing the work portal URL given in its arguments, else the
 * first portal of the list the launch cached (PreloadProcessor, CACHE_WORK_URL). refresh reloads
 * that page with the given parameters added to its query (the work tab passes where the refresh
 * came from).
 */
package com.alibaba.taurus.web.kit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.web.core.H5Fragment;
import com.alibaba.taurus.web.core.utils.PortalItem;

import java.util.List;

import taurus.AppContext2;
import taurus.LoginManager;
import taurus.PreferenceStoreFactory;

public class WorkFragment extends H5Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String url = url();
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void refresh(Bundle params) {
        String url = url();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (String key : params.keySet()) {
                builder.appendQueryParameter(key, params.getString(key));
            }
        }
        loadUrl(builder.build().toString());
    }

    private String url() {
        Bundle arguments = getArguments();
        String url = arguments == null ? null : arguments.getString("url");
        if (TextUtils.isEmpty(url)) {
            List<PortalItem> portals = JSON.parseArray(PreferenceStoreFactory.INSTANCE.getPreferences(AppContext2.getApplication(),
                    LoginManager.getInstance().getUserId(), "taurusWeb", false).getString("CACHE_WORK_URL", ""), PortalItem.class);
            url = portals == null || portals.isEmpty() ? null : portals.get(0).getUrl();
        }
        return url;
    }
}
