/*
 * Keeps a collaborative canvas view in step with a shared key-value map (CoMap) held by a loaded
 * container. Lines drawn locally go through the view's touch-up callback into dispatchLine and are
 * written to the map. Remote changes come back through the map listener: puts draw lines, removes
 * go to undo, and clears empty the view. update runs on a background executor in a fixed order:
 * destroy the old state, load the container, bind the map under CO_MAP_KEY, register listeners,
 * then replay the stored lines into the view. Line keys are cached in two sorted maps, one for own
 * lines and one for others', so that undo can find the newest own line.
 */
package com.alibaba.lightapp.runtime.synergy.activity;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.dingtalkbase.performance.preload.BaseLifecycleObserverWrapper;
import com.alibaba.android.tangle.sdk.DJCoMapOpType;
import com.alibaba.android.tangle.sdk.DJValueType;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.synergy.ITangleEditProtocol;
import com.alibaba.lightapp.runtime.synergy.TangleMonitor;
import com.alibaba.lightapp.runtime.synergy.manager.TangleContainerManager;
import com.alibaba.lightapp.runtime.synergy.util.TangleUtils;
import com.alibaba.lightapp.runtime.synergy.view.TangleCanvasView;
import com.alibaba.lightapp.runtime.tangle.ITangleCanvasView;
import com.alibaba.lightapp.runtime.tangle.TangleConstants;
import com.alibaba.wukong.Callback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import taurus.ActivityUtils;
import taurus.CoMapListener;
import taurus.CoMapWrapper;
import taurus.LongParser;
import taurus.MainThreadHandler3;
import taurus.MemberListListener2;
import taurus.OperationContext;
import taurus.StringUtils4;
import taurus.TangleContainer;
import taurus.TangleLoader;
import taurus.Tracker2;
import taurus.TypedValue3;

public class TangleCanvasViewController extends BaseLifecycleObserverWrapper {
    /**
     * Used both as the log tag and as the name of the executor that update runs on.
     */
    private static final String TAG = "TangleCanvasViewControl";
    /**
     * 白板-kv-v0.2
     */
    public static final String CO_MAP_KEY = "canvas_map_v0.2";

    /**
     * 保存每条线的map
     */
    private CoMapWrapper mCoMap;

    /**
     * 线变化监听
     */
    private CoMapListener mCoMapChangedEventListener;

    /**
     * 成员列表变化监听
     */
    private MemberListListener2 mDJOnMemberListChangedListener;

    private final Context mContext;

    private TangleCanvasView mTangleCanvasView;

    /**
     * Set in update whenever a different container is bound. destroy, registerListeners and
     * dispatchLine all return early once the container has been collected.
     */
    private WeakReference<TangleContainer> mWeakContainer;

    /**
     * Recorded by update before loading starts; the load callback compares against it to drop
     * results of an earlier update, and destroy passes it to the manager to remove the container
     * entry.
     */
    private Map<String, String> mExtension;

    private String mContainerUri;

    /**
     * 自己的线map  key: 线的key  value: 线的描述
     */
    private TreeMap<String, String> mOwnerMap;

    /**
     * 他人的线map  key: 线的key  value: 线的描述
     */
    private TreeMap<String, String> mOtherMap;

    /**
     * Registers for lifecycle events only when the context is a FragmentActivity; otherwise
     * cleanup depends on an explicit destroy call or on finalize.
     */
    public TangleCanvasViewController(Context context, Map<String, String> extension) {
        mContext = context;

        if (mContext instanceof FragmentActivity) {
            ((FragmentActivity) mContext).getLifecycle().addObserver(this);
        }
        initView(extension);
        // Both caches use the same string comparator as handleHistory, so pollLastEntry in undo
        // returns the greatest key in that ordering.
        mOwnerMap = new TreeMap<String, String>(TangleUtils.getComparatorByString());
        mOtherMap = new TreeMap<>(TangleUtils.getComparatorByString());
    }

