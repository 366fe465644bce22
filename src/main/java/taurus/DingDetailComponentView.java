/*
 * Builds and binds the detail screen for one ding. The constructor inflates a single layout and
 * caches its child views, setPresenter(DingDetailPresenter) injects the presenter, and
 * setData(DingListItemVO) fills the sender, time, schedule, comment, content, source and receiver
 * sections from the item.
 * Content is chosen by dingContentType and inflated into contentContainer, with separate paths for
 * text, attachment lists, voice playback and single file or picture rows. Taps on the receiver,
 * source and comment views all go to this class's onClick, and the action-sheet listener sends
 * recall and delete requests to the presenter. The bound item is registered in DingItemStore and
 * removed again in d().
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconTextView;
import com.alibaba.dinggov.ui.actionsheet.OnItemClickListener;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.dinggov.ui.widget.TaurusPageableRecyclerView;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.android.ding.components.crateding.widget.DingAudioTrackView;
import com.alibaba.taurus.android.ding.components.detail.DingDetailPresenter;
import com.alibaba.taurus.android.ding.components.dinglist.DingListItemMarginDecoration;
import com.alibaba.taurus.android.ding.tools.DingDocumentPreviewHelper;
import com.alibaba.taurus.ding.model.dinglist.DingListItemVO;
import com.alibaba.taurus.ding.tools.DingAudioPlayer;
import com.alibaba.taurus.im.base.dingvo.AttachmentDing;
import com.alibaba.taurus.im.base.dingvo.AudioDing;
import com.alibaba.taurus.im.base.dingvo.DingAttachment;
import com.alibaba.taurus.im.base.dingvo.FileDing;
import com.alibaba.taurus.im.base.dingvo.ImageDing;
import com.alibaba.taurus.im.base.dingvo.TextDing;
import com.alibaba.taurus.im.base.model.ding.DingModel;
import com.alibaba.wukong.im.Message;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * Holds one bound item at a time in dingItem. Rebinding replaces that item and empties the content
 * container before new content is added.
 */
public class DingDetailComponentView extends BaseComponentView<DingListItemVO, DingDetailPresenter> implements View.OnClickListener{
    private static final String TAG = "DingDetailComponentView";
    private RelativeLayout commentContainer;
    /**
     * These fields are package-visible and reassigned each time voice content is bound. The
     * playback callbacks read them, so they always point at the most recently inflated audio
     * views.
     */
    ImageView audioPlayButton;
    DingAudioTrackView audioTrackView;
    private View rootView;
    private AvatarImageView senderAvatar;
    private TextView senderName;
    private TextView senderOrgName;
    private TextView createTimeView;
    private ViewGroup contentContainer;
    private TextView receiverSourceView;
    private TextView receiverReadStatusView;
    private TextView sourceView;
    private DingListItemVO dingItem;
    private IconFontImageView timerIcon;
    private TextView timerTimeView;

    /**
     * Playback state for the voice content. It is created in addAudioView and passed to
     * startAudio, whose progress callback writes a percentage into it.
     */
    private AudioPlayState audioItem;

    /**
     * Rebuilt on every showMenu call, because its items depend on the ding's status.
     */
    private ActionSheetDialog sentMenu;
    /**
     * Built once and reused, because the received menu only ever holds delete.
     */
    private ActionSheetDialog receivedMenu;
    /**
     * Matches the tapped entry by its localized label rather than by position, because the sent
     * menu's item list varies between recall, delete, or both.
     */
    private OnItemClickListener menuClickListener = new OnItemClickListener() {
        @Override
        public void onClick(View v, String item, int position) {
            if (dingItem != null) {
                // Recall is ignored when isRecallTimeout reports that the window has passed.
                if (activity.getString(R.string.ding_oper_recall).equals(item)) {
                    if (isRecallTimeout(dingItem.createTime)) {
                        return;
                    }
                    presenter.recallDing(dingItem.dingId);
                } else if (activity.getString(R.string.ding_oper_delete).equals(item)) {
                    presenter.deleteDing(dingItem.dingId);
                }
            }
        }
    };
    private Activity activity;
    public DingDetailPresenter presenter;

