/*
 * The open information of one mini app as the server returns it for getMiniAppOpenInfo.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import taurus.FieldDecoder;

public final class MiniAppModel implements FieldDecoder {

    @Override
    public void decode(int fieldId, Object fieldValue) {
    }
}
