/*
 * Marks paid functions in menus. The item is tagged with the decorator text for getBizFunction()
 * and shown only if the business service enables that key; with no service the builder is left
 * untouched.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction;

/**
 * 商业化功能项
 */
public abstract class BizFunctionFeature extends ConfFeatureBase {

    protected void addBizFunctionItems(IConfSession session, ConfMenuItem.Builder menuItem) {
        ConfBusinessService businessService = session.getPublishManager();
        if (businessService != null) {
            menuItem.setTag(ConfBizUtils.getFunctionDecoratorText(businessService, getBizFunction()));
            menuItem.setVisible(businessService.isFunctionEnabled(getBizFunction().getKey()));
        }
    }

    abstract ConfBizFunction getBizFunction();
}
