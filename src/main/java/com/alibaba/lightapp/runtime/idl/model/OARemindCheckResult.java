/*
 * The result of one reminded check-in as OAUploadIService.scheduleResultCheckV2 returns it.
 * The app hands it on to its caller unread, so it decodes no field of its own.
 */
package com.alibaba.lightapp.runtime.idl.model;

import taurus.Decodable;

public final class OARemindCheckResult implements Decodable {
    @Override
    public void decode(int fieldId, Object value) {
        // no field of this model is read by the app; the server's fields are skipped
    }
}