    /**
     * With a null context no view is created, and update then fails with code -3.
     */
    private void initView(Map<String, String> extension) {
        if (mContext == null) {
            return;
        }
        mTangleCanvasView = new TangleCanvasView(mContext, extension);
        if (extension != null && extension.containsKey("enableGesture")) {
            // Touch-ups reach dispatchLine only when "enableGesture" parses as true (default
            // false); otherwise drawn lines are never written to the map by this controller.
            if (LongParser.parseBoolean(extension.get("enableGesture"), false)) {
                mTangleCanvasView.setOnTouchUpLineListener(new TangleCanvasView.OnTouchUpLineListener() {
                    @Override
                    public void onTouchUp(String key, String line) {
                        dispatchLine(key, line);
                    }
                });
            }
        }
        // Gives the view a back-reference to this controller.
        mTangleCanvasView.setController(this);
    }

    public ITangleCanvasView getView() {
        return mTangleCanvasView;
    }

    /**
     * 画一条线
     *
     * @param key  线的唯一id
     * @param line 线的具体描述
     */
    private void drawLine(String key, String line, boolean drawLine, boolean scaleLine) {
        // Callers pass drawLine and scaleLine as opposites, chosen by whether the scene is
        // PREVIEW.
        if (mTangleCanvasView != null) {
            mTangleCanvasView.addLine(key, line, drawLine, scaleLine);
        }
    }

    /**
     * 创建多条线
     *
     * @param map    CoMap中所有线的信息
     */
    private void drawLines(Map<String, String> map, boolean drawLine, boolean scaleLine, String containerUri) {
        // Batch form used when replaying history, so all stored lines are handed to the view in
        // one call.
        if (mTangleCanvasView != null) {
            mTangleCanvasView.addLines(map, drawLine, scaleLine, containerUri);
        }
    }

    /**
     * 将一条线写入CoMap并缓存其key
     *
     * @param key  线的唯一id
     * @param line 线的描述信息
     */
    private void dispatchLine(String key, String line) {
        // A line is dropped when no map is bound yet, when it is null, or when the container has
        // been collected.
        if (mCoMap == null || line == null) {
            MiniLogger.traceTangle(TAG, "dispatchLine fail CoMap = " + mCoMap + " line = " + line);
            return;
        }
        TangleContainer container = mWeakContainer.get();
        if (container == null) {
            return;
        }
        // Writes first and then caches, because cacheLine reads the stored value back from the
        // map.
        mCoMap.putString(key, line);
        cacheLine(key);
    }

    public void update(final String containerUri, final Map<String, String> extension, final Callback<Boolean> callback) {
        // All the work runs off the caller's thread. Failures are reported to the callback on this
        // thread or the loader's, while success is posted to the main thread in handleHistory.
        ActivityUtils.getExecutor(TAG).start(new Runnable() {
            @Override
            public void run() {
                if (extension != null) {
                    Map<String, String> args = new HashMap<String, String>();
                    String scene = extension.get("scene");
                    if (scene != null) {
                        // Only the IM, PREVIEW and EDIT scenes send a tracking click, and each
                        // sends it with an empty argument map; any other scene is not tracked.
                        switch (scene) {
                            case "IM":
                                Tracker2.getInstance().ctrlClicked("Page_Chat_Detail_Button-ShowMark", args);
                                break;
                            case "PREVIEW":
                                Tracker2.getInstance().ctrlClicked("Chat_Image_View_Button-ShowMark", args);
                                break;
                            case "EDIT":
                                Tracker2.getInstance().ctrlClicked("Chat_Image_View_Button-CollaborativeMarking", args);
                                break;
                        }
                    }
                }

                // 清除历史数据
                destroy();
                final String memberConfig;
                if (mTangleCanvasView == null) {
                    callback.onException("-3", "canvas view is null");
                    MiniLogger.traceTangle(TAG, "update fail: canvas view is null, containerUri=",
                            containerUri, "extension=", extension);
                    TangleMonitor.getInstance()
                            .reportEvent(null, null, generateReportStep(extension), false, "canvas view is null");
                    return;
                }
                // A null URI or callback ends the update silently, with nothing recorded and no
                // report.
                if (containerUri == null || callback == null) {
                    return;
                }
                mContainerUri = containerUri;
                mExtension = extension;
                // "isWrite" defaults to false; readers get a null member config.
                boolean isWrite = extension != null && LongParser.parseBoolean(extension.get("isWrite"), false);
                memberConfig = generateUserConfig(isWrite);
                TangleContainerManager.getInstance().getContainInstance(containerUri, extension, new TangleLoader.LoadCallback() {
                    @Override
                    public void onSuccess(TangleContainer container, boolean fromLocal) {
                        if (container == null) {
                            callback.onException("-1", "container is null");
                            MiniLogger.traceTangle(TAG,
                                    "update fail: container is null, containerUri=", containerUri,
                                    "extension=", extension);
                            TangleMonitor.getInstance()
                                    .reportEvent(null, null, generateReportStep(extension), false, "container is null");
                            return;
                        }
                        // Guards against overlapping updates. If update A is still loading when
                        // update B sets mExtension, A's container no longer matches, so it is
                        // ignored and A's callback is never invoked.
                        if (!Objects.equals(extension, mExtension)) {
                            MiniLogger.traceTangle(TAG, "extension is different, containerUri=",
                                    mContainerUri, "extension=", extension, "needExtension=",
                                    mExtension);
                            return;
                        }
                        // The same container is already bound, so nothing is rebound and the
                        // callback is not called again.
                        if (containerNotNull() && mWeakContainer.get() == container) {
                            return;
                        }
                        mWeakContainer = new WeakReference<>(container);
                        if (mCoMap != null) {
                            mCoMap.reset();
                        }
                        // The map must be assigned before registerCoMapListener, which attaches
                        // its listener to mCoMap.
                        mCoMap = container.getCoMap(CO_MAP_KEY);
                        registerCoMapListener(extension);
                        registerListeners(extension);

                        container.setName(memberConfig);
                        // Runs after the listeners are registered, so replaying history and live
                        // events both go through cacheLine.
                        handleHistory(callback, extension);
                    }
                    @Override
                    public void onException(String s, String s1) {
                        callback.onException(s, s1);
                        MiniLogger.traceTangle(TAG, "get container fail: ", s1, "containerUri=", containerUri,
                                "extension=", extension);
                        TangleMonitor.getInstance().reportEvent(null, null,
                                generateReportStep(extension), false, s1);
                    }
                });
            }
        });
    }

