/*
 * Stand-in for CSService of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.antcardsdk.api;

import android.content.Context;
import android.view.View;
import com.alipay.mobile.antcardsdk.api.model.card.CSCard;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import java.util.List;

public class CSService {
    public void registerCSCardProvider(String text, CSCardProvider cSCardProvider) {
    }

    public void setEngineExceptionListenerForBiz(String text, CSEngineExceptionListener cSEngineExceptionListener) {
    }

    public View getView(Context context, View view, String text, CSCardInstance cSCardInstance, CSEventListener cSEventListener, CSAutoLogHandler cSAutoLogHandler, CSCardExceptionListener cSCardExceptionListener) {
        return null;
    }

    public String registerWithConfig(CSServiceConfig cSServiceConfig) {
        return null;
    }

    public List<CSCardInstance> process(List<CSCard> list, CSProcessOption cSProcessOption) {
        return null;
    }
}
