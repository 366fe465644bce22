/*
 * Stand-in for AlertModelConverter of the Alipay fortune-alert card SDK (outside code that no registry
 * serves): turns the host container's model into the AlertCardModel an LSCardContainer binds; null means
 * "nothing to bind".
 */
package com.alipay.mobile.fortunealertsdk.containermix.mix.ls;

import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;
import com.belrovia.wealth.home.cardcontainer.api.IContainerModel;

public interface AlertModelConverter {
    AlertCardModel convert(IContainerModel containerModel);
}
