/*
 * Stand-in for ConverterHolder of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.ucdp.data.converter;

import com.alipay.android.phone.businesscommon.ucdp.data.model.convert.ModelConverter;
import com.alipay.android.phone.businesscommon.ucdp.data.model.convert.PositionConverter;

public class ConverterHolder {
    public static ModelConverter modelConverter;
    public static PositionConverter positionConverter;
}
