package com.alibaba.android.teleconf.home.voip.record;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.alibaba.android.teleconf.data.ConfRecordItem;
import com.alibaba.android.teleconf.data.TeleConfRecordObject;
import com.alibaba.android.teleconf.fragment.TeleConfBaseFragment;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.CallRecordView;
import taurus.CollectionUtils2;
import taurus.ExternalContactChecker;
import taurus.Logger6;
import taurus.MainThreadHandler;
import taurus.ResourceIds4;
import taurus.TeleConfHelper;
import taurus.TeleConfRecordContract;
import taurus.TeleConfRecordDataFetcher;
import taurus.TeleConfRecordHelper;
import taurus.TeleConfRecordUpdater;

/**
 * 会议记录结果合并显示，子类负责更新UI
 *
 */
public abstract class TeleConfRecordAbstractFragment extends TeleConfBaseFragment implements CallRecordView, TeleConfRecordDataFetcher.RecordListener {
    /**
     * 日志Tag
     */
    private static final String TAG = "TeleConfRecordAbstractFragment";

    /**
     * 记录类型参数键
     */
    private static final String RECORD_TYPE = "recordType";
    /**
     * 分组类型参数键
     */
    private static final String GROUP_TYPE = "groupType";

    /**
     * 每次分页加载条数
     */
    private static final int PAGE_SIZE = 100;
    /**
     * 最多无数据加载次数
     */
    private static final int MAX_EMPTY_LOAD_COUNT = 5;

    /**
     * 会话ID
     */
    protected String conversationId;

    /**
     * 会话
     */
    protected Conversation conversation;

    /**
     * 数据监听（通知所有数据均加载数据完毕）
     */
    protected TeleConfRecordContract.RecordInfoView listener;

    /**
     * 记录数据加载
     */
    private TeleConfRecordDataFetcher recordLoader;

    /**
     * 记录展示
     */
    private TeleConfRecordUpdater recordAdapter;

    protected TelBizNumInfo bizNumInfo;
    protected boolean bizValid = false;

    protected int recordType = 1;
    protected int groupType = 0;

    /**
     * 待合并的记录（合并多路的记录）
     */
    protected Map<String, List<ConfRecordItem>> recordMap;
    /**
     * 待显示的记录
     */
    protected List<TeleConfRecordObject> records;

    /**
     * 分页的参考消息
     */
    private Message pagingMessage;
    /**
     * 记录加载结束标记
     */
    private final static int LOAD_COMPLETE = 1;
    /**
     * 记录正在加载中
     */
    private final static int LOADING = 2;
    /**
     * 数据已经返回结束（置位）
     */
    private final static int LOADED_FINISHED = 3;
    /**
     * 记录加载状态
     */
    private int loadState = LOAD_COMPLETE;

    /**
     * 异步更新界面
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 自动加载更早记录次数累计
     */
    private int emptyLoadCount;
    /**
     * 已经上报自动加载上限
     */
    private boolean emptyLimitReported = false;

    protected View loadingView;
    protected View emptyView;
    protected View recordListView;

    /**
     * 创建参数
     *
     * @param conversationId
     * @param conversation
     * @param recordType     记录类型
     * @param groupType      分组类型
     * @return 参数包
     */
    protected static Bundle newArguments(String conversationId, Conversation conversation, int recordType, int groupType) {
        Bundle arguments = new Bundle();
        if (null != conversation || !TextUtils.isEmpty(conversationId)) {
            arguments.putString("conversation_id", conversationId);
            arguments.putSerializable("conversation", conversation);
        }
        arguments.putInt(RECORD_TYPE, recordType);
        arguments.putInt(GROUP_TYPE, groupType);
        return arguments;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (TeleConfRecordContract.RecordInfoView) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conversationId = mFragmentArgs.getString("conversation_id");
        recordType = mFragmentArgs.getInt(RECORD_TYPE);
        groupType = mFragmentArgs.getInt(GROUP_TYPE);
        conversation = (Conversation) mFragmentArgs.getSerializable("conversation");

        // 页面控制
        recordAdapter = new TeleConfRecordUpdater(getActivity(), this);
        recordLoader = new TeleConfRecordDataFetcher(this);
        records = new ArrayList<>();
        recordMap = new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        loadingView = findViewOrSpace(rootView, ResourceIds4.IdRes.ll_loading);
        recordListView = findViewOrSpace(rootView, ResourceIds4.IdRes.list_records);
        emptyView = findViewOrSpace(rootView, ResourceIds4.IdRes.ll_empty);
        return rootView;
    }

