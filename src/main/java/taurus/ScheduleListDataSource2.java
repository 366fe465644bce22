/*
 * Registered as a plugin, this data source loads the user's meeting rooms from MoziConfAppService
 * as schedule items. After each response, success or failure, it notifies listeners and makes sure
 * one push handler is registered. Certain push events start a new fetch with notification turned
 * off. pause removes the handler; stop removes it too and, like reset, clears the items.
 */
package taurus;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryRoomInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryRoomsModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryRoomsResultModel;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEventDispatcher;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppService;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

@RegisterPlugin("tele_impl_conf_schedule_list_data_source")
public class ScheduleListDataSource2 extends AbstractDataSource {

    private static final String TAG = "MoziQueryRoomsModel";

    /**
     * Replaced as a whole after a successful fetch; getItems returns this same live list.
     */
    private final List<AvScheduleInfo> items = new ArrayList<AvScheduleInfo>();

    /**
     * Null when no handler is registered; registerPushHandler and pause rely on this.
     */
    private ConfPushEventDispatcher.ConfPushEventHandler pushHandler;

    @Override
    public void start() {
        fetchRooms(true);
    }

    private void fetchRooms(final boolean notify) {
        MoziConfAppService service = ServiceFactory.get(MoziConfAppService.class);
        // Without the service, the call returns without notifying listeners or registering the
        // push handler.
        if (service == null) {
            DDLog.c(TAG, "no app service");
            return;
        }

        service.queryRooms(new MoziQueryRoomsModel(), new ServiceCallback<MoziQueryRoomsResultModel>() {
            @Override
            public void onSuccess(MoziQueryRoomsResultModel moziQueryRoomsResultModel) {
                // An empty or missing response leaves the previous items in place, but still
                // notifies and registers.
                if (moziQueryRoomsResultModel == null || moziQueryRoomsResultModel.roomInfos == null) {
                    notifyListeners(notify);
                    registerPushHandler();
                    return;
                }
                // The new list is built first and swapped in afterwards, so the old items are kept
                // until every model has been wrapped.
                List<AvScheduleInfo> items = new ArrayList<AvScheduleInfo>();
                for (MoziQueryRoomInfoModel model : moziQueryRoomsResultModel.roomInfos) {
                    items.add(new ConfScheduleInfo(model));
                }

                ScheduleListDataSource2.this.items.clear();
                ScheduleListDataSource2.this.items.addAll(items);

                notifyListeners(notify);
                registerPushHandler();
            }

            @Override
            public void onException(String s, String s1, Throwable throwable) {
                // On failure the items stay as they were; listeners are still notified with the
                // same flag.
                DDLog.c(TAG, StringUtils2.join("onException [", s, "] [", s1, "]"));
                notifyListeners(notify);
                registerPushHandler();
            }
        });
    }

    @Override
    public List<AvScheduleInfo> getItems() {
        return items;
    }

    @Override
    public void reset() {
        items.clear();
    }

    @Override
    public void pause() {
        if (pushHandler != null) {
            ConfPushEventDispatcher.getInstance().removePushEventHandler(pushHandler);
            pushHandler = null;
        }
    }

    @Override
    public void stop() {
        pause();
        items.clear();
    }

    private void registerPushHandler() {
        // Because of this guard, repeated responses never add a second handler. After pause clears
        // the field, the next response registers a new one.
        if (pushHandler != null) {
            return;
        }
        pushHandler = new ConfPushEventDispatcher.ConfPushEventHandler() {
            @Override
            public void onPushEvent(ConfPushEvent confPushEvent) {
                if (confPushEvent == null) {
                    return;
                }
                boolean needUpdate = false;
                // Event types 1 and 6 always trigger a refetch, and type 3 does only when its
                // status is 1; other types are ignored.
                switch (confPushEvent.eventType) {
                    case 1:
                        needUpdate = true;
                        break;

                    case 3: {
                        ConfPushEvent.ConfStatusPushEvent statusPushEvent =
                                (ConfPushEvent.ConfStatusPushEvent) confPushEvent;
                        if (statusPushEvent.status == 1) {
                            needUpdate = true;
                        }
                    }
                    break;

                    case 6:
                        needUpdate = true;
                        break;
                }

                if (needUpdate) {
                    // Push-triggered refetches pass false, which is handed to notifyListeners.
                    fetchRooms(false);
                }

            }
        };
        ConfPushEventDispatcher.getInstance().addPushEventHandler(pushHandler);
    }
}
