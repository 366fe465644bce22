/*
 * The user's work-assistant settings page as the server returns it: the work assistants, each with
 * its setting.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class WorkAssistantPageModel implements Decodable {

    @FieldId(1)
    public List<WorkAssistantModel> workAssistants;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        if (fieldId == 1) {
            workAssistants = (List<WorkAssistantModel>) value;
        }
    }
}
