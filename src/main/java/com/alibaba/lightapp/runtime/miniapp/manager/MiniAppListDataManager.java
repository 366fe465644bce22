/*
 * Supplies mini-app list data to UI listeners in two steps: cached data first, then server data.
 * Each batchFetch method reads a local cache under a fixed key and passes a non-empty result to
 * the local listener. It then always starts the matching network request. A successful response
 * goes to the net listener or the icon listener and replaces the cache under the same key. Two
 * lists are served: the user's own apps, fetched by page, and the apps of one conversation
 * identified by cid. Server models become list items through wrapperDataByType, where the item
 * type selects the layout, or plain logo strings through wrapperMiniAppsIconData. Network failures
 * are only logged and no listener is called.
 */
package com.alibaba.lightapp.runtime.miniapp.manager;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.miniapp.datasource.IMiniAppListIconDataChangeListener;
import com.alibaba.lightapp.runtime.miniapp.datasource.IMiniAppListLocalDataChangeListener;
import com.alibaba.lightapp.runtime.miniapp.datasource.IMiniAppListNetDataChangeListener;
import com.alibaba.lightapp.runtime.miniapp.datasource.LocalMiniAppListSource;
import com.alibaba.lightapp.runtime.miniapp.datasource.impl.LocalMiniAppListSPSourceImpl;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.rpc.MiniAppIService;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MyMiniAppModel;
import com.alibaba.lightapp.runtime.model.MiniAppItemModel;
import com.alibaba.lightapp.runtime.model.MiniAppListItemModel;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import taurus.LoadCallback;

/**
 * mini app list 的data manager类
 * <p>
 * 优先返回本地数据保证界面快速渲染，网络请求结束之后界面refresh一次
 * <p/>
 */
public class MiniAppListDataManager {
    /**
     * Jump URLs are made by appending the raw mini app id to this prefix, with no encoding.
     */
    public final static String MINI_APP_LAUNCH_BASE_SCHEME = "dingtalk://dingtalkclient/action/open_mini_app?miniAppId=";

    private static final String TAG = "MiniAppListDataManager";

    /**
     * Created lazily by the synchronized getInstance.
     */
    private static MiniAppListDataManager mInstance;

    /**
     * Private so instances are obtained only through getInstance.
     */
    private MiniAppListDataManager() {

    }

