/*
 * The attendance user-setting service of the server, reached through the RPC ServiceFactory: reads
 * the user's work-assistant settings page and saves one work-assistant setting. The context string
 * names the page (corp and scene) that asks.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.WorkAssistantModel;
import com.alibaba.lightapp.runtime.idl.model.WorkAssistantPageModel;

import taurus.IdlService;
import taurus.LoadCallback;

public interface ATUserSettingIService extends IdlService {

    void getWorkAssistant(String context, LoadCallback<WorkAssistantPageModel> callback);

    void setWorkAssistant(String context, WorkAssistantModel model, LoadCallback<Void> callback);
}
