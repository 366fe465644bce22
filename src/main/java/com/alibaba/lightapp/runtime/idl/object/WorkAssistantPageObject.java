/*
 * The user's work-assistant settings page as the app uses it (see WorkAssistantPageModel): the
 * work assistants in the server's order.
 */
package com.alibaba.lightapp.runtime.idl.object;

import com.alibaba.lightapp.runtime.idl.model.WorkAssistantModel;
import com.alibaba.lightapp.runtime.idl.model.WorkAssistantPageModel;

import java.util.ArrayList;
import java.util.List;

public class WorkAssistantPageObject {

    public final List<WorkAssistantObject> workAssistants = new ArrayList<>();

    /** An empty page for a null model; null entries of the list are skipped. */
    public static WorkAssistantPageObject fromIDLModel(WorkAssistantPageModel model) {
        WorkAssistantPageObject object = new WorkAssistantPageObject();
        if (model != null && model.workAssistants != null) {
            for (WorkAssistantModel item : model.workAssistants) {
                WorkAssistantObject assistant = WorkAssistantObject.fromIDLModel(item);
                if (assistant != null) {
                    object.workAssistants.add(assistant);
                }
            }
        }
        return object;
    }
}
