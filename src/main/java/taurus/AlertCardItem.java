/*
 * Builds a card item from an AlertCardModel, deriving a ResourceUri and its resourceId from the
 * model's alert URL.
 */
package taurus;

import android.net.Uri;

import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

import java.util.ArrayList;
import java.util.List;

public class AlertCardItem {
    public String alertUrl;
    public String cardTypeId;
    public List<AlertCardItem> children;
    public AlertCardModel model;
    public String resourceId;
    public ResourceUri uri;

    public static AlertCardItem fromModel(AlertCardModel model) {
        AlertCardItem holder = new AlertCardItem();
        holder.model = model;
        holder.alertUrl = model.alert;
        // The alert string is parsed once and both uri and resourceId come from it; children
        // starts empty for the caller to fill.
        holder.uri = new ResourceUri(Uri.parse(model.alert));
        holder.cardTypeId = model.cardTypeId;
        holder.resourceId = holder.uri.getResourceId();
        holder.children = new ArrayList<>();
        return holder;
    }
}
