/*
 * Connects a page or mini app to named UniChannel event channels. subscribe registers a receiver
 * for a namespace and event name, publish sends JSON data through a channel, and unsubscribe or
 * plugin destruction removes receivers again. Every non-Flutter subscription is recorded in
 * mSubscribers, so unsubscribe can find the matching receiver and onDestroy can detach all of
 * them. Flutter-originated requests (fromType 5) go to FlutterChannelSubscribeManager instead and
 * never enter that set. The receiver is the mini app instance or H5 app when one can be found,
 * otherwise a default one that forwards events to the page as dtChannelEvent. infoExist and
 * openPage separately look up and open channel screens by corpId.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.ariver.app.api.App;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.ariver.node.TheOneH5PageNode;
import com.alibaba.lightapp.runtime.eapp.api.UniChannelSubscriber;
import com.alibaba.lightapp.runtime.eapp.core.channel.FlutterChannelSubscribeManager;
import com.alibaba.lightapp.runtime.eapp.core.channel.UniChannel;
import com.alibaba.lightapp.runtime.eapp.core.channel.UniChannelManager;
import com.alibaba.lightapp.runtime.eapp.core.channel.UniSubscriberWrapper;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.miniapp.MiniappInstance;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniSubscriber;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppInstanceManager;

import java.util.Comparator;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.JsonUtils3;

public class Channel extends Plugin {
    /**
     * Orders and deduplicates by hashCode alone. A subscriber whose hashCode equals that of a
     * stored one is treated as equal and is not added, and subscribers with hash codes 10 and 20
     * compare as -1. The set's iterator is weakly consistent, so the loops below do not throw
     * ConcurrentModificationException if the set changes during iteration.
     */
    private Set<UniChannelSubscriber> mSubscribers = new ConcurrentSkipListSet<>(new Comparator<UniChannelSubscriber>() {
        @Override
        public int compare(UniChannelSubscriber leftSubscriber, UniChannelSubscriber rightSubscriber) {
            if (leftSubscriber == null && rightSubscriber == null) {
                return 0;
            } else if (leftSubscriber == null) {
                return -1;
            } else if (rightSubscriber == null) {
                return 1;
            }

            if (leftSubscriber.hashCode() > rightSubscriber.hashCode()) {
                return 1;
            } else if (leftSubscriber.hashCode() < rightSubscriber.hashCode()) {
                return -1;
            }

            return 0;
        }
    });
    /**
     * The accepted values of the page argument of openPage.
     */
    public static final String APPLY_LIST = "applyList";
    public static final String QR_SHARE = "qrShare";

    @Override
    public void onDestroy() {
        // Detaches every recorded subscriber from its channel before the plugin goes away.
        unregisterSubscribers();
        super.onDestroy();
    }

    @PluginAction(async = false)
    public ActionResponse infoExist(ActionRequest request) {
        String corpId = request.args.optString("corpId");
        // An empty corpId fails with error 8, while the JSONException branch below reports error
        // 3.
        if (TextUtils.isEmpty(corpId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, corpId));
        }
        JSONObject result;
        try {
            result = new JSONObject();
            long orgId = IMInterface.getInterfaceImpl().getChannelOrgIdByCorpId(corpId);
            // exist is true for any org id other than 0; an org id of 0 gives false.
            result.put("exist", orgId != 0L);
            return new ActionResponse(ActionResponse.Status.OK, result);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, corpId));
        }
    }

    @PluginAction(async = false)
    public ActionResponse openPage(ActionRequest request) {
        String corpId = request.args.optString("corpId");
        String page = request.args.optString("page");
        // Checks run in this order: an empty page gives error 3, an unknown page gives error 3,
        // and qrShare without a corpId gives error 8. applyList ignores corpId.
        if (TextUtils.isEmpty(page)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "page cannot be null"));
        }
        if (APPLY_LIST.equals(page)) {
            ContactInterface.getInterfaceImpl().nav2ChannelApply(getContext());
            return new ActionResponse(ActionResponse.Status.OK);
        } else if (QR_SHARE.equals(page)) {
            if (TextUtils.isEmpty(corpId)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "corpId cannot be null"));
            }
            ContactInterface.getInterfaceImpl().nav2ChannelQrShareByCorpId(getContext(), corpId);
            return new ActionResponse(ActionResponse.Status.OK);
        }
        return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "page is wrong"));
    }

    @PluginAction(async = true)
    public ActionResponse subscribe(ActionRequest request) {
        String namespace = request.args.optString("namespace");
        String eventName = request.args.optString("eventName");

        if (TextUtils.isEmpty(namespace) || TextUtils.isEmpty(eventName)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "namespace or eventName cannot be empty"));
        }

        UniSubscriberWrapper wrapper = null;

        // Receiver resolution tries, in order, the mini app instance for miniAppId, the standard
        // mini app instance, and then the H5 page's App if it implements IUniSubscriber. Any miss
        // falls through to the default receiver below.
        if (request.miniAppInfo != null) {
            String appId = request.miniAppInfo.miniAppId;
            if (!TextUtils.isEmpty(appId)) {
                MiniappInstance appInstance = MiniAppInstanceManager.getInstance().getMiniAppInstance(appId);
                if (appInstance != null) {
                    wrapper = new UniSubscriberWrapper(appInstance);
                } else {
                    MiniappInstance standardMiniappInstance = MiniAppInstanceManager.getInstance().getStandardMiniAppInstance(appId);
                    if (standardMiniappInstance != null) {
                        wrapper = new UniSubscriberWrapper(standardMiniappInstance);
                    } else {
                        if (request.miniAppH5page instanceof TheOneH5PageNode) {
                            TheOneH5PageNode node = (TheOneH5PageNode) request.miniAppH5page;
                            App app = node.getApp();
                            if (app instanceof IUniSubscriber) {
                                wrapper = new UniSubscriberWrapper((IUniSubscriber) app);
                            }
                        }
                    }
                }
            }
        }

        if (wrapper == null) {
            wrapper = generateDefaultSubscriber();
        }

        // The record keeps namespace, eventName and receiver so unsubscribe and
        // unregisterSubscribers can later match and detach it.
        UniChannelSubscriber subscriber = new UniChannelSubscriber();
        subscriber.namespace = namespace;
        subscriber.eventName = eventName;
        subscriber.iUniSubscriber = wrapper;
        // requests coming from Flutter are tracked by the Flutter subscribe manager
        if (request.fromType == 5) {
            FlutterChannelSubscribeManager.getInstance().subscribe(subscriber);
        } else {
            mSubscribers.add(subscriber);
        }

        // The subscription is recorded before the channel is looked up. A missing channel
        // therefore returns an error but leaves the record in place, and unregisterSubscribers
        // unsubscribes it only if the channel exists by then.
        UniChannel channel = UniChannelManager.getInstance().getChannel(namespace);
        if (channel != null) {
            channel.subscribe(eventName, true, wrapper);
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "channel not exist"));
        }

        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = true)
    public ActionResponse unsubscribe(ActionRequest request) {
        String namespace = request.args.optString("namespace");
        String eventName = request.args.optString("eventName");

        // Flutter requests are handed to the manager without checking namespace or eventName, and
        // they always return OK.
        if (request.fromType == 5) {
            FlutterChannelSubscribeManager.getInstance().unsubscribe(namespace, eventName);
            return new ActionResponse(ActionResponse.Status.OK);
        }

        // An empty namespace does nothing and still returns OK.
        if (!TextUtils.isEmpty(namespace)) {
            UniChannelSubscriber targetSubscriber = null;
            for (UniChannelSubscriber subscriber : mSubscribers) {
                if (subscriber == null) {
                    continue;
                }

                String subscanceNamespace = subscriber.namespace;
                String subscanceEventName = subscriber.eventName;
                IUniSubscriber iUniSubscriber = subscriber.iUniSubscriber;

                // Matches exactly on namespace and eventName (TextUtils.equals also matches two
                // nulls). Only the first match whose channel still exists is unsubscribed; if that
                // channel is gone, the record stays in the set.
                if (TextUtils.equals(namespace, subscanceNamespace) && TextUtils.equals(eventName, subscanceEventName)) {
                    if (iUniSubscriber != null) {
                        UniChannel channel = UniChannelManager.getInstance().getChannel(namespace);
                        if (channel != null) {
                            channel.unsubscribe(eventName, iUniSubscriber);
                            targetSubscriber = subscriber;
                            break;
                        }
                    }
                }
            }

            // The record is removed after the loop rather than during iteration, and at most one
            // record is removed per call.
            if (targetSubscriber != null) {
                mSubscribers.remove(targetSubscriber);
            }
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = true)
    public ActionResponse publish(ActionRequest request) {
        String namespace = request.args.optString("namespace");

        if (!TextUtils.isEmpty(namespace)) {
            UniChannel channel = UniChannelManager.getInstance().getChannel(namespace);

            if (channel != null) {
                String eventName = request.args.optString("eventName");
                // data is a JSON string that is parsed with JsonUtils3.parseJson before
                // publishing. shouldUpdateCache defaults to false, and eventName is not checked
                // for emptiness. An empty namespace or empty data gives error 2, and an unknown
                // channel gives error 3.
                String data = request.args.optString("data");
                boolean cache = request.args.optBoolean("shouldUpdateCache");

                if (!TextUtils.isEmpty(data)) {
                    channel.publish(eventName, cache, JsonUtils3.parseJson(data));
                } else {
                    return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "no data need to dispatch"));
                }
            } else {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "channel not exist"));
            }
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "namespace cannot be empty"));
        }

        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Unsubscribes each record whose namespace and eventName are both set and whose channel still
     * exists. It then clears the whole set, including skipped records, and leaves Flutter
     * subscriptions held by FlutterChannelSubscribeManager untouched.
     */
    private void unregisterSubscribers() {
        for (UniChannelSubscriber subscriber : mSubscribers) {
            if (subscriber == null) {
                continue;
            }

            String subscanceNamespace = subscriber.namespace;
            String subscanceEventName = subscriber.eventName;
            IUniSubscriber iUniSubscriber = subscriber.iUniSubscriber;

            if (!TextUtils.isEmpty(subscanceNamespace) && !TextUtils.isEmpty(subscanceEventName)) {
                UniChannel channel = UniChannelManager.getInstance().getChannel(subscanceNamespace);
                if (channel != null) {
                    channel.unsubscribe(subscanceEventName, iUniSubscriber);
                }
            }
        }

        mSubscribers.clear();
    }

    /**
     * Fallback receiver that ignores events with an empty namespace, an empty event name or null
     * data. Otherwise it dispatches dtChannelEvent to the page with namespace, eventName,
     * isCached, cacheTimestamp and data; a JSON failure drops the event after logging.
     */
    private UniSubscriberWrapper generateDefaultSubscriber() {
        return new UniSubscriberWrapper(new IUniSubscriber() {
            @Override
            public void handleEvent(String namespace, String eventName, boolean isLocalCache, String timestamp, com.alibaba.fastjson.JSONObject data) {
                if (!TextUtils.isEmpty(namespace) && !TextUtils.isEmpty(eventName) && data != null) {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("namespace", namespace);
                        result.put("eventName", eventName);
                        result.put("isCached", isLocalCache);
                        result.put("cacheTimestamp", timestamp);
                        result.put("data", data);

                        dispatchEvent("dtChannelEvent", result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns true when the mini_app_one_plugin_one_subscriber gray switch is off or nothing is
     * recorded. Otherwise it returns false as soon as a complete record with a non-null receiver
     * has the same namespace and eventName. For example, an existing (ns, evt) record blocks a
     * second (ns, evt) but not (ns, other).
     */
    private boolean allowGenerateSubscriber(String namespace, String eventName) {
        if (!RuntimeGrayReleaseManager.getInstance().isGrayOpen("mini_app_one_plugin_one_subscriber")) {
            return true;
        }

        if (mSubscribers.isEmpty()) {
            return  true;
        }

        for (UniChannelSubscriber subscriber : mSubscribers) {
            if (subscriber == null) {
                continue;
            }

            String subscanceNamespace = subscriber.namespace;
            String subscanceEventName = subscriber.eventName;
            IUniSubscriber iUniSubscriber = subscriber.iUniSubscriber;

            if (!TextUtils.isEmpty(subscanceNamespace) && !TextUtils.isEmpty(subscanceEventName) && iUniSubscriber != null) {
                if (TextUtils.equals(namespace, subscanceNamespace) && TextUtils.equals(eventName, subscanceEventName)) {
                    return false;
                }
            }
        }

        return true;
    }
}
