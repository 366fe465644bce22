/*
 * Rewrites an incoming deep link into an open_mini_app link, hands it to the navigator, and then
 * always finishes inside onCreate. The query values pageUrl, appId and hybridType become page,
 * miniAppId and containerType on the new link.
 */
package com.alibaba.android.dingtalkim.attendance;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.doraemon.performance.DDStringBuilder;

import taurus.Tracker2;

/**
 * 考勤scheme适配中间件，将考勤Scheme转换为微应用Scheme
 */
public class IMSchemeAdapterActivity extends IMBaseActivity {
    private static final String OPEN_MINI_APP_URL_PREFIX = "dingtalk://dingtalkclient/action/open_mini_app?";
    private static final String DEFAULT_MINI_APP_ID = "111";

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        String schemeUrl = getIntent().getDataString();
        if(!TextUtils.isEmpty(schemeUrl)){
            Uri schemeUri = Uri.parse(schemeUrl);
            String pageUrl = schemeUri.getQueryParameter("pageUrl");
            String miniAppIdUri = schemeUri.getQueryParameter("appId");
            String containerType = schemeUri.getQueryParameter("hybridType");

            DDStringBuilder sb = new DDStringBuilder(OPEN_MINI_APP_URL_PREFIX);
            // The whole encoded query is copied as it arrived, so the original pageUrl, appId and
            // hybridType stay in it too. For appId=5&pageUrl=a/b, the result ends
            // "appId=5&pageUrl=a/b&page=a%2Fb&miniAppId=5".
            if(!TextUtils.isEmpty(schemeUri.getEncodedQuery())){
                sb.append(schemeUri.getEncodedQuery());
            }

            // This checks the whole URL text, not just the path, and modal wins if both markers
            // appear.
            if(schemeUrl.contains("im_open_hybrid_modal")){
                sb.append("&ddMode=pop");
            }else if(schemeUrl.contains("im_open_hybrid_panel")){
                sb.append("&ddMode=float");
            }

            if(!TextUtils.isEmpty(containerType)){
                sb.append("&containerType=").append(containerType);
            }

            if(!TextUtils.isEmpty(pageUrl)){
                sb.append("&page=").append(Uri.encode(pageUrl));
            }
            // miniAppId is always appended, and a missing or empty appId falls back to the
            // default.
            if(TextUtils.isEmpty(miniAppIdUri)){
                miniAppIdUri = DEFAULT_MINI_APP_ID;
            }
            sb.append("&miniAppId=").append(miniAppIdUri);
            Tracker2.from(this).to(sb.toString());
        }

        // This runs even when the intent has no data, so a bare launch just closes.
        finish();
    }
}
