/*
 * Exposes Tangle shared-data containers and CDS values (collaborative strings and maps) to
 * JavaScript as asynchronous plugin actions. A caller must first call getContainer to load a
 * container and obtain its containerId. It then calls getOrCreateCDS to resolve a CDS by uniKey
 * and type, which returns a cdsId, registers a change listener and stores the CDS in
 * TangleJsManager. opCDS then reads or changes that CDS, while every change the listener reports
 * is sent as a tangle.cds.valueChange event to each emitter gathered by getContainer.
 * releaseCDSInstance, destroyContainer and onDestroy undo this state through the same manager
 * singleton.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.text.TextUtils;

import com.alibaba.android.tangle.sdk.DJCdsType;
import com.alibaba.android.tangle.sdk.DJCoMapOpType;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.synergy.manager.TangleJsManager;
import com.alibaba.wukong.Callback;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.ActivityUtils;
import taurus.StringUtils2;
import taurus.DJCdsHandle;
import taurus.CoMapListener;
import taurus.CoStringListener;
import taurus.OperationContext;
import taurus.TypedValue3;
import taurus.CoMapWrapper;
import taurus.CoStringWrapper;
import taurus.CoValue;
import taurus.TangleLoader;
import taurus.TangleContainer;

/**
 * Containers and CDS objects are held by TangleJsManager.getInstance() rather than by this
 * instance, which only keeps the emitters used to push change events; error results use code 2 for
 * missing arguments, 3 for unsupported types or failed operations and 31 for a container that was
 * never loaded.
 */
public class TangleJs extends Plugin {

    private static final String TAG = "tangle";

    /**
     * Keys of the changeInfo object built by buildCoStringValueChanged and
     * buildCoMapOrDirectoryValueChanged, which emitCdsValueChange nests under changeInfo.
     */
    private static final String JSON_KEY_CHANGE_INFO = "changeInfo";
    private static final String CHANGE_INFO_KEY = "key";
    private static final String CHANGE_INFO_NEW_VALUE = "newValue";
    private static final String CHANGE_INFO_TYPE = "type";

    private static final String TANGLE_EVENT_NAME_CONTAINER_STATUS_CHANGE = "tangle.container.statusChange";
    private static final String TANGLE_EVENT_NAME_CDS_VALUE_CHANGE = "tangle.cds.valueChange";


    /**
     * container json key.
     */
    private static final String JSON_KEY_CONTAINER_URI = "containerURI";
    /**
     * Request and response keys; "key" and "value" also name the fields inside each opCDS set
     * entry, and "value" is the key of an opCDS string get reply.
     */
    private static final String JSON_KEY_APP_ID = "appId";
    private static final String JSON_KEY_CONTAINER_ID = "containerId";
    private static final String JSON_KEY_IS_LOCAL = "isLocal";
    private static final String JSON_KEY_IS_LOAD_FROM_EXISTING = "isLoadFromExisting";
    private static final String JSON_KEY_UNI_KEY = "uniKey";
    private static final String JSON_KEY_CDS_TYPE = "cdsType";
    private static final String JSON_KEY_CDS_ID = "cdsId";
    private static final String JSON_KEY_DUMP_VALUE = "dump";
    private static final String JSON_KEY_STATUS = "status";
    private static final String JSON_KEY_OPERATION = "operation";
    private static final String JSON_KEY_OP_TYPE = "opType";
    private static final String JSON_KEY_ARGS = "args";
    private static final String JSON_KEY_ARGS_KEY = "key";
    private static final String JSON_KEY_ARGS_VALUE = "value";
    private static final String JSON_KEY_PAYLOAD = "payload";

    private static final String TANGLE_CONTAINER_ONLINE = "online";
    private static final String TANGLE_CONTAINER_OFFLINE = "offline";

    private static final String TANGLE_NAME_SPACE = "bizTangle";