    /**
     * Views are inflated immediately, so getContentView() can return a ready root before any item is bound.
     */
    public DingDetailComponentView(Activity activity) {
        super(activity);
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        // Inflated with a null parent, so it is not attached here; getContentView() hands it to the caller.
        rootView = LayoutInflater.from(activity).inflate(R.layout.ding_detail_view_ding, null);
        senderAvatar = rootView.findViewById(R.id.ding_sender_avatar);
        senderName = rootView.findViewById(R.id.ding_sender_name);
        senderOrgName = rootView.findViewById(R.id.ding_sender_org_name);
        createTimeView = rootView.findViewById(R.id.ding_create_time);
        contentContainer = rootView.findViewById(R.id.dingContent_list_container);
        receiverSourceView = rootView.findViewById(R.id.ding_receiver_source);
        receiverReadStatusView = rootView.findViewById(R.id.ding_receiver_read_status);
        sourceView = rootView.findViewById(R.id.ding_source);
        timerIcon = rootView.findViewById(R.id.ding_timer_icon);
        timerTimeView = rootView.findViewById(R.id.ding_timer_time);
        commentContainer = rootView
                .findViewById(R.id.ding_detail_comment_container);
    }

    @Override
    public void setPresenter(DingDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setData(final DingListItemVO item) {
        super.setData(item);
        if (dingItem != null) {
            DingItemStore.getInstance().remove(dingItem.dingId);
        }
        dingItem = item;
        // Registers the item under its dingId while this view is alive; d() removes the same key.
        DingItemStore.getInstance().put(item.dingId,item);
        // For a sent ding the displayed name becomes the localized label for the current user.
        // That label is also written into the item, so later readers of the same object see it
        // too.
        if (item.isSent) {
            senderName.setText(activity.getString(R.string.me));
            item.senderName = activity.getString(R.string.me);
            // 发件人头像为空时，默认取当前用户头像
            if (TextUtils.isEmpty(item.senderAvatar) && TextUtils.equals(item.sourceId, LoginManager.getInstance().getCurrentUid())) {
                // This fallback is reached only when sourceId also matches the logged-in uid.
                item.senderAvatar = LoginManager.getInstance().getCurrentUser().avatar;

            }
            senderOrgName.setVisibility(View.GONE);
        } else {
            senderName.setText(item.senderName);
            senderOrgName.setText(item.senderOrgName);
        }
        senderAvatar.b(item.senderName, item.senderAvatar);
        // The lambda captures this item, so a later rebind replaces it with a listener for the new
        // sender.
        senderAvatar.setOnClickListener(view -> openSenderProfile(item, view));
        if (item.isSent) {
            senderName.setText(activity.getString(R.string.me));
            senderOrgName.setVisibility(View.GONE);
        } else {
            senderName.setText(item.senderName);
            senderOrgName.setText(item.senderOrgName);
            senderOrgName.setVisibility(View.VISIBLE);
        }

        String createTimeText = DingDetailUtils.formatTime(item.createTime);
        createTimeView.setText(createTimeText);

        // A ding with status "schedule" has not been sent yet, so its scheduled time goes to the
        // timer row and the comment area is hidden. Otherwise, an item with "schedule" among its
        // additionalTypes shows scheduleTime in place of the create time.
        if (TextUtils.equals("schedule",item.dingStatus)) {
            timerTimeView.setText(DingDetailUtils.formatTime(item.scheduleTime));
            timerIcon.setVisibility(View.VISIBLE);
            timerTimeView.setVisibility(View.VISIBLE);
            commentContainer.setVisibility(View.GONE);
        } else {
            if (item.additionalTypes != null && item.additionalTypes.contains("schedule")) {
                createTimeView.setText(DingDetailUtils.formatTime(item.scheduleTime));
            }
            timerIcon.setVisibility(View.GONE);
            timerTimeView.setVisibility(View.GONE);
            commentContainer.setVisibility(View.VISIBLE);
            DingDetailUtils.bindCommentView(
                    commentContainer, item, View.GONE);
        }

        // Cleared first because bindContent inflates by appending. Without this, a second bind
        // would show the old and new content together.
        if (contentContainer != null) {
            contentContainer.removeAllViews();
        }
        bindContent(item);

        bindSource(item);

        String allReadText = activity.getString(R.string.ding_all_read);

        // Counts receivers whose readStatus is exactly "unread"; any other status counts as read.
        // For example, three receivers marked unread, read, unread give unReadCount 2 and the
        // partial-read text formatted with 2.
        if (item.receiverList != null && item.receiverList.size() > 0) {
            receiverSourceView.setVisibility(View.VISIBLE);
            receiverReadStatusView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ding_detail_morestatus).setVisibility(View.VISIBLE);
            int unReadCount = 0;
            for (int i = 0; i < item.receiverList.size(); i++) {
                DingModel.Target target = item.receiverList.get(i);
                // The current user's entry is relabelled in place. If that user is the first
                // receiver, the text below shows the localized self label.
                if(LoginManager.getInstance().getCurrentUser().userId.equals(target.userId)) {
                    target.userName = activity.getString(R.string.me);
                }
                if ("unread".equals(target.readStatus)) {
                    unReadCount++;
                }
            }
            String unReadText;
            if (unReadCount > 0) {
                unReadText = String.format(
                        activity.getString(R.string.ding_partial_read),
                        unReadCount);
            } else {
                unReadText = allReadText;
            }
            receiverReadStatusView.setText(unReadText);

            // Only the first receiver is named. With several receivers, the total count is passed
            // as a string beside that name, so five receivers yield the first name and "5".
            String receiver0 = item.receiverList.get(0).userName;
            if (item.receiverList.size() == 1) {
                receiverSourceView
                        .setText(String.format(activity.getString(R.string.ding_detail_receiver), receiver0));
            } else {
                receiverSourceView
                        .setText(String.format(activity.getString(R.string.ding_detail_receiverss), receiver0,
                                item.receiverList.size() + ""));
            }
        } else {
            // With no receivers, the receiver row and the more-status view are hidden. The click
            // listeners below are still attached.
            receiverSourceView.setVisibility(View.GONE);
            receiverReadStatusView.setVisibility(View.GONE);
            rootView.findViewById(R.id.ding_detail_morestatus).setVisibility(View.GONE);
        }

        receiverReadStatusView.setOnClickListener(this);
        receiverSourceView.setOnClickListener(this);

        // A tap on the comment container goes to onClick, which opens the comment page.
        ViewClickBinder.bind(commentContainer, this);
    }

