/*
 * Turns ding notifications into one-line summaries and wires source labels to the chat UI.
 * summarize runs fillSummary inside an Observable: media body types map straight to fixed
 * resource strings, while text, URL and attachment bodies are first loaded through DingService by
 * fetchContent and requestContent and then read as JSON by parseSummary. The other helpers look up
 * DingService or ImUiService through ServiceLocator2 and skip the action when the service is
 * missing.
 */
package taurus;

import io.reactivex.Observable;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.notification.DingNotificationVO;
import com.alibaba.taurus.im.DingService;
import com.alibaba.taurus.im.base.dingvo.AttachmentDing;
import com.alibaba.taurus.im.base.dingvo.URLDing;

import java.lang.ref.WeakReference;

public class DingImUtils {

    private static final String TAG = "IMUtils";

    /**
     * Subscribers get one summary string and then completion; a failed content load becomes the
     * default text rather than an error.
     */
    public static Observable<String> summarize(Context context, DingNotificationVO vo) {
        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
            fillSummary(vo, context, emitter);
        });
    }

    /**
     * vo.bodyType must be non-null, since switching on a null String throws NullPointerException.
     */
    private static void fillSummary(DingNotificationVO vo, Context context, Emitter<String> emitter) throws Exception {
        final String type = vo.bodyType;
        final String normalSummary = context.getString(R.string.ding_parse_default);
        switch (type) {
            case "file":
            case "spaceFile":
                emitter.onNext(context.getString(R.string.ding_file_summary));
                emitter.onComplete();
                break;
            case "picture":
                emitter.onNext(context.getString(R.string.ding_image_summary));
                emitter.onComplete();
                break;
            case "voice":
                emitter.onNext(context.getString(R.string.ding_audio_summary));
                emitter.onComplete();
                break;
            case "video":
                emitter.onNext(context.getString(R.string.ding_video_summary));
                emitter.onComplete();
                break;
            case "URL":
            case "text":
            case "attachment": {
                // The inner subscription relays into the outer emitter: loaded content goes to
                // parseSummary and a load error to reportSummaryError, so the outer stream still
                // ends with one value.
                fetchContent(vo).subscribe((Consumer<String>) content -> {
                    parseSummary(context, type, emitter, content);
                }, (Consumer<Throwable>) throwable -> {
                    reportSummaryError(emitter, context, throwable);
                });
            }
            break;
            default:
                emitter.onNext(normalSummary);
                emitter.onComplete();
        }
    }

    /**
     * Called only for the text, attachment and URL types; the type picks how the loaded JSON
     * content is read.
     */
    private static void parseSummary(Context context, String type, Emitter<String> emitter, String content) throws Exception {
        String normalSummary = context.getString(R.string.ding_parse_default);
        String summary = normalSummary;
        switch (type) {
            case "text":
                // For plain text the summary is the "text" field of the JSON object.
                JSONObject jsonObject = JSON.parseObject(content);
                summary = jsonObject.getString("text");
                break;
            case "attachment":
                AttachmentDing attachmentMessage = JSON.parseObject(content, AttachmentDing.class);
                summary = attachmentMessage.text;
                break;
            case "URL":
                URLDing urlMessage = JSON.parseObject(content, URLDing.class);
                final String bizName = urlMessage.bizName;
                // A non-empty bizName yields the formatted summary built from bizName and the
                // message text.
                if (!TextUtils.isEmpty(bizName)) {
                    summary = String.format(AppContext2.getContext().getString(R.string.ding_message_summary_format), bizName, urlMessage.text);
                } else {
                    final String text = urlMessage.text;
                    final String announceType = urlMessage.bizType;
                    // Without a bizName, a group-announcement card gets the announcement prefix
                    // before its text; any other URL message shows its text alone.
                    if (IMConstants.TODO_CARD_GROUP_ANNOUNCE.equals(announceType)) {
                        summary = AppContext2.getContext().getString(R.string.taurus_im_group_announcement_summary) + urlMessage.text;
                    } else {
                        summary = text;
                    }
                }
                break;
        }
        emitter.onNext(summary);
        emitter.onComplete();
    }

    private static void reportSummaryError(Emitter<String> emitter, Context context, Throwable throwable) throws Exception {
        // The throwable is dropped and the default text is emitted in its place, so summarize
        // subscribers do not see this load failure as an error.
        emitter.onNext(context.getString(R.string.ding_parse_default));
        emitter.onComplete();
    }

    private static Observable<String> fetchContent(DingNotificationVO vo) {
        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
            requestContent(vo, emitter);
        });
    }

    private static void requestContent(DingNotificationVO vo, Emitter<String> emitter) throws Exception {
        DingService impService = ServiceLocator2.getService(DingService.class);
        if (impService != null) {
            // The callback's Object-typed overrides cast their argument and forward to the typed
            // overloads below; success emits the content and completes, and failure raises a
            // Throwable carrying the response message through tryOnError.
            impService.loadContent(vo.source.sourceId, vo.textType, vo.content, new TauResultCallback() {
                @Override
                public void onException(Object data) {
                    onException((PagingResp) data);
                }

                @Override
                public void onSuccess(Object content) {
                    onSuccess((String) content);
                }

                public void onException(PagingResp data) {
                    emitter.tryOnError(new Throwable(data.message));
                }

                public void onSuccess(String content) {
                    emitter.onNext(content);
                    emitter.onComplete();
                }
            });
        } else {
            emitter.tryOnError(new Throwable("DingService not available"));
        }
    }

    public static void openMessage(Context context, String sourceId, String msgId) {
        final ImUiService service = ServiceLocator2.getService(ImUiService.class);
        if (service != null) {
            service.openMessage(context, sourceId, msgId);
        }
    }

    public static boolean isSupportedType(String type) {
        // Exact, case-sensitive match against six fixed body types; a null type returns false
        // because equals is called on the array element.
        final String[] bodyTypes = new String[]{"text", "voice", "file", "picture", "spaceFile", "video"};
        for (int i = 0; i < bodyTypes.length; i++) {
            final String currentType = bodyTypes[i];
            if (currentType.equals(type)) return true;
        }
        return false;
    }

    public static void openDingDetail(String dingId, Context context) {
        final DingService service = ServiceLocator2.getService(DingService.class);
        // A missing service or a null id returns silently without opening anything.
        if (service == null || dingId == null) {
            return;
        }
        // Any exception from opening the detail page is logged and its stack trace printed, never
        // rethrown.
        try {
            // An Activity context is used directly; otherwise the top activity tracked by
            // AppStateTracker is used, and if none is tracked only an error is logged.
            if (context instanceof Activity) {
                service.openDingPage((Activity) context, dingId);
            } else {
                WeakReference<Activity> topActivity = AppStateTracker.getInstance().getTopActivityRef();
                if (topActivity != null) {
                    service.openDingPage(topActivity.get(), dingId);
                } else {
                    Logger8.error("TaurusIm", TAG, "toDingDetail failed: activity is url");
                }
            }
        } catch (Exception e) {
            Logger8.error("TaurusIm", TAG, "openDingComment failed: check url");
            e.printStackTrace();
        }
    }

    /**
     * Uses the same fallback order as openDingDetail but returns the activity, or null after
     * logging when none is tracked.
     */
    private static Activity resolveActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else {
            WeakReference<Activity> topActivity = AppStateTracker.getInstance().getTopActivityRef();
            if (topActivity != null) {
                return topActivity.get();
            } else {
                Logger8.error("TaurusIm", TAG, "toDingDetail failed: activity is url");
                return null;
            }
        }
    }

    /**
     * vo itself must be non-null, since vo.source is read during the guard; a null context, source
     * or view leaves the view untouched.
     */
    public static void bindSourceView(final Context context, TextView sourceView, final DingNotificationVO vo) {
        if (context == null || vo.source == null || sourceView == null) {
            return;
        }

        final String sourceTarget = vo.source.sourceId;
        // getSourceType returns -1 when DingService is missing or the source id is empty, and that
        // value hides the view below.
        final int sourceType = getSourceType(sourceTarget);
        sourceView.setVisibility(View.VISIBLE);
        sourceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A msgId in the source's ext JSON opens that exact message; otherwise the
                    // chat itself opens, but only when the view carries a tag.
                    JSONObject arg = JSON.parseObject(vo.source.ext);
                    String msgId = "";
                    if (arg != null) {
                        msgId = arg.getString("msgId");
                    }
                    if (!TextUtils.isEmpty(msgId)) {  // 跳转到消息
                        openMessage(context, vo.source.sourceId, msgId);
                    } else {    // 跳转到聊天页面
                        // The tag is set only for source types 1 and 2 below, so a view that was
                        // never tagged ignores clicks that have no msgId.
                        Object tag = v.getTag();
                        if (tag == null) {
                            return;
                        }
                        final ImUiService service = ServiceLocator2.getService(ImUiService.class);
                        if (service != null) {
                            service.openChatBySession((Activity) context, vo.source.sourceId, null);
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the click, such as malformed ext JSON, is printed and
                    // swallowed.
                    e.printStackTrace();
                }
            }
        });

        // Type 1 shows the chat label with the sender name and type 2 the same label with the
        // source name; any other value, including -1, hides the view.
        if (sourceType == 1) {   // chat
            String chat = getChatLabel(context, context.getString(R.string.taurus_ding_source_chat));
            sourceView.setText(String.format(context.getString(R.string.ding_source_format),
                    chat, vo.senderName));
            sourceView.setTag(sourceType);
        } else if (sourceType == 2) {    // group
            sourceView.setText(String.format(context.getString(R.string.ding_source_format),
                    context.getString(R.string.taurus_ding_source_chat), vo.source.sourceName));
            sourceView.setTag(sourceType);
        } else {// none
            sourceView.setVisibility(View.GONE);
        }
    }

    public static int getSourceType(String sourceTarget) {
        DingService service = ServiceLocator2.getService(DingService.class);
        if (service != null && !TextUtils.isEmpty(sourceTarget)) {
            return service.getSourceType(sourceTarget);
        }
        return -1;
    }

    private static String getChatLabel(Context context, String sourceName) {
        return context.getString(R.string.taurus_ding_source_chat);
    }

    public static void bindDingView(final Activity activity, final TextView view, final String message) {
        ImUiService service = ServiceLocator2.getService(ImUiService.class);
        if (service != null) {
            service.bindEmotionText(activity, message, view);
        }
    }
}