    public boolean isEmpty() {
        // Reports empty when no map is bound.
        return mCoMap != null ? mCoMap.isEmpty() : true;
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        destroy();
    }

    /**
     * Every failure is caught and only logged, so callers (lifecycle, update, finalize) never see
     * an exception. The key caches are not touched here; clear empties them.
     */
    public void destroy() {
        try {
            if (mCoMap != null) {
                mCoMap.removeEventListener(mCoMapChangedEventListener);
                mCoMapChangedEventListener = null;
                mCoMap = null;
            }
            // Member listener and manager entries are removed only if the container is still
            // reachable.
            if (!containerNotNull()) {
                return;
            }
            TangleContainer container = mWeakContainer.get();
            if (container == null) {
                return;
            }
            container.removeMemberListChangedListener(mDJOnMemberListChangedListener);
            mDJOnMemberListChangedListener = null;
            TangleContainerManager.getInstance().removeContainer(container);
            TangleContainerManager.getInstance().removeContainerInMap(mContainerUri, mExtension);
        } catch (Throwable e) {
            MiniLogger.traceTangle(TAG, "controller destroy fail: " + e.getMessage());
        }
    }

    /**
     * Builds the JSON member config from uid, device_id and extra.join_time_in_mills. It returns
     * null for non-writers or if building fails, and container.setName then receives null.
     */
    private String generateUserConfig(boolean isWrite) {
        if (!isWrite) {
            return null;
        }
        String config = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", TangleUtils.getUid());
            jsonObject.put("device_id", TangleUtils.getUtdId());
            JSONObject extra = new JSONObject();
            jsonObject.put("extra", extra);
            extra.put("join_time_in_mills", ActivityUtils.getCurrentTimeMillis());
            config = jsonObject.toJSONString();
        } catch (Throwable e) {
            MiniLogger.traceTangle(TAG, "generateUserConfig fail");
        }
        return config;
    }

    /**
     * Rebuilds the view from the whole map. Code -5 is reported when there is no view or when
     * innerInit returns false.
     */
    private void handleHistory(final Callback<Boolean> callback, Map<String, String> extension) {
        if (mTangleCanvasView == null) {
            callback.onException("-5", "handle history error");
            MiniLogger.traceTangle(TAG, "update fail: handle history, containerUri=",
                    mContainerUri, "extension=", extension);
            TangleMonitor.getInstance().reportEvent(null, null, generateReportStep(extension), false, "handle history error");
            return;
        }
        // 将原view清空
        mTangleCanvasView.clear();
        if (!mTangleCanvasView.innerInit()) {
            callback.onException("-5", "handle history error");
            MiniLogger.traceTangle(TAG, "update fail: handle history, containerUri=",
                    mContainerUri, "extension=", extension);
            TangleMonitor.getInstance().reportEvent(null, null, generateReportStep(extension), false, "handle history error");
            return;
        }
        if (mCoMap != null) {
            if (mCoMap.getKeys().size() > 0) {
                List<String> keyList = mCoMap.getKeys();

                // Sorted with the same comparator as the caches, so lines are replayed in key
                // order.
                Map<String, String> lineInMap = new TreeMap<>(TangleUtils.getComparatorByString());
                for (String key : keyList) {
                    cacheLine(key);
                    lineInMap.put(key, mCoMap.getString(key));
                }
                if (extension != null) {
                    // For example, scene "PREVIEW" gives drawLine=false and scaleLine=true, and
                    // scene "EDIT" gives drawLine=true and scaleLine=false. With no extension,
                    // keys are cached but nothing is drawn.
                    boolean scaleLine = TangleConstants.TangleScene.PREVIEW.name().equals(extension.get("scene"));
                    drawLines(lineInMap, !scaleLine, scaleLine, mContainerUri);
                }
            }
        }
        // postInvalidate is used because this runs on a background thread.
        mTangleCanvasView.postInvalidate();
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(true);
            }
        });
        MiniLogger.traceTangle(TAG, "update success, containerUri=", mContainerUri,
                "extension=", extension);
        TangleMonitor.getInstance().reportEvent(null, null, generateReportStep(extension), true, null);
    }

    /**
     * Pushes the current member list to the context once, if the context implements
     * ITangleEditProtocol. Later updates arrive only if "enableMemberList" parses as true.
     */
    private void registerListeners(Map<String, String> extension) {
        if (!containerNotNull()) {
            return;
        }
        TangleContainer container = mWeakContainer.get();
        if (container == null) {
            return;
        }
        if (mContext instanceof ITangleEditProtocol) {
            ((ITangleEditProtocol) mContext).updateMembers(container.getMemberList());
        }
        if (extension != null && LongParser.parseBoolean(extension.get("enableMemberList"), false)) {
            mDJOnMemberListChangedListener = new MemberListListener2() {
                @Override
                public void onMemberChanged(ArrayList<String> members) {
                    if (mContext instanceof ITangleEditProtocol) {
                        ((ITangleEditProtocol) mContext).updateMembers(members);
                    }
                }
            };
            container.addMemberListChangedListener(mDJOnMemberListChangedListener);
        }
    }

    /**
     * Filters each change in order. Local operations are ignored. Own-line keys in the EDIT scene
     * are ignored. CLEAR empties the view. Keys ending in "v01" are applied, and every other key
     * is only logged.
     */
    private void registerCoMapListener(final Map<String, String> extension) {
        mCoMapChangedEventListener = new CoMapListener() {
            @Override
            public void onValueChanged(OperationContext operationContext, DJCoMapOpType djCoMapOpType, String key, TypedValue3 typedValue3) {
                if (extension != null && extension.containsKey("scene")) {
                    MiniLogger.traceTangle(TAG, "onValueChanged: ",
                            "isLocal=", operationContext.local,
                            "containerUri=", mContainerUri, "type=", djCoMapOpType,
                            "key=", key, "scene=", extension.get("scene"));
                } else {
                    MiniLogger.traceTangle(TAG, "onValueChanged: ",
                            "isLocal=", operationContext.local,
                            "containerUri=", mContainerUri, "type=", djCoMapOpType, "key=", key);
                }
                // Operations flagged local are skipped here; the view is not redrawn from them.
                if (operationContext.local) {
                    return;
                }
                // In the EDIT scene, changes to own lines are skipped even when they are not
                // local.
                if (TangleUtils.isOwnLine(key) && extension != null
                        && TangleConstants.TangleScene.EDIT.name().equals(extension.get("scene"))) {
                    return;
                }
                if (djCoMapOpType == DJCoMapOpType.CLEAR && mTangleCanvasView != null) {
                    // The context is told to show its clear view before the canvas is emptied. The
                    // key caches are kept.
                    if (mContext instanceof ITangleEditProtocol) {
                        ((ITangleEditProtocol) mContext).popClearView();
                    }
                    mTangleCanvasView.clear();
                    return;
                }
                if (!TextUtils.isEmpty(key) && key.endsWith("v01")) {
                    if (djCoMapOpType == DJCoMapOpType.REMOVE) {
                        // The key is dropped from the own-line cache, then passed to undo as its
                        // uuid; unless it equals the current uid, that key is removed from the
                        // others' cache, the map and the view.
                        mOwnerMap.remove(key);
                        undo(key);
                    } else if (djCoMapOpType == DJCoMapOpType.PUT
                            && typedValue3.type == DJValueType.STRING
                            && !TextUtils.isEmpty(typedValue3.getValue())) {
                        if (extension != null) {
                            boolean scaleLine = TangleConstants.TangleScene.PREVIEW.name().equals(extension.get("scene"));
                            drawLine(key, typedValue3.getValue(), !scaleLine, scaleLine);
                        }
                        cacheLine(key);
                    }
                } else {
                    MiniLogger.traceTangle(TAG, "unsupport biz version key=", key);
                }
            }
        };
        mCoMap.addEventListener(mCoMapChangedEventListener);
    }

    /**
     * Builds the monitor step name, for example "update_EDIT", or "update_unknown" when there is
     * no scene.
     */
    private String generateReportStep(Map<String, String> extension) {
        String scene;
        if (extension != null && extension.containsKey("scene")) {
            scene = String.valueOf(extension.get("scene"));
        } else {
            scene = "unknown";
        }
        return StringUtils4.concat(new String[] { "update_", scene });
    }

    /**
     * No work on pause or resume; the bound state is kept.
     */
    public void pause() {

    }

    public void resume() {

    }

    /**
     * 清除TangleCanvasViewController中保存的缓存
     */
    public void clear() {
        if (mCoMap != null) {
            mCoMap.clear();
        }
        if (mOwnerMap != null) {
            mOwnerMap.clear();
        }
        if (mOtherMap != null) {
            mOtherMap.clear();
        }
    }

    /**
     * When uuid equals the current uid, the newest own key in comparator order is popped, or uuid
     * itself is used if no own key is cached. Any other uuid is treated as a line key and removed
     * from the others' cache. For example, with own keys k1 < k2 cached, undo(uid) removes k2 from
     * the map and the view.
     */
    public void undo(final String uuid) {
        String key;
        if (TextUtils.equals(uuid, TangleUtils.getUid())) {
            Map.Entry<String, String> lastPair = mOwnerMap.pollLastEntry();
            key = lastPair == null ? uuid : lastPair.getKey();
        } else {
            mOtherMap.remove(uuid);
            key = uuid;
        }
        // Reached with a null key only when uuid is null and does not match the uid.
        if (key == null) {
            return;
        }
        if (mCoMap != null) {
            mCoMap.remove(key);
        }
        if (mTangleCanvasView != null && mExtension != null) {
            // The removal is scaled when the scene is PREVIEW, matching how the line was drawn.
            mTangleCanvasView.removeLine(key, TangleConstants.TangleScene.PREVIEW.name().equals(mExtension.get("scene")));
        }
    }

    /**
     * 将线的key存储在缓存中
     *
     * @param key 放入CoMap的key
     */
    private void cacheLine(String key) {
        // Without a bound map there is no value to read, so nothing is cached.
        if (mCoMap == null) {
            return;
        }
        // Keys are routed by TangleUtils.isOwnLine, which decides which cache undo(uid) can pop
        // from.
        if (TangleUtils.isOwnLine(key)) {
            mOwnerMap.put(key, mCoMap.getString(key));
        } else {
            mOtherMap.put(key, mCoMap.getString(key));
        }
    }

    @Override
    protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    /**
     * True only while a reference exists and its container has not been collected.
     */
    private boolean containerNotNull() {
        return mWeakContainer != null && mWeakContainer.get() != null;
    }
}