    private View findViewOrSpace(View rootView, int rid) {
        final View view = rootView.findViewById(rid);
        return (null == view) ? new Space(getContext()) : view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadFirstPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (null != records) {
            records.clear();
            records = null;
        }

        if (null != recordMap) {
            recordMap.clear();
            recordMap = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * 通知所有数据加载完毕
     */
    public void notifyListener() {
        if (listener != null) {
            listener.onDataEmpty();
        }
    }

    public void loadFirstPage() {
        // for safety, ensure the loading state is [loading]
        setLoadState(LOADING);

        recordLoader.loadRecords(getActivity(), conversation, conversationId, PAGE_SIZE);
    }

    public void loadMorePage() {
        if (loadState != LOAD_COMPLETE) {
            return;
        }

        if (emptyLoadCount >= MAX_EMPTY_LOAD_COUNT) {
            if (!emptyLimitReported) {
                Logger6.info(TAG, "onLoadMoreEmptyCountReached[%s]", recordType);
            }
            emptyLimitReported = true;
            return;
        }

        if (isPaused()) {
            emptyLoadCount++;
        } else {
            emptyLoadCount = 0;
        }
        setLoadState(LOADING);

        MainThreadHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    return;
                }
                // query conversation messages
                recordLoader.loadPreviousMessages(conversation, pagingMessage, PAGE_SIZE, getActivity());
            }
        }, 500L);
    }

    public void setLoadState(int state) {
        this.loadState = state;
    }

    /**
     * 展示会话记录
     *
     * @param records 会话记录列表
     */
    public void showRecords(List<TeleConfRecordObject> records) {
        setRecords(records);

        // show empty list
        if (records == null || records.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recordListView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recordListView.setVisibility(View.VISIBLE);
        }

        // 隐藏加载视图
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 给适配器延迟post会话记录列表更新
     *
     * @param records 会话记录列表
     */
    public void postRecords(final List<TeleConfRecordObject> records) {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recordAdapter.updateRecords(records);
                }
            }, 250L);
        } else {
            recordAdapter.updateRecords(records);
        }
    }

    /**
     * 数据合并
     *
     * @param recordMap 需要合并的数据结构
     * @param records   合并的本地数据记录
     * @param forceMode 是否是强制刷新模式
     */
    public void mergeRecords(Map<String, List<ConfRecordItem>> recordMap, List<ConfRecordItem> records, boolean forceMode) {
        TeleConfRecordHelper.mergeRecords(recordMap, records, forceMode, groupType, false);
        refreshRecordList();
    }

    /**
     * 合并刷新记录
     */
    public void refreshRecordList() {
        if (null == records) {
            return;
        }

        // 全量刷新模式
        records.clear();
        // 将本地数据重新包装成适配器的结构数据
        List<TeleConfRecordObject> array = TeleConfRecordHelper.buildRecordObjects(recordMap);
        records.addAll(array);

        // 更新视图到界面
        showRecords(records);

        // 重新post到适配器
        postRecords(records);
    }

    /**
     * 处理第一次加载会话消息
     *
     * @param msgs 消息
     */
    public void handleFirstPageMessages(List<Message> msgs) {
        setLoadState(LOAD_COMPLETE);
        List<ConfRecordItem> items = TeleConfHelper.convertToConfRecords(msgs);
        final List<ConfRecordItem> itemSet = TeleConfRecordHelper.filterRecords(items, recordType);
        TeleConfRecordHelper.mergeRecords(recordMap, itemSet, false, groupType, false);
        refreshRecordList();

        // set a paging message reference and check the load state
        updatePagingMessage(msgs);

        if (isPaused()) {
            // trigger load-more
            loadMorePage();
        }
        // check external contact
        new ExternalContactChecker(this).start6();
    }

    /**
     * 处理首页第一次显示
     */
    private void handleRecordLoadResult(boolean error) {
        setLoadState(LOAD_COMPLETE);

        showRecords(records);

        if (error) {
            updatePagingMessage(null);
        } else {
            loadMorePage();
        }
    }

    /**
     * 处理更多历史
     *
     * @param msgs 消息
     */
    private void handlePrevPageMessages(List<Message> msgs) {
        setLoadState(LOAD_COMPLETE);
        updatePagingMessage(msgs);

        if (CollectionUtils2.isEmpty(msgs)) {
            return;
        }

        List<ConfRecordItem> items = TeleConfHelper.convertToConfRecords(msgs);
        List<ConfRecordItem> itemSet = TeleConfRecordHelper.filterRecords(items, recordType);

        // sort descend by start time
        Collections.sort(itemSet, new Comparator<ConfRecordItem>() {
            @Override
            public int compare(ConfRecordItem confRecordItem, ConfRecordItem confRecordItem2) {

                return Long.compare(confRecordItem2.beginTime, confRecordItem.beginTime);
            }
        });

        // append item set into the record map
        TeleConfRecordHelper.mergeRecords(recordMap, itemSet, false, groupType, true);
        refreshRecordList();

        if (isPaused()) {
            // keep load-more
            loadMorePage();
        } else {
            // check external contact
            new ExternalContactChecker(this).start6();
        }
    }

    private boolean isPaused() {
        return null == recordMap || recordMap.isEmpty();
    }

    private void updatePagingMessage(List<Message> msgs) {
        Message message = null;
        if (null != msgs && msgs.size() >= PAGE_SIZE) {
            message = msgs.get(0);
        }
        // 过旧的消息不再作为分页参考
        pagingMessage = (!TeleConfRecordHelper.isOlderThanRetention(message)) ? message : null;
        if (null == pagingMessage) {
            setLoadState(LOADED_FINISHED);
        }
    }

    @Override
    public List<TeleConfRecordObject> getRecords() {
        return records;
    }

    @Override
    public void showLoading() {
        bizValid = false;

        if (null != listener) {
            final TelBizNumInfo bizNumInfo = listener.getBizNumInfo();
            if (null != bizNumInfo) {
                bizValid = bizNumInfo.mBeValid;
                this.bizNumInfo = bizNumInfo;
            }
        }
    }

    @Override
    public TelBizNumInfo getBizNumInfo() {
        return bizValid ? this.bizNumInfo : null;
    }

    @Override
    public void onConversationLoaded(final Conversation conversation) {
        if (null == conversation) {
            handleFirstPageMessages(null);
            return;
        }

        // keep reference for latter use
        this.conversation = conversation;

        // query conversation messages
        recordLoader.loadMessages(getActivity(), conversation, PAGE_SIZE);
    }

    @Override
    public void onConversationLoadFailed(String err_code, String reason) {
        if (ActivityUtils.isActivityAlive(getActivity())) {
            handleFirstPageMessages(null);
        }
    }

    @Override
    public void onMessagesLoadFailed(String code, String reason) {
        Logger6.info(TAG, "onRecordLoadFailed[%s]: %s, %s", recordType, code, reason);
        if (ActivityUtils.isActivityAlive(getActivity())) {
            handleRecordLoadResult(true);
        }
    }

    @Override
    public void onMessagesLoaded(List<Message> messages) {
        Logger6.info(TAG, "onGetRecordMessage[%s]: %s", recordType,  (null == messages ? 0 : messages.size()));
        handleFirstPageMessages(messages);
    }

    @Override
    public void onRecordsFinished() {
        Logger6.info(TAG, "onGetRecordMessageEmpty[%s]", recordType);
        handleRecordLoadResult(false);
    }

    @Override
    public void onPreviousMessagesLoaded(List<Message> messages) {
        Logger6.info(TAG, "onLoadPrevMsgSuccess[%s]", recordType);
        handlePrevPageMessages(messages);
    }

    @Override
    public void onPreviousMessagesLoadFailed(String code, String reason) {
        Logger6.info(TAG, "onLoadPrevMsgFail[%s]: %s, %s", recordType, code, reason);

        handlePrevPageMessages(null);
    }

    @Override
    public boolean hasRecords() {
        return true;
    }

}