    /**
     * The view argument is not read. Navigation uses the sender's uid, passed as staffId.
     */
    private static void openSenderProfile(final DingListItemVO item, View view) {
        Router.getInstance().build("/user/profile.html").withString("staffId", item.senderUid).navigation();
    }

    /**
     * Inflates the attachment layout into contentContainer, after whatever it already holds.
     */
    public void addAttachmentLayout() {
        LayoutInflater.from(activity).inflate(R.layout.ding_detail_attachment_view_ding, contentContainer);
    }

    /**
     * DingDetailUtils sets the text and visibility. The click listener is added only when the view
     * exists, and onClick then opens the source message.
     */
    private void bindSource(DingListItemVO item) {
        DingDetailUtils.bindSourceView(activity, sourceView, item);

        if (sourceView != null) {
            sourceView.setOnClickListener(this);
        }
    }

    /**
     * Chooses which parts of the inflated layout stay visible according to dingContentType. A null
     * item, a null vo or an unknown type leaves the layout at its default visibility. Because a
     * parent is given, inflate returns contentContainer itself, so the lookups below search the
     * whole container and find the first matching ids; this relies on the container having been
     * emptied first.
     */
    public void bindContent(DingListItemVO item) {
        View detailView = LayoutInflater.from(activity).inflate(R.layout.ding_detail_attachment_view_ding, contentContainer);
        TextView textView = detailView.findViewById(R.id.content_tv);
        TaurusPageableRecyclerView attachmentListRecyclerView = detailView.findViewById(R.id.attachment_list_recycler_view);
        LinearLayout detailContainer = detailView.findViewById(R.id.detail_container);
        if (item != null && item.vo != null ) {
            // Each case casts vo to the subtype for its content type. A vo of another class throws
            // ClassCastException.
            switch (item.dingContentType) {
                case "text":
                    attachmentListRecyclerView.setVisibility(View.GONE);
                    detailContainer.setVisibility(View.GONE);
                    bindTextContent(textView, (TextDing) item.vo, detailContainer);
                    break;
                // Video, space-file and attachment dings share AttachmentDing and the horizontal
                // attachment list.
                case "video":
                case "spaceFile":
                case "attachment":
                    detailContainer.setVisibility(View.GONE);
                    bindAttachments(textView, attachmentListRecyclerView, (AttachmentDing) item.vo);
                    break;
                case "voice":
                    detailContainer.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.GONE);
                    addAudioView((AudioDing) item.vo, detailContainer);
                    break;
                // File and picture dings hide the list, show a default caption and build an
                // ImagePreviewInfo for a single clickable row in detailContainer.
                case "file":
                    attachmentListRecyclerView.setVisibility(View.GONE);
                    textView.setText(DingUtils2.formatDingAlias(AppContext2.getContext().getString(R.string.ding_attachent_defaulttext)));
                    FileDing fileDing = (FileDing) item.vo;
                    ImagePreviewInfo filePreviewInfo = new ImagePreviewInfo();
                    filePreviewInfo.sourceId = item.sourceId;
                    // msgId falls back to an empty string when ext is null.
                    filePreviewInfo.msgId = null == item.ext ? "" : item.ext.msgId;
                    filePreviewInfo.fileName = fileDing.fileName;
                    filePreviewInfo.fileSize = fileDing.fileSize;
                    filePreviewInfo.url = fileDing.path;
                    // spaceId and dentryId are set only for files. addFileItem uses dentryId to
                    // choose space-file preview over opening the file directly.
                    filePreviewInfo.spaceId = fileDing.spaceId;
                    filePreviewInfo.dentryId = fileDing.dentryId;
                    filePreviewInfo.contentType = item.dingContentType;
                    addFileItem(filePreviewInfo, detailContainer);
                    break;
                case "picture":
                    attachmentListRecyclerView.setVisibility(View.GONE);
                    textView.setText(DingUtils2.formatDingAlias(AppContext2.getContext().getString(R.string.ding_attachent_defaulttext)));
                    ImageDing imageMessage = (ImageDing) item.vo;
                    ImagePreviewInfo imagePreviewInfo = new ImagePreviewInfo();
                    imagePreviewInfo.sourceId = item.sourceId;
                    imagePreviewInfo.msgId = null == item.ext ? "" : item.ext.msgId;
                    // Pictures have no file name here, so one is built from msgId plus ".jpg",
                    // which also gives addFileItem a type to show. For example, msgId "42" gives
                    // "42.jpg" and type JPG; an empty msgId gives ".jpg", which shows an empty
                    // name with type JPG.
                    imagePreviewInfo.fileName = imagePreviewInfo.msgId + ".jpg";
                    imagePreviewInfo.fileSize = imageMessage.fileSize;
                    imagePreviewInfo.url = imageMessage.path;
                    imagePreviewInfo.contentType = item.dingContentType;
                    addFileItem(imagePreviewInfo, detailContainer);
                    break;
                default:
                    break;
            }
        }
    }

    private void bindTextContent(TextView textView, TextDing textDing, ViewGroup detailContainer) {
        // Emoji rendering is switched on before the text is set, so the text is rendered with it.
        // Link handling is then applied to the same text.
        if (textView instanceof EmojiconTextView) {
            ((EmojiconTextView)textView).setEmotionEnabled(true);
        }
        textView.setText(textDing.text);
        // The TextView's context is cast to Activity. Views here are inflated from activity, so
        // the cast holds for them.
        DingDetailUtils.bindTextLinks((android.app.Activity) textView.getContext(), textView, textDing.text);
    }

    private void addFileItem(final ImagePreviewInfo imagePreviewInfo, ViewGroup parent) {
        // Inflated with a parent, so fileItem is the parent itself and the lookups return the
        // first matching ids in it. Each container gets at most one file row here.
        View fileItem = LayoutInflater.from(activity).inflate(R.layout.ding_detail_attalist_item_ding, parent);

        TextView tvName = fileItem.findViewById(R.id.ding_attachment_name);
        TUrlImageView ivIcon = fileItem.findViewById(R.id.ding_attachment_icon);
        TextView tvType = fileItem.findViewById(R.id.ding_attachment_type);

        // When the name is empty, nothing is set and no click listener is added.
        if(!TextUtils.isEmpty(imagePreviewInfo.fileName)) {
            // Splits on literal dots. "report.v2.pdf" gives three parts, so the name shows
            // "report.v2" (everything before the last dot) and the type shows "PDF". "README"
            // gives one part and gets the unknown-type label, and so does "file.", because split
            // drops the trailing empty part.
            String [] tmp = imagePreviewInfo.fileName.split("\\.");
            if(tmp.length > 1) {
                tvName.setText(imagePreviewInfo.fileName.substring(0,imagePreviewInfo.fileName.lastIndexOf(".")));
                tvType.setText(tmp[tmp.length-1].toUpperCase());
            } else {
                tvName.setText(imagePreviewInfo.fileName);
                tvType.setText(activity.getString(R.string.ding_attachent_type_unknow));
            }
            // The icon is chosen from the full name, extension included.
            ivIcon.setImageResource(DingUtils2.getFileIconRes(imagePreviewInfo.fileName));

            fileItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entries with a dentryId open through space-file preview with their spaceId.
                    // All others, including every picture, go to DingDetailUtils.openFile.
                    if (!TextUtils.isEmpty(imagePreviewInfo.dentryId)
                            && !TextUtils.isEmpty(imagePreviewInfo.dentryId)) {
                        DingUtils2.previewSpaceFile(imagePreviewInfo.dentryId, imagePreviewInfo.spaceId, imagePreviewInfo.fileName, imagePreviewInfo.fileSize);
                    } else {
                       DingDetailUtils.openFile(activity,imagePreviewInfo);
                    }

                }
            });
        }
    }

    private void openImage(final ImagePreviewInfo imagePreviewInfo) {
        String cid = imagePreviewInfo.sourceId;
        String msgId = imagePreviewInfo.msgId;

        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(msgId)) {
            ToastUtil.a(activity, activity.getString(R.string.ding_detail_open_fail));
            TaurusLogger3.warn(TAG, "openImage failed: cid or msgId is empty");
            return;
        }
        long msgIdL =0L;
        try {
            msgIdL = Long.parseLong(msgId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        DingUtils2.getMessageById(cid, msgIdL, new ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                showPreview(message);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                handleError(errorInfo);
            }

            private void handleError(ErrorInfo errorInfo) {
                TaurusLogger3.error(TAG, "getMessage failed: errorcode:" + errorInfo.code + ";errormsg+" + errorInfo.message);
            }

            private void showPreview(Message message) {

                new DingDocumentPreviewHelper(activity, imagePreviewInfo.url + "&bizType=ding", imagePreviewInfo.fileName, imagePreviewInfo.fileSize, message).a();
            }
        });

    }
    private void addAudioView(final AudioDing audioDing, ViewGroup detailContainer) {
        // Inflates the audio row into detailContainer and looks its views up there. Playback
        // progress starts at 0.
        View.inflate(activity, R.layout.ding_audio_message_view_ding, detailContainer);

        audioPlayButton = (ImageView) detailContainer.findViewById(R.id.ding_audio_play_btn);
        audioTrackView = (DingAudioTrackView) detailContainer.findViewById(R.id.ding_audio_track_view);
        TextView audioDuration = (TextView) detailContainer.findViewById(R.id.ding_audio_duration);

        // Widens the play button's tap area by 10 through the helper.
        DingDetailUtils.expandTouchArea(audioPlayButton, 10);

        audioItem = new AudioPlayState(audioDing, 0);

        audioPlayButton.setOnClickListener((view) -> onAudioPlayClick(view));

        // Duration is stored in milliseconds and shown in whole seconds by integer division, so
        // 12500 becomes 12. Any backslash in the format string is replaced by a double quote
        // before formatting.
        audioDuration.setText(String.format(audioDuration.getContext().getString(R.string.audio_duration_format).replace("\\", "\""), (audioDing.duration / 1000L)));
    }

    private void onAudioPlayClick(View view) {
        // The button's selected state follows this toggle. Any status other than 1 first calls
        // pauseAudio, then starts this item's audio.
        int playStatus = DingAudioPlayer.getInstance().getPlayState();
        // 1 表示正在播放
        if (playStatus == 1) {
            audioPlayButton.setSelected(false);
            stopAudio();
        } else {
            pauseAudio();
            audioPlayButton.setSelected(true);
            startAudio(audioItem);
        }
    }

    private void stopAudio() {
        DingAudioPlayer.getInstance().stop();
    }

    private void pauseAudio() {
        DingAudioPlayer.getInstance().reset();
    }

    private void startAudio(AudioPlayState voiceItem) {
        // The callback updates the same AudioPlayState and track view. Only the progress callback
        // and onComplete act; the other overrides are empty.
        DingAudioPlayer.getInstance().play(voiceItem.audio, new DingAudioPlayer.PlayListener() {
            @Override
            public void onProgress(Object audio, int currentPosition, int duration) {
                // Progress is a whole percentage: position 3000 of duration 12000 gives
                // 3000*100/12000 = 25. Float arithmetic avoids int overflow in the multiply. A
                // duration of 0 gives NaN or infinity, which the int cast turns into 0 or
                // Integer.MAX_VALUE.
                voiceItem.progress = (int) (currentPosition * 100.0f / duration);
                audioTrackView.setProgress(voiceItem.progress);
            }

            @Override
            public void onComplete(Object audio) {
                // Clears the play button's selected state.
                audioPlayButton.setSelected(false);
            }

            @Override
            public void onStart(Object audio) {

            }

            @Override
            public void onError(Object audio, int code) {

            }

            @Override
            public void onPause(Object audio) {

            }

            @Override
            public void onStop(Object audio) {

            }
        });
    }

    /**
     * A margin decoration is added on every call, so binding the same RecyclerView twice would
     * stack the spacing. bindContent always supplies a freshly inflated list.
     */
    public void bindAttachments(TextView textView, TaurusPageableRecyclerView attachmentListView, AttachmentDing attachmentDing) {
        // 正文内容
        textView.setText(attachmentDing.text);
        // 4dp is converted to pixels for the current density and used as the decoration's last two
        // margins.
        int padding = DensityUtil2.dp2px(activity, 4.0f);
        attachmentListView.addItemDecoration(new DingListItemMarginDecoration(0, 0, padding, padding));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        // 设置RecyclerView 布局
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        attachmentListView.setLayoutManager(linearLayoutManager);
        // 设置Adapter
        DingAttachmentAdapter adapter = new DingAttachmentAdapter(activity, attachmentDing.attachments);
        attachmentListView.setAdapter(adapter);
        // A tap opens the attachment through space-file preview using its dentry, space, name and
        // size. A null attachment is ignored.
        adapter.setListener(new OnAttachmentClickListener() {
            @Override
            public void onAttachmentClick(int position, DingAttachment dingAttachment) {
                if (null != dingAttachment) {
                    DingUtils2.previewSpaceFile(dingAttachment.dentryId,dingAttachment.spaceId,dingAttachment.fileName,dingAttachment.fileSize);
                }
            }
        });
    }

    public void showMenu() {
        // Nothing is shown until an item is bound.
        if (dingItem == null) {
            return;
        }
        // For sent dings the items depend on status. Normally both recall and delete are offered.
        // A deleted ding offers only recall, and no menu appears once the recall window has
        // passed. A ding past the window, or still scheduled, offers only delete.
        if (dingItem.isSent) {
            String[] menuSents = {activity.getString(R.string.ding_oper_recall),
                    activity.getString(R.string.ding_oper_delete)};

            if ("delete".equals(dingItem.dingStatus)) {
                menuSents = new String[]{activity.getString(R.string.ding_oper_recall)};

                if (isRecallTimeout(dingItem.createTime)) {
                    return;
                }
            } else if (isRecallTimeout(dingItem.createTime) || TextUtils.equals("schedule",dingItem.dingStatus))  {
                menuSents = new String[]{activity.getString(R.string.ding_oper_delete)};
            }
            // A new dialog is created each time, so its items match the current status.
            sentMenu = new ActionSheetDialog((FragmentActivity) activity,
                    "", menuClickListener);
            sentMenu.setItems(menuSents, Gravity.CENTER);
            sentMenu.show();
        } else {
            if (receivedMenu == null) {
                String[] menuReceived = {activity.getString(R.string.ding_oper_delete)};

                receivedMenu = new ActionSheetDialog((FragmentActivity) activity,
                        "", menuClickListener);
                receivedMenu.setItems(menuReceived, Gravity.CENTER);
            }
            receivedMenu.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ding_receiver_source || id == R.id.ding_receiver_read_status) {
            // If setPresenter(presenter) has not run, the presenter is null and the tap does nothing.
            if (presenter != null) {
                presenter.jumpToDetail(dingItem);
            }
        } else if (id == R.id.ding_source) {
            // The source message opens only when the item has ext with a non-empty msgId.
            if (dingItem != null && dingItem.ext != null) {
                if (!TextUtils.isEmpty(dingItem.ext.msgId)) {
                    DingDetailUtils.openSourceMessage((Context) activity, dingItem.sourceId, dingItem.ext.msgId);
                }
            }
        } else if (id == R.id.ding_detail_comment_container) {
            // The comment page opens only when a web container service is registered and an item
            // is bound. If a presenter is present, it first receives a DING_DETAIL_COMMENT_CLICK
            // event.
            TaurusWebContainer webContainer = ServiceLocator2.getService(TaurusWebContainer.class);
            if (webContainer != null && dingItem != null) {
                if(presenter !=null) {
                    ContactSelectEvent selectEvent = new ContactSelectEvent<>("DING_DETAIL_COMMENT_CLICK");
                    presenter.dispatchEvent(selectEvent);
                }
                try {
                    // The URL is the configured comment page with the dingId as a query parameter.
                    // Any exception from the call is logged and swallowed, and the current page
                    // stays.
                    webContainer.replacePage(activity, ConfigResolver.getString(R.string.dingCommentPageUrl) + "?dingId=" + dingItem.dingId);
                } catch (Exception e) {
                    TaurusLogger3.error(TAG, "openDingComment failed: check url");
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isRecallTimeout(long createTime) {
        return false;
    }

    public void closeActivity() {
        // Finishes the host activity unless it is already destroyed.
        if (!activity.isDestroyed()) {
            activity.finish();
        }
    }

    @Override
    public void d() {
        // Runs the base teardown, calls pauseAudio, then removes the entry that setData(item) registered
        // under this dingId.
        super.d();
        pauseAudio();
        if (dingItem != null) {
            DingItemStore.getInstance().remove(dingItem.dingId);
        }

    }

    @Override
    public View getContentView() {
        return rootView;
    }

    /** The Android view of this component, as the presenter reaches it for a context. */
    public View getView() {
        return rootView;
    }

    public void bindItem(DingListItemVO item) {
        setData(item);
    }

    public void showLoading() {
        rootView.findViewById(R.id.ding_detail_loading).setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        rootView.findViewById(R.id.ding_detail_loading).setVisibility(View.GONE);
    }

    /**
     * 通知钉列表刷新并关闭页面
     */
    public void refreshAndClose() {
        // Nothing is sent or finished when the activity is already destroyed. The broadcast action
        // is "dinglist_refresh".
        if (!activity.isDestroyed()) {
            Intent intent = new Intent();
            intent.setAction("dinglist_refresh");

            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

            activity.finish();
        }
    }
    /**
     * Set on DingAttachmentAdapter in bindAttachments, and receives the tapped index with its
     * attachment.
     */
    interface OnAttachmentClickListener {
        void onAttachmentClick(int position, DingAttachment dingAttachment);
    }
}
