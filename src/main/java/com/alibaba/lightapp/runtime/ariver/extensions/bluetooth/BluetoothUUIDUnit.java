/*
 * Workflow check of BluetoothLeService: the given service or characteristic id must be a UUID in
 * full or short ("180D") form. Each caller supplies its own error reply in onError.
 */
package com.alibaba.lightapp.runtime.ariver.extensions.bluetooth;

import com.alibaba.lightapp.runtime.ariver.extensions.bluetooth.workflow.InterceptWorkflowUnit;

import taurus.BleUtils;

public abstract class BluetoothUUIDUnit extends InterceptWorkflowUnit {

    private final String mUuid;

    public BluetoothUUIDUnit(String uuid) {
        mUuid = uuid;
    }

    @Override
    public boolean onIntercept() {
        try {
            return BleUtils.toUuid(mUuid) == null;
        } catch (IllegalArgumentException e) {
            return true;
        }
    }
}