    public static synchronized MiniAppListDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new MiniAppListDataManager();
        }
        return mInstance;
    }

    /**
     * 拉取【我的】本地数据
     *
     * @param localDataChangeListener
     * @param listener
     */
    public void batchFetchMyAppsData(final IMiniAppListLocalDataChangeListener localDataChangeListener, final IMiniAppListNetDataChangeListener listener) {
        //本地缓存数据读取
        LocalMiniAppListSPSourceImpl.getInstance().fetchAllMiniApps("PREFERENCE_MY_MINI_APP_LIST_KEY", new LocalMiniAppListSource.MyMiniAppListCallback() {
            @Override
            public void callback(List<MyMiniAppModel> models) {
                //如果有本条数据，进行页面更新，否则不处理
                if (models != null && !models.isEmpty()) {
                    // An empty or null cache skips the local callback, but the network fetch of
                    // the first page still follows, so with no cache the UI hears only from the
                    // network.
                    if (localDataChangeListener != null) {
                        localDataChangeListener.onLocalDataChanged(wrapperDataByType("my_applications", models));
                    }
                }

                //加载数据
                fetchMyAppsDataFromNet(0, true, listener);
            }
        });
    }

    /**
     * 从服务端拉取【我的】服务端数据
     *
     * @param offset
     * @param isFirstPage 是否是第一页（重刷，重拉）
     * @param listener
     */
    public void fetchMyAppsDataFromNet(int offset, final boolean isFirstPage, final IMiniAppListNetDataChangeListener listener) {
        // Default page size used by callers that pass only an offset.
        final int pageSize = 20;

        fetchMyAppsDataFromNet(offset, pageSize, isFirstPage, listener);
    }

    /**
     * 分页拉取【我的】页数据
     *
     * @param offset
     * @param pageSize
     * @param listener
     */
    public void fetchMyAppsDataFromNet(int offset, int pageSize, final boolean isFirstPage, final IMiniAppListNetDataChangeListener listener) {
        // 容错代码，如果不大于0，则重置为20条
        if (pageSize <= 0) {
            // Guards against bad input: a page size of 0 or less becomes 20.
            pageSize = 20;
        }
        ServiceFactory.get(MiniAppIService.class).myMiniAppList(offset, pageSize, new LoadCallback<List<MyMiniAppModel>>() {
            @Override
            public void onLoadSuccess(final List<MyMiniAppModel> cloudRet) {
                // A null result sends no notification and leaves the cache unchanged, while an
                // empty list is still delivered and, for the first page, written to the cache.
                if (cloudRet == null) {
                    return;
                }

                if (listener != null) {
                    // isFirstPage is passed to the listener unchanged.
                    listener.onNetDataChanged(isFirstPage, wrapperDataByType("my_applications", cloudRet));
                }

                //加载到的Service Data同步更新并写入cache中，如果在列表的数据发生更新，则更新缓存中的数据
                if (isFirstPage) {
                    LocalMiniAppListSPSourceImpl.getInstance().delete("PREFERENCE_MY_MINI_APP_LIST_KEY");
                    // Deleting before inserting replaces the cache, which then holds only the most
                    // recently fetched first page; later pages are not cached.
                    LocalMiniAppListSPSourceImpl.getInstance().insert("PREFERENCE_MY_MINI_APP_LIST_KEY", cloudRet);
                }
            }

            @Override
            public void onException(String taskId, String s, Throwable throwable) {
                // Failures are only logged; the listener is never told, so the UI keeps whatever
                // it last showed.
                MiniLogger.traceData(TAG, "fetchMyAppsDataFromNet fail", "code=>", taskId, "reason=>", s);
            }
        });
    }

    /**
     * 从服务端拉取【我的】列表icon数据
     *
     * @param listener
     */
    public void fetchMyAppsIconDataFromNet(final IMiniAppListIconDataChangeListener listener) {
        // Always fetches the first page of 20, independent of any paging done by
        // fetchMyAppsDataFromNet.
        final int offset = 0;
        final int pageSize = 20;
        ServiceFactory.get(MiniAppIService.class).myMiniAppList(offset, pageSize, new LoadCallback<List<MyMiniAppModel>>() {
            @Override
            public void onLoadSuccess(List<MyMiniAppModel> cloudRet) {
                if (cloudRet == null) {
                    return;
                }
                if (listener != null) {
                    // The icon listener receives only logo strings, not full items.
                    listener.onIconListDataChanged(wrapperMiniAppsIconData(cloudRet));
                }

                LocalMiniAppListSPSourceImpl.getInstance().delete("PREFERENCE_MY_MINI_APP_LIST_KEY");
                // Writes the same cache key as the paged list fetch, so whichever call finishes
                // last decides the cached content.
                LocalMiniAppListSPSourceImpl.getInstance().insert("PREFERENCE_MY_MINI_APP_LIST_KEY", cloudRet);
            }

            @Override
            public void onException(String taskId, String s, Throwable throwable) {
                // Failures are logged under the same message text as the paged fetch.
                MiniLogger.traceData(TAG, "fetchMyAppsDataFromNet fail", "code=>", taskId, "reason=>", s);
            }
        });
    }

    /**
     * 拉取单聊或群聊中小应用列表数据
     *
     * @param cid
     * @param localDataChangeListener
     * @param listener
     */
    public void batchFetchMiniAppsInChatData(final String cid, final IMiniAppListLocalDataChangeListener localDataChangeListener, final IMiniAppListNetDataChangeListener listener) {
        //本地缓存数据读取
        LocalMiniAppListSPSourceImpl.getInstance().fetchAllMiniApps("PREFERENCE_MINI_APP_IN_CHAT_LIST_KEY", new LocalMiniAppListSource.MyMiniAppListCallback() {
            @Override
            public void callback(List<MyMiniAppModel> models) {
                //如果有本条数据，进行页面更新，否则不处理
                if (models != null && !models.isEmpty()) {
                    if (localDataChangeListener != null) {
                        // Chat items are wrapped with the chat type, so they carry a description
                        // and appear time.
                        localDataChangeListener.onLocalDataChanged(wrapperDataByType("applications_in_chat", models));
                    }
                }

                //加载数据
                fetchMiniAppsInChatFromNet(cid, listener);
            }
        });
    }

    /**
     * 从服务端拉取单聊或群聊中的小应用数据
     *
     * @param cid
     * @param listener
     */
    public void fetchMiniAppsInChatFromNet(final String cid, final IMiniAppListNetDataChangeListener listener) {
        // With an empty cid no request is made and the net listener is never called, although
        // batchFetchMiniAppsInChatData still delivers cached data.
        if (TextUtils.isEmpty(cid)) {
            return;
        }

        final int offset = 0;
        // The chat list fetches 10 items, while the chat icon fetch uses 20.
        final int pageSize = 10;
        ServiceFactory.get(MiniAppIService.class).inConversationMiniAppList(cid, offset, pageSize, new LoadCallback<List<MyMiniAppModel>>() {
            @Override
            public void onLoadSuccess(List<MyMiniAppModel> cloudRet) {
                if (cloudRet == null) {
                    return;
                }

                if (listener != null) {
                    // Always reported as the first page, because the chat list is fetched from
                    // offset 0 only.
                    listener.onNetDataChanged(true, wrapperDataByType("applications_in_chat", cloudRet));
                }

                //加载到的Service Data同步更新并写入cache中，如果在列表的数据发生更新，则更新缓存中的数据
                LocalMiniAppListSPSourceImpl.getInstance().delete("PREFERENCE_MINI_APP_IN_CHAT_LIST_KEY");
                // The cache key is the same for every cid, so the cache holds the result of the
                // most recently fetched conversation.
                LocalMiniAppListSPSourceImpl.getInstance().insert("PREFERENCE_MINI_APP_IN_CHAT_LIST_KEY", cloudRet);

            }

            @Override
            public void onException(String taskId, String s, Throwable throwable) {
                // Failures are only logged, under the same message text used by the other fetches.
                MiniLogger.traceData(TAG, "fetchMyAppsDataFromNet fail", "code=>", taskId, "reason=>", s);
            }
        });
    }

    /**
     * 从服务端拉取单聊或群聊中列表icon数据
     *
     * @param cid
     * @param listener
     */
    public void fetchMiniAppsInChatIconDataFromNet(final String cid, final IMiniAppListIconDataChangeListener listener) {
        if (TextUtils.isEmpty(cid)) {
            // An empty cid makes no request, so the icon listener is not called.
            return;
        }

        final int offset = 0;
        final int pageSize = 20;
        ServiceFactory.get(MiniAppIService.class).inConversationMiniAppList(cid, offset, pageSize, new LoadCallback<List<MyMiniAppModel>>() {
            @Override
            public void onLoadSuccess(List<MyMiniAppModel> cloudRet) {
                if (cloudRet == null) {
                    return;
                }
                if (listener != null) {
                    // Only the logo strings reach the icon listener, in the order the server
                    // returned them.
                    listener.onIconListDataChanged(wrapperMiniAppsIconData(cloudRet));
                }

                //加载到的Service Data同步更新并写入cache中，如果在列表的数据发生更新，则更新缓存中的数据
                LocalMiniAppListSPSourceImpl.getInstance().delete("PREFERENCE_MINI_APP_IN_CHAT_LIST_KEY");
                // Shares the chat cache key with fetchMiniAppsInChatFromNet, so either call can
                // overwrite the other's cached list.
                LocalMiniAppListSPSourceImpl.getInstance().insert("PREFERENCE_MINI_APP_IN_CHAT_LIST_KEY", cloudRet);
            }

            @Override
            public void onException(String taskId, String s, Throwable throwable) {
                MiniLogger.traceData(TAG, "fetchMyAppsDataFromNet fail", "code=>", taskId, "reason=>", s);
            }
        });
    }


    /**
     * 数据转换，将服务端的返回值转换为前端需要渲染的格式，并按type设定item type用于区分layout
     *
     * @param type
     * @param oldModels
     * @return
     */
    private List<MiniAppListItemModel> wrapperDataByType(String type, List<MyMiniAppModel> oldModels) {
        // The result is never null: a null or empty input gives an empty list.
        List<MiniAppListItemModel> newModels = new ArrayList<>();
        if (oldModels == null || oldModels.isEmpty()) {
            return newModels;
        }

        int size = oldModels.size();
        for (int i = 0; i < size; i++) {
            MyMiniAppModel oldItem = oldModels.get(i);
            // Null entries in the input are skipped, so the output can be shorter than the input.
            MiniAppItemModel mItemModel = new MiniAppItemModel();
            if (oldItem != null) {
                MiniAppListItemModel mItemProviderModel = new MiniAppListItemModel();
                // "my_applications" and any unknown type give Item; "applications_in_chat" gives
                // MiniAppInChatItem and also copies desc and showTime.
                if (TextUtils.equals(type, "my_applications")) {
                    mItemProviderModel.setItemType(MiniAppListItemModel.ItemType.Item);
                } else if (TextUtils.equals(type, "applications_in_chat")) {
                    mItemProviderModel.setItemType(MiniAppListItemModel.ItemType.MiniAppInChatItem);
                    mItemModel.setDesc(oldItem.desc);
                    mItemModel.setAppearTime(oldItem.showTime);
                } else {
                    mItemProviderModel.setItemType(MiniAppListItemModel.ItemType.Item);
                }
                mItemModel.setMiniAppId(oldItem.miniAppId);
                mItemModel.setLogo(oldItem.logo);
                mItemModel.setStickyStatus(oldItem.stick);
                mItemModel.setMiniAppName(oldItem.name);
                // For id "abc" the jump URL is the base scheme followed directly by "abc".
                mItemModel.setJumpUrl(MINI_APP_LAUNCH_BASE_SCHEME + oldItem.miniAppId);
                mItemProviderModel.setMiniAppItemModel(mItemModel);
                newModels.add(mItemProviderModel);
            }
        }
        return newModels;
    }

    /**
     * 数据转换，返回icon数据
     *
     * @param oldModels
     * @return
     */
    private List<String> wrapperMiniAppsIconData(List<MyMiniAppModel> oldModels) {
        // The result is never null, and null or empty input gives an empty list.
        List<String> iconModels = new ArrayList<>();
        if (oldModels == null || oldModels.isEmpty()) {
            return iconModels;
        }

        int size = oldModels.size();
        for (int i = 0; i < size; i++) {
            MyMiniAppModel oldItem = oldModels.get(i);
            // Null models are skipped, but a model whose logo is null still adds a null entry.
            if (oldItem != null) {
                iconModels.add(oldItem.logo);

            }
        }
        return iconModels;
    }
}
