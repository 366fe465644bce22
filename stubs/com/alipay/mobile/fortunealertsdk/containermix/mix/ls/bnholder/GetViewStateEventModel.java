/*
 * Stand-in for GetViewStateEventModel of the Alipay fortune-alert card SDK (outside code that no registry
 * serves): the template event asking which views are fully visible, parsed by TemplateBnHolder from the
 * event's JSON args ({"eventName":..., "params":{"viewIds":[...]}}).
 */
package com.alipay.mobile.fortunealertsdk.containermix.mix.ls.bnholder;

import com.belrovia.wealth.home.cardcontainer.core.template.bntemplate.BaseEventModel;

import java.util.List;

public class GetViewStateEventModel extends BaseEventModel {
    public Params params;

    public static class Params {
        public List<String> viewIds;
    }
}
