/*
 * Stand-in for LSBNCardModel of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.fortunealertsdk.containermix.mix.birdnest;

import com.alipay.mobile.fortunealertsdk.containermix.data.convert.BnConvertData;
import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

public class LSBNCardModel extends AlertCardModel {
    public BnConvertData convertData;
    public Object bnLogModel;
    public Object bnExt;
}
