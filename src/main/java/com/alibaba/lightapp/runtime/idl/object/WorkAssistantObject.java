/*
 * One work-assistant setting as the app uses it (see WorkAssistantModel): the assistant's type and
 * title, and whether it is switched on; converts to and from the IDL model.
 */
package com.alibaba.lightapp.runtime.idl.object;

import com.alibaba.lightapp.runtime.idl.model.WorkAssistantModel;

public class WorkAssistantObject {

    public String type;
    public String title;
    public boolean open;

    public static WorkAssistantObject fromIDLModel(WorkAssistantModel model) {
        if (model == null) {
            return null;
        }
        WorkAssistantObject object = new WorkAssistantObject();
        object.type = model.type;
        object.title = model.title;
        object.open = model.open != null && model.open;
        return object;
    }

    public static WorkAssistantModel toIDLModel(WorkAssistantObject object) {
        if (object == null) {
            return null;
        }
        WorkAssistantModel model = new WorkAssistantModel();
        model.type = object.type;
        model.title = object.title;
        model.open = object.open;
        return model;
    }
}
