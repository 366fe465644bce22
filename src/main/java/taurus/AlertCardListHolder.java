/*
 * Wraps an AlertCardListResult; isEmpty treats a null result or a null card list as empty, but a
 * non-null empty list as not empty.
 */
package taurus;

import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardListResult;

public class AlertCardListHolder {
    public AlertCardListResult result;

    public static AlertCardListHolder fromResult(AlertCardListResult result) {
        AlertCardListHolder holder = new AlertCardListHolder();
        holder.result = result;
        return holder;
    }

    public static boolean isEmpty(AlertCardListResult result) {
        return result == null || result.cardModelList == null;
    }
}
