/*
 * Strategy for building a card container. Returning null means this creator declines, and
 * CardContainerFactory tries the next one.
 */
package taurus;

import android.content.Context;

import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

public interface CardContainerCreator {

    Card createContainer(Context context, String cardType, ResourceUri uri, CardFactory3 cardFactory, TemplateInfo templateInfo,
                         AlertCardModel alertCard, CardStyle style);
}
