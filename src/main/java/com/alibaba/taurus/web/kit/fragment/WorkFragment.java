/*
 * The work tab's page: an H5Fragment showing the work portal URL given in its arguments. refresh
 * reloads that page with the given parameters added to its query (the work tab passes where the
 * refresh came from).
 */
package com.alibaba.taurus.web.kit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.taurus.web.core.H5Fragment;

public class WorkFragment extends H5Fragment {

    public void refresh(Bundle params) {
        Bundle arguments = getArguments();
        String url = arguments == null ? null : arguments.getString("url");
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
}
