/*
 * Watches the flow of a file out of the app (upload or transfer) for file-flow security
 * statistics. start opens a flow record keyed by the file path or upload id; the business name, the
 * API name, the channel and whether a copy was uploaded are added while it runs; end commits the
 * record to the app statistics and forgets it. Calls for a key without an open record do nothing.
 */
package com.alibaba.doraemon.impl.statistics.fileflowsecurity;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.statistics.StatisticsImpl;
import com.alibaba.doraemon.impl.statistics.unify.model.FullFlowUnifyStatisticsModel;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileFlowSecurityStatisticsForUploadAndTransfer {

    private static final String FLOW_NAME = "FileFlowSecurityUploadAndTransfer";
    private static final String FLOW_VERSION = "1.0";

    private static final FileFlowSecurityStatisticsForUploadAndTransfer INSTANCE = new FileFlowSecurityStatisticsForUploadAndTransfer();

    private final Map<String, FullFlowUnifyStatisticsModel> models = new ConcurrentHashMap<String, FullFlowUnifyStatisticsModel>();
    private final Map<String, String> apiNames = new ConcurrentHashMap<String, String>();
    private final Map<String, Boolean> copyFlags = new ConcurrentHashMap<String, Boolean>();

    public static FileFlowSecurityStatisticsForUploadAndTransfer getInstance() {
        return INSTANCE;
    }

    public void start(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        FullFlowUnifyStatisticsModel model = new FullFlowUnifyStatisticsModel();
        model.startStatistics(FLOW_NAME, FLOW_VERSION);
        models.put(id, model);
        apiNames.remove(id);
        copyFlags.remove(id);
    }

    public FullFlowUnifyStatisticsModel getFullFlowUnifyStatisticsModel(String id) {
        return TextUtils.isEmpty(id) ? null : models.get(id);
    }

    public void addFileBizName(String id, String bizName) {
        FullFlowUnifyStatisticsModel model = getFullFlowUnifyStatisticsModel(id);
        if (model != null) {
            model.dimenRes1 = bizName;
        }
    }

    public void addApiName(String id, String apiName) {
        if (getFullFlowUnifyStatisticsModel(id) != null && apiName != null) {
            apiNames.put(id, apiName);
        }
    }

    public void addChannelType(String id, ChannelType channelType) {
        FullFlowUnifyStatisticsModel model = getFullFlowUnifyStatisticsModel(id);
        if (model != null && channelType != null) {
            model.channelType = channelType.name();
        }
    }

    public void addIsCopy(String id, boolean isCopy) {
        if (getFullFlowUnifyStatisticsModel(id) != null) {
            copyFlags.put(id, isCopy);
        }
    }

    public void end(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        FullFlowUnifyStatisticsModel model = models.remove(id);
        String apiName = apiNames.remove(id);
        Boolean isCopy = copyFlags.remove(id);
        if (model == null) {
            return;
        }
        Map<String, String> record = model.generalSuccessModel();
        if (apiName != null) {
            record.put("apiName", apiName);
        }
        if (isCopy != null) {
            record.put("isCopy", String.valueOf(isCopy));
        }
        Object statistics = Doraemon.getArtifact(StatisticsImpl.ARTIFACT);
        if (statistics instanceof Statistics) {
            ((Statistics) statistics).customEvent("FileFlowSecurity", FLOW_NAME, record);
        }
    }
}
