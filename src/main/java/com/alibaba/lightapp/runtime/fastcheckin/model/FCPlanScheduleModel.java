/*
 * A fast check-in plan schedule as OAUploadIService.listFastCheckScheduleV2 returns it.
 * The app hands it on to its caller unread, so it decodes no field of its own.
 */
package com.alibaba.lightapp.runtime.fastcheckin.model;

import taurus.Decodable;

public final class FCPlanScheduleModel implements Decodable {
    @Override
    public void decode(int fieldId, Object value) {
        // no field of this model is read by the app; the server's fields are skipped
    }
}