    /**
     * Targets for CDS change events: each successful getContainer adds one, emitCdsValueChange
     * sends to all of them, and onDestroy clears the set.
     */
    private Set<EventEmitter> mEmitterSet = new HashSet<>();
    /**
     * String and map ops share the literals "set" and "get", so the same opType is routed by the
     * cdsType that opCDS switches on first.
     */
    private static final String OP_TYPE_STRING_SET = "set";
    private static final String OP_TYPE_STRING_GET = "get";

    private static final String OP_TYPE_MAP_SET = "set";
    private static final String OP_TYPE_MAP_GET = "get";
    private static final String OP_TYPE_MAP_REMOVE = "remove";
    private static final String OP_TYPE_MAP_GET_KEYS = "getKeys";
    private static final String OP_TYPE_MAP_GET_SIZE = "getSize";
    private static final String OP_TYPE_MAP_CLEAR = "clear";


    /**
     * Loads a container asynchronously: returns furtherResponse at once and later answers through
     * callback with the saved callbackId, giving containerId and isLocal on success.
     */
    @PluginAction(async = true)
    public ActionResponse getContainer(final ActionRequest req) {
        final String containerURI = req.args.optString(JSON_KEY_CONTAINER_URI);
        final String appId = req.args.optString(JSON_KEY_APP_ID);
        MiniLogger.traceTangle(TAG, "getContainer args=", req.args.toString());
        // Both values are required; optString yields an empty string for a missing key, so an
        // absent argument fails here with code 2.
        if (TextUtils.isEmpty(containerURI) || TextUtils.isEmpty(appId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "appId or containerURI is empty. "));
        }
        final String callbackId = req.callbackId;
        // The manager reports back through this LoadCallback; both branches must call callback
        // with callbackId, or the waiting JavaScript call is never answered.
        TangleJsManager.getInstance().getContainInstance(containerURI, appId, new TangleLoader.LoadCallback() {
            @Override
            public void onSuccess(TangleContainer container, boolean isLocal) {
                MiniLogger.traceTangle(TAG, "getContainer onLocalSuccess containerURI=", containerURI, ", container=", container == null ? "null" : container.toString(), "isLocal=", isLocal);
                if (container == null) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(31, "container is null.")), callbackId);
                } else {
                    // An emitter is added only when loading succeeds, so the later CDS change
                    // events reach only callers that obtained a container.
                    if (mEmitterSet != null) {
                        mEmitterSet.add(createEventEmitter(req));
                    }
                    callback(new ActionResponse(ActionResponse.Status.OK, buildContainerMessage(appId, containerURI, container, isLocal)), callbackId);
                }
            }

            @Override
            public void onException(String code, String reason) {
                MiniLogger.traceTangle(TAG, "getContainer onException containerURI=", containerURI, ", code=", code, ", reason=", reason);
                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(code, reason)), callbackId);
            }
        });
        // Tells the runtime that the real result will follow later through callback.
        return ActionResponse.furtherResponse();
    }


    /**
     * Resolves a CDS inside an already loaded container, registers a change listener for it,
     * stores it in the manager under a new cdsId and replies later through callback with the cdsId
     * and a dump of its content.
     */
    @PluginAction(async = true)
    public ActionResponse getOrCreateCDS(final ActionRequest request) {
        String containerId = request.args.optString(JSON_KEY_CONTAINER_ID);
        String uniKey = request.args.optString(JSON_KEY_UNI_KEY);
        String cdsType = request.args.optString(JSON_KEY_CDS_TYPE);
        final boolean isDump = request.args.optBoolean(JSON_KEY_DUMP_VALUE);
        MiniLogger.traceTangle(TAG, "getOrCreateCDS args=", request.args.toString());
        if (TextUtils.isEmpty(containerId) || TextUtils.isEmpty(uniKey) || TextUtils.isEmpty(cdsType)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "getOrCreateCDS containerId or uniKey or cdsType is empty. "));
        }
        // Only containers already loaded by getContainer are found here; an unknown containerId
        // gives code 31.
        TangleContainer container = TangleJsManager.getInstance().getContainerFromExisted(containerId);
        if (container == null) {
            MiniLogger.traceTangle(TAG, "getOrCreateCDS fail: container is null");
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(31, "getOrCreateCDS Container is null, please invoke getContainer method first."));
        }

        // Enum names must match exactly, so "CO_MAP" works while "co_map" makes valueOf throw,
        // leaving type null and giving error 3.
        DJCdsType type = null;
        try {
            type = DJCdsType.valueOf(cdsType);
        } catch (IllegalArgumentException e) {
            // unsupported cdsType, reported below
        }
        if (type == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, StringUtils2.concat("getOrCreateCDS not support cdsType=", cdsType, ", only support cdsType=", DJCdsType.values())));
        }

        // findCds returns null for a type it does not handle, and generateCdsId then also returns
        // null, so both cases end in the same error 3.
        final CoValue cds = findCds(container, type, uniKey);
        final String cdsId = generateCdsId(uniKey, cdsType, cds);
        if (cds == null || cdsId == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "getOrCreateCDS cds or cdsId is empty."));
        }

        // The listener is attached before the CDS is stored, so a change made through opCDS after
        // the reply is always reported to emitters.
        registerListener(containerId, cdsId, cds, type);
        TangleJsManager.getInstance().putCDS(containerId, cdsId, cds);

        // The dump flag is passed as isLoadFromExisting and decides, together with the CDS class,
        // whether a payload reply is produced.
        responseCreateOrGetCDSMessage(cdsId, isDump, cds, request.callbackId);
        return ActionResponse.furtherResponse();
    }

    /**
     * Runs one read or write on a CDS that getOrCreateCDS stored earlier, found by containerId and
     * cdsId, and answers synchronously; for a map the operation args are read as an array of
     * entries handled in a batch.
     */
    @PluginAction(async = true)
    public ActionResponse opCDS(final ActionRequest request) {
        String containerId = request.args.optString(JSON_KEY_CONTAINER_ID);
        final String cdsId = request.args.optString(JSON_KEY_CDS_ID);
        String cdsType = request.args.optString(JSON_KEY_CDS_TYPE);
        JSONObject operation = request.args.optJSONObject(JSON_KEY_OPERATION);
        MiniLogger.traceTangle(TAG, "opCDS args=", request.args.toString());
        // All four inputs are required; operation must be a JSON object holding opType and args.
        if (TextUtils.isEmpty(containerId) || TextUtils.isEmpty(cdsId) || TextUtils.isEmpty(cdsType) || operation == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "modifyCDS containerId or cdsId or operation is empty. "));
        }
        TangleContainer container = TangleJsManager.getInstance().getContainerFromExisted(containerId);
        if (container == null) {
            MiniLogger.traceTangle(TAG, "container is null, containerId=", containerId);
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(31, "modifyCDS Container is null, please invoke getContainer method first."));
        }
        DJCdsType type = null;
        try {
            type = DJCdsType.valueOf(cdsType);
        } catch (IllegalArgumentException e) {
            // unsupported cdsType, reported below
        }
        if (type == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, StringUtils2.concat("modifyCDS not support cdsType=", cdsType, ", only support cdsType=", DJCdsType.values())));
        }

        // A missing opType becomes an empty string, which matches no case and falls to the default
        // error instead of throwing in the string switch.
        String opType = operation.optString(JSON_KEY_OP_TYPE);
        final JSONObject argsJSON = operation.optJSONObject(JSON_KEY_ARGS);

        // Returns null for a cdsId never stored or already released; the instanceof checks below
        // then fail and give error 3.
        CoValue cds = TangleJsManager.getInstance().getCDS(containerId, cdsId);
        MiniLogger.traceTangle(TAG, "findCds cds=", cds == null ? "null" : cds.toString());
        switch (type) {
            case CO_STRING:
                if (cds instanceof CoStringWrapper) {
                    CoStringWrapper coString = (CoStringWrapper) cds;
                    switch (opType) {
                        case OP_TYPE_STRING_SET:
                            // Only the string form of args.value is stored; for example, args
                            // {"value":"hi"} sets the CoString to "hi".
                            if (argsJSON == null) {
                                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "modifyCDS coString set args is empty."));
                            }
                            String coStringValue = argsJSON.optString(JSON_KEY_ARGS_VALUE);
                            coString.setValue(coStringValue);
                            return new ActionResponse(ActionResponse.Status.OK, "");
                        case OP_TYPE_STRING_GET:
                            String getValue = coString.getValue();
                            return new ActionResponse(ActionResponse.Status.OK, buildOpCDSMessage(getValue));
                        default:
                            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "modifyCDS coString  only support set opType."));
                    }
                } else {
                    return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "modifyCDS getOrCreateCoString return null."));
                }
            case CO_MAP:
                if (cds instanceof CoMapWrapper) {
                    CoMapWrapper coMap = (CoMapWrapper) cds;
                    // For maps, args is read again as an array, for example ["a","b"] for get or
                    // remove, or [{"key":"k","value":{...}}] for set.
                    JSONArray argsSet = operation.optJSONArray(JSON_KEY_ARGS);
                    switch (opType) {
                        case OP_TYPE_MAP_SET:
                        case OP_TYPE_MAP_GET:
                        case OP_TYPE_MAP_REMOVE:
                            return batchOpCoMapResponse(coMap, argsSet, opType);

                        case OP_TYPE_MAP_GET_KEYS:
                            List<String> keyList = coMap.getKeys();
                            try {
                                // The key list is turned into JSON text by fastjson and parsed
                                // back into an org.json JSONArray, for example keys a and b become
                                // ["a","b"]; a parse failure is answered with error 3.
                                JSONArray keysArray = new JSONArray(com.alibaba.fastjson.JSONObject.toJSONString(keyList));
                                return new ActionResponse(ActionResponse.Status.OK, keysArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "CoMap getKeys() fail."));


                        case OP_TYPE_MAP_GET_SIZE:
                            // The reply body is the int size itself, not a JSON object.
                            return new ActionResponse(ActionResponse.Status.OK, coMap.size());

                        case OP_TYPE_MAP_CLEAR:
                            coMap.clear();
                            return new ActionResponse(ActionResponse.Status.OK, "clear successful");

                        default:
                            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, StringUtils2.concat(new String[]{"opCDS coDirectory only not support opType: ", opType})));
                    }
                } else {
                    return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "opCDS getOrCreateCoString return null."));
                }
            default:
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, StringUtils2.concat("not support cdsType=", type)));

        }
    }

    /**
     * Asks the manager to drop a stored CDS; a false result, meaning no such cdsId in that
     * container, gives error 2.
     */
    @PluginAction(async = true)
    public ActionResponse releaseCDSInstance(final ActionRequest request) {
        String containerId = request.args.optString(JSON_KEY_CONTAINER_ID);
        final String cdsId = request.args.optString(JSON_KEY_CDS_ID);
        if (TextUtils.isEmpty(containerId) || TextUtils.isEmpty(cdsId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "containerId or cdsId is null"));
        }
        boolean result = TangleJsManager.getInstance().releaseCDS(containerId, cdsId);
        if (result) {
            return new ActionResponse(ActionResponse.Status.OK, "");
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "releaseCDSInstance fail: not exist cds"));
        }
    }

    /**
     * Hands the teardown to the manager and replies OK whenever a containerId is given, whatever
     * the manager finds.
     */
    @PluginAction(async = true)
    public ActionResponse destroyContainer(final ActionRequest request) {
        String containerId = request.args.optString(JSON_KEY_CONTAINER_ID);
        if (TextUtils.isEmpty(containerId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "containerId is null"));
        }
        TangleJsManager.getInstance().destroyContainer(containerId);
        return new ActionResponse(ActionResponse.Status.OK, "");
    }

    /**
     * Applies one map opType to each element of argsSet in order and stops at the first element
     * whose result is not OK, so earlier elements stay applied; when all pass it answers OK with
     * an empty body.
     */
    private ActionResponse batchOpCoMapResponse(CoMapWrapper coMap, JSONArray argsSet, String opType) {
        ActionResponse response;
        try {
            for (int i = 0; i < argsSet.length(); i++) {
                Object element = argsSet.get(i);
                // The default result is an error, so an element of the wrong kind for the opType,
                // such as a string with set or an object with get, fails the batch.
                response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "batchOpResponse fail, unsupported opType"));
                if (element instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) element;
                    if (OP_TYPE_MAP_SET.equals(opType)) {
                        response = coMapSingleSetTypeResponse(jsonObject, coMap);
                    }
                } else if (element instanceof String) {
                    String opString = (String) element;
                    if (OP_TYPE_MAP_GET.equals(opType)) {
                        response = coMapSingleGetTypeResponse(opString, coMap);
                    } else if (OP_TYPE_MAP_REMOVE.equals(opType)) {
                        response = coMapSingleRemoveTypeResponse(opString, coMap);
                    }
                }

                // For example, remove with ["a", 5]: "a" is removed, then 5 is neither object nor
                // string, so the error is returned and the loop ends.
                if (response.getStatus() != ActionResponse.Status.OK) {
                    // Once find some error, there is no needs to continue operate.
                    MiniLogger.traceTangle(TAG, "batch OP coMap array get fail, obj=", element);
                    return response;
                }
            }
            return new ActionResponse(ActionResponse.Status.OK, "");
        } catch (Exception e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "batch op CDS fail."));
        }
    }


    /**
     * Attaches a change listener that forwards every change of the CDS to emitCdsValueChange, with
     * the containerId and cdsId captured at registration; if the object is not of the class its
     * type implies, no listener is added.
     */
    private void registerListener(final String containerId, final String cdsId, CoValue cds, DJCdsType cdsType) {
        switch (cdsType) {
            case CO_MAP:
                if (cds instanceof CoMapWrapper) {
                    CoMapWrapper coMap = (CoMapWrapper) cds;
                    coMap.addEventListener(new CoMapListener() {
                        @Override
                        public void onValueChanged(OperationContext operationContext, DJCoMapOpType type, String key, TypedValue3 value) {
                            emitCdsValueChange(containerId, cdsId, buildCoMapOrDirectoryValueChanged(type, key, value));
                        }
                    });
                }
                break;

            case CO_STRING:
                if (cds instanceof CoStringWrapper) {
                    CoStringWrapper coString = (CoStringWrapper) cds;
                    coString.addEventListener(new CoStringListener() {
                        @Override
                        public void onValueChanged(OperationContext operationContext, String newValue) {
                            emitCdsValueChange(containerId, cdsId, buildCoStringValueChanged(newValue));
                        }
                    });

                }
                break;

            default:
                MiniLogger.traceTangle(TAG, "registerListener fail: " + cdsType.toString());
        }
    }


    /**
     * The containerId comes from the manager, which builds it from appId, containerURI and the
     * container; on a JSON failure the partly filled message is still returned.
     */
    private JSONObject buildContainerMessage(String appId, String containerURI, TangleContainer container, boolean isLocal) {
        JSONObject message = new JSONObject();
        try {
            String containerId = TangleJsManager.getInstance().generateContainerId(appId, containerURI, container);
            message.put(JSON_KEY_CONTAINER_ID, containerId);
            message.put(JSON_KEY_IS_LOCAL, isLocal);
        } catch (JSONException e) {
            MiniLogger.traceTangle(TAG, "buildContainerMessage fail: ", e.getMessage());
        }
        MiniLogger.traceTangle(TAG, "buildContainerMessage message=", message.toString());
        return message;
    }

    /**
     * Looks the CDS up in the container by uniKey with the getter that fits its type; any other
     * type leaves the result null.
     */
    private CoValue findCds(TangleContainer container, DJCdsType cdsType, String uniKey) {
        CoValue cds = null;
        switch (cdsType) {
            case CO_STRING:
                CoStringWrapper co = container.getCoString(uniKey);
                MiniLogger.traceTangle(TAG, "findCds coString cds=", co == null ? "null" : co.toString());
                cds = co;
                break;

            case CO_MAP:
                CoMapWrapper coMapWrapper = container.getCoMap(uniKey);
                MiniLogger.traceTangle(TAG, "findCds coMap cds=", coMapWrapper == null ? "null" : coMapWrapper.toString());
                cds = coMapWrapper;
                break;

            default:
                MiniLogger.traceTangle(TAG, "findCds cds is empty. but cdsType not support");
                break;
        }
        return cds;
    }


    /**
     * A null newValue removes the key in org.json put, so the event then carries an empty
     * changeInfo.
     */
    private JSONObject buildCoStringValueChanged(String newValue) {
        JSONObject changeInfo = new JSONObject();
        try {
            changeInfo.put(CHANGE_INFO_NEW_VALUE, newValue);
        } catch (Exception e) {
        }
        return changeInfo;
    }


    /**
     * Maps a map op to changeInfo: PUT gives {type:"put", key, newValue}, REMOVE gives
     * {type:"remove", key}, CLEAR gives {type:"clear"} and any other op gives {type:"none"}; a
     * failure is printed and the partial object returned.
     */
    private JSONObject buildCoMapOrDirectoryValueChanged(DJCoMapOpType type, String key, TypedValue3 value) {
        JSONObject changeInfo = new JSONObject();
        try {
            switch (type) {
                case PUT:
                    changeInfo.put(CHANGE_INFO_TYPE, "put");
                    changeInfo.put(CHANGE_INFO_KEY, key);
                    changeInfo.put(CHANGE_INFO_NEW_VALUE, value.getValue());
                    break;
                case REMOVE:
                    changeInfo.put(CHANGE_INFO_TYPE, "remove");
                    changeInfo.put(CHANGE_INFO_KEY, key);
                    break;
                case CLEAR:
                    changeInfo.put(CHANGE_INFO_TYPE, "clear");
                    break;
                default:
                    changeInfo.put(CHANGE_INFO_TYPE, "none");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return changeInfo;
    }

    /**
     * Builds the getOrCreateCDS reply {cdsId, payload} on a worker thread and sends it through
     * callback with callbackId.
     */
    private void responseCreateOrGetCDSMessage(final String cdsId, boolean isLoadFromExisting, final CoValue cds, final String callbackId) {
        final JSONObject message = new JSONObject();
        // A CoString always gets a payload reply, while a CoMap gets one only when the dump flag
        // is set; otherwise the reply carries cdsId alone.
        if (isLoadFromExisting || !(cds instanceof CoMapWrapper)) {
            // The payload walks the whole CDS, so it runs on a thread obtained from ActivityUtils
            // rather than on the calling thread.
            ActivityUtils.obtainThread(TAG).start(new Runnable() {
                @Override
                public void run() {
                    generatePayload(cds, new Callback<com.alibaba.fastjson.JSONObject>() {

                        @Override
                        public void onProgress(com.alibaba.fastjson.JSONObject jsonObject, int i) {
                        }

                        @Override
                        public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
                            try {
                                message.put(JSON_KEY_CDS_ID, cdsId);
                                message.put(JSON_KEY_PAYLOAD, jsonObject);
                                MiniLogger.traceTangle(TAG, "buildContainerMessage message=", message.toString());
                                callback(new ActionResponse(ActionResponse.Status.OK, message), callbackId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage())), callbackId);
                            }
                        }

                        @Override
                        public void onException(String code, String reason) {
                            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(code, reason)), callbackId);
                        }
                    });
                }
            });
        } else {
            try {
                message.put(JSON_KEY_CDS_ID, cdsId);
                callback(new ActionResponse(ActionResponse.Status.OK, message), callbackId);
            } catch (JSONException e) {
                e.printStackTrace();
                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage())), callbackId);
            }
        }
    }

    /**
     * Dumps a CDS into a fastjson object with uniKey and type, plus value for a CoString or
     * children for a CoMap, and reports it by calling the callback synchronously before returning.
     */
    private void generatePayload(CoValue cds, Callback<com.alibaba.fastjson.JSONObject> callback) {
        com.alibaba.fastjson.JSONObject payload = new com.alibaba.fastjson.JSONObject();
        payload.put("uniKey", cds.getId());

        // The type comes from the CDS handle, so the casts below match the type; an unknown type
        // is reported through onException with code 3.
        DJCdsType type = cds.getHandle().type;
        switch (type) {
            case CO_STRING:
                payload.put("type", "CO_STRING");
                payload.put("value", ((CoStringWrapper) cds).getValue());
                callback.onSuccess(payload);
                break;
            case CO_MAP:
                payload.put("type", "CO_MAP");
                com.alibaba.fastjson.JSONObject value = new com.alibaba.fastjson.JSONObject();

                CoMapWrapper cMap = (CoMapWrapper) cds;
                // Each child is written as its handle when the key holds one, otherwise as its
                // stored string, for example {"a":<handle>, "b":"{\"x\":1}"}.
                for (String key : cMap.getKeys()) {
                    if (cMap.getHandle(key) != null) {
                        value.put(key, cMap.getHandle(key));
                    } else {
                        value.put(key, cMap.getString(key));
                    }
                }

                payload.put("children", value);
                callback.onSuccess(payload);
                break;
            default:
                callback.onException(String.valueOf(3), "dump unknown cds type");
                break;
        }
    }

    /**
     * Handles one set entry {"key":k, "value":{...}}: value must be a JSON object, stored as a
     * reference to another CDS when it has uniKey, otherwise as its JSON text.
     */
    private ActionResponse coMapSingleSetTypeResponse(JSONObject jsonObject, CoMapWrapper coMap) {

        String arg_key = jsonObject.optString(JSON_KEY_ARGS_KEY);
        JSONObject arg_value = jsonObject.optJSONObject(JSON_KEY_ARGS_VALUE);

        if (TextUtils.isEmpty(arg_key) || arg_value == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "opCDS CoMap get type fail: key or value is null."));
        }

        // For example, value {"x":1} has no uniKey and is stored as the string "{\"x\":1}", which
        // a later get parses back into an object.
        String dumpUniKey = arg_value.optString(JSON_KEY_UNI_KEY);
        if (TextUtils.isEmpty(dumpUniKey)) {
            // if is not a cds json.
            coMap.putString(arg_key, arg_value.toString());
        } else {
            String dumpCdsType = arg_value.optString("type");
            DJCdsType type = null;
            try {
                type = DJCdsType.valueOf(dumpCdsType);
            } catch (IllegalArgumentException e) {
                // unsupported cdsType, reported below
            }
            if (type == null) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, StringUtils2.concat("opCDS not support cdsType=", dumpCdsType, ", only support cdsType=", DJCdsType.values())));
            }
            // For example, value {"uniKey":"u","type":"CO_STRING"} is stored as a DJCdsHandle of
            // type CO_STRING and uniKey u, not as text.
            coMap.putHandle(arg_key, new DJCdsHandle(type, dumpUniKey));
        }
        return new ActionResponse(ActionResponse.Status.OK, "");
    }


    /**
     * Reads one key in priority order: a stored handle is returned as {uniKey, type}, then a
     * stored string is parsed as a JSON object, and a key with neither gives OK with an empty
     * object.
     */
    private ActionResponse coMapSingleGetTypeResponse(String key, CoMapWrapper coMap) {
        ActionResponse actionResponse = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "opCDS CoMap get value is null."));
        if (TextUtils.isEmpty(key)) {
            return actionResponse;
        }
        // Handles are checked before strings, mirroring the two forms written by
        // coMapSingleSetTypeResponse.
        if (coMap.getHandle(key) != null) {
            try {
                DJCdsHandle dJCdsHandle = coMap.getHandle(key);
                JSONObject cds = new JSONObject();
                cds.put("uniKey", dJCdsHandle.getUniKey());
                cds.put("type", dJCdsHandle.getType());
                return new ActionResponse(ActionResponse.Status.OK, cds);
            } catch (JSONException e) {
                e.printStackTrace();
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "CoMap get cds value fail"));
            }
        } else if (!TextUtils.isEmpty(coMap.getString(key))) {
            // is not a DJCdsHandle
            try {
                // A stored string that is not a JSON object makes the constructor throw, and the
                // catch below answers with the error set up at the start.
                JSONObject dumpValue = new JSONObject(coMap.getString(key));
                if (dumpValue != null) {
                    return new ActionResponse(ActionResponse.Status.OK, dumpValue);
                } else {
                    return actionResponse;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return actionResponse;
            }
        } else {
            // A missing key is answered as success with {}, so inside a batch get it never stops
            // the loop.
            return new ActionResponse(ActionResponse.Status.OK, new JSONObject());
        }
    }


    /**
     * An empty key is an error with code 3, while removing a key that is not present is still
     * answered OK.
     */
    private ActionResponse coMapSingleRemoveTypeResponse(String key, CoMapWrapper coMap) {
        if (!TextUtils.isEmpty(key)) {
            coMap.remove(key);
            return new ActionResponse(ActionResponse.Status.OK, "");
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "opCDS CoMap remove type key is null."));
        }
    }

    /**
     * Wraps a CoString value as {"value": v} for the opCDS get reply; a null value leaves the
     * object empty.
     */
    private JSONObject buildOpCDSMessage(String getValue) {
        JSONObject message = new JSONObject();
        try {
            message.put(JSON_KEY_ARGS_VALUE, getValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MiniLogger.traceTangle(TAG, "buildOpCDSMessage message=", message.toString());
        return message;
    }

    /**
     * Sends {containerId, cdsId, changeInfo} in the bizTangle namespace as tangle.cds.valueChange
     * to every emitter gathered by getContainer.
     */
    private void emitCdsValueChange(String containerId, String cdsId, JSONObject changeInfo) {
        MiniLogger.traceTangle(TAG, "emitCdsValueChange fail containerId=", containerId, "cdsId=", cdsId, "changeInfo=", changeInfo);
        // Events without both ids or without changeInfo are dropped after being logged.
        if (TextUtils.isEmpty(containerId) || TextUtils.isEmpty(cdsId) || changeInfo == null) {
            return;
        }
        try {
            JSONObject message = new JSONObject();
            message.put(JSON_KEY_CONTAINER_ID, containerId);
            message.put(JSON_KEY_CDS_ID, cdsId);
            message.put(JSON_KEY_CHANGE_INFO, changeInfo);
            // Every emitter gets the same message object, so a change reaches all callers that
            // loaded any container, not only the owner of this CDS.
            for (EventEmitter emitter : mEmitterSet) {
                emitter.emitEvent(TANGLE_NAME_SPACE, TANGLE_EVENT_NAME_CDS_VALUE_CHANGE, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MiniLogger.traceTangle(TAG, "emitCdsValueChange fail containerId=", containerId, "cdsId=", cdsId, "changeInfo=", changeInfo, "error=", e.getMessage());
        }
    }


    /**
     * Returns null when any input is empty or the CDS is null, which getOrCreateCDS treats as
     * failure.
     */
    private String generateCdsId(String uniKey, String cdsType, CoValue cds) {
        if (TextUtils.isEmpty(uniKey) || TextUtils.isEmpty(cdsType)) {
            return null;
        }
        if (cds == null) {
            return null;
        }
        // The id joins uniKey, cdsType and the object's hashCode with underscores, for example
        // uniKey doc, type CO_MAP and hash 12345 give doc_CO_MAP_12345, so the same uniKey maps to
        // the same id while the same object is returned.
        return StringUtils2.concat(uniKey, "_", cdsType, "_", cds.hashCode());
    }


    /**
     * Tears down state in this order: listeners are detached from all CDS objects, then all
     * containers are destroyed, then the emitters are dropped before the base class runs its own
     * cleanup.
     */
    @Override
    public void onDestroy() {
        TangleJsManager.getInstance().removeAllCdsListeners();
        TangleJsManager.getInstance().destroyAllContainers();
        mEmitterSet.clear();
        mEmitterSet = null;
        super.onDestroy();
    }
}
