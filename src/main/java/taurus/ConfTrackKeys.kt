/*
 * Collects the fixed strings used as tracking event names, page names, spm identifiers, dimension
 * keys and dimension values for the conference, call, sharing, waiting-room, beauty and live
 * screens, along with one helper that commits a function-invocation record. Everything sits on a
 * single stateless object, so there is no mutable state to share and no call order to respect.
 * Other code passes these constants to its own tracking calls. The only call made here is
 * reportFunctionInvoke, which builds a DimensionValueSet with a single name entry, pairs it with
 * an empty MeasureValueSet and hands both to StatTracker.commit. Every value is a const val, so
 * the compiler copies it into each caller.
 */
package taurus

import com.alibaba.mtl.appmonitor.model.DimensionValueSet
import com.alibaba.mtl.appmonitor.model.MeasureValueSet

object ConfTrackKeys {
    /**
     * The string literal is what gets recorded, not the Kotlin identifier. Renaming an identifier
     * is harmless, but editing a literal changes the recorded event. Because const vals are copied
     * into callers at compile time, callers compiled earlier keep the old string until they are
     * rebuilt.
     */
    const val cancelCreate = "cancel_create"
    const val confPreJoin = "conf_pre_join"
    /**
     * Spm values are opaque identifier strings that nothing in this object checks or parses. Copy
     * them character for character. A changed or shortened spm is still a valid constant and will
     * compile without any error.
     */
    const val cancelCreateSpm = "a21hs.b10443030"

    //视频会议性能
    const val joinConf = "join_conf"
    const val cancelJoin = "cancel_join"
    const val controlMicJoin = "control_mic_join"
    const val controlSpeakerJoin = "control_speaker_join"
    const val controlCameraJoin = "control_camera_join"

    //投屏音频
    const val screencastAudioShow = "videoconf_screencast_audio_show"
    const val screencastAudioOpen = "videoconf_screencast_audio_open"
    const val screencastAudioStop = "videoconf_screencast_audio_stop"
    const val screencastAudioOpenSuccess = "videoconf_screencast_audio_open_success"
    const val screencastAudioOpenFail = "videoconf_screencaste_audio_open_fail"

    //ui
    const val runningGallery = "conf_running_gallery"
    const val runningGallerySpm = "a21hs.b14390393"
    const val runningSpeaker = "conf_running_speaker"
    const val runningSpeakerSpm = "a21hs.b14489169"

    const val runningP2p = "conf_running_p2p"
    const val runningP2pSpm = "a21hs.b33362250"
    const val runningSingleView = "conf_runing_single_view"
    const val runningSingleViewSpm = "a21hs.14522211"

    /**
     * confManagerPage and confManagerMenu hold the same conf_manager string as this constant. An
     * event recorded with any of the three is therefore identical, and only the separate spm
     * constants (confManagerSpm and confManagerMenuSpm) differ between them.
     */
    const val confManager = "conf_manager"
    const val confManagerSpm = "a21hs.b1884071"

    const val closeManager = "close_manager"
    const val lockConf = "lock_conf"
    const val hostManageConf = "host_manage_conf"
    /**
     * The values confIdKey, confTypeKey, uidKey, audioTypeKey, modeKey, typeKey, cameraDurationKey
     * and confDurationKey share a Key suffix in their identifiers. None of their strings repeats
     * an event name elsewhere in this object.
     */
    const val confIdKey = "conf_id"

    //click
    const val confFloatView = "conf_float_view"// 点击浮窗
    const val minifyWindow = "minify_window" // 点击最小化
    const val confManagerPage =
        "conf_manager"// 与confManager值相同
    const val controlMic = "control_mic"
    const val controlSpeaker = "control_speaker"
    const val controlHangup = "control_hangup"
    const val controlCamera = "control_camera"
    const val controlMember = "control_member"
    const val controlBeauty = "control_beauty"
    const val controlNoiseSuppress = "control_noise_suppress"
    const val switchCamera = "switch_camera"
    const val screenShare = "screen_share"
    const val screenShareIKnow = "screen_share_i_know"
    const val screenShareNotShow = "screen_share_not_show"
    const val displayMode = "display_mode"
    const val muteSelf = "mute_self"
    const val cancelMuteSelf = "cancel_mute_self"

    /**
     * This value is the snake_case mute_all. muteAllButton further down holds the camelCase
     * muteAll, and muteAllConfirmed is yet another string. The three similar identifiers are
     * recorded as three distinct values, so choose by the literal the receiving side expects.
     */
    const val muteAll = "mute_all"
    const val cancelMuteAll = "cancel_mute_all"

    //菜单，会议成员 menuName
    const val menuMuteAll = "menu_mute_all"
    const val menuForceMuteAll = "menu_force_mute_all"
    const val callAll = "call_all"
    const val inviteMember = "invite_member"

    const val meetingInfo = "meeting_info"

    const val switchAudioBizCall = "swith_audio_biz_call"

    /**
     * backButton, defined further down, holds the same back string. The two constants are
     * interchangeable in what gets recorded, so changing one literal without the other would split
     * a single event into two.
     */
    const val backAction = "back"

    const val shareConf = "share_conf"


    //分享界面
    const val joinedList = "joined_list"
    const val notJoinedList = "not_joined_list"
    const val confShareWeixin = "conf_share_weixin"//share way weixin
    const val confShareDingtalk = "conf_share_dingtalk"//share way dingtalk
    const val confShareQq = "conf_share_qq"//share way qq
    const val confShareSms = "conf_share_sms"//share way sms
    const val confShareCopy = "conf_share_copy"//share way copy
    const val confSaveQrcode = "conf_save_qrcode" //share way saveQrcode
    const val confShareQrcodePic = "conf_share_qrcode_pic" //share way sharePic
    const val confSaveQrcodePic = "conf_save_qrcode_pic" //share way SaveQrcodePic


    //过程中的演播室菜单
    const val confManagerMenu = "conf_manager"
    const val confManagerMenuSpm = "a21hs.14491305"


    //安全会议-禁止会中非主/副持人共享屏幕
    const val forbidShareScreenExceptHost = "forbid_share_screen_except_host"

    const val confLaboratory = "conf_laboratory"
    const val confLaboratorySpm = "a21hs.14534713"
    const val closeLaboratory = "close_laboratory"

    //来电界面
    const val confCalling = "conf_calling"
    const val confCallingSpm = "a21hs.b1925368"
    const val confIncoming = "conf_incoming"
    const val confIncomingSpm = "a21hs.b1998091"
    const val accept = "accept"
    /**
     * audioAccept and videoAccept are snake_case strings. audioAcceptTap and videoAcceptTap near
     * the end hold the camelCase audioAccept and videoAccept, so the two sets are distinct values
     * even though their identifiers look alike.
     */
    const val audioAccept = "audio_accept"
    const val videoAccept = "video_accept"
    const val hangup = "hangup"
    const val hangupSpm = "a21hs.b2125478"

    const val confTypeKey = "conf_type"
    const val summaryCameraDuration = "summary_camera_duration"//摄像头开启累计时长


    //正在召开的会议列表，点击进入
    const val clickRunningConf = "click_running_conf"


    const val contact = "contact"

    //业务电话
    const val voiceCallConfWaiting = "VoiceCall_Conf_Waiting"
    const val voiceCallConfWaitingSpm = "a21hs.b90889595"//业务电话会议等待
    //业务电话会议
    const val voiceCallConf = "VoiceCall_Conf"
    const val voiceCallConfSpm = "a21hs.b61690635" //业务电话会议
    const val addPeople = "add_people"
    const val showEndPage = "show_end_page"
    const val showBizCall = "show_biz_call"
    const val showNormalCall = "show_normal_call"
    const val clickBizCall = "click_biz_call"
    const val clickNormalCall = "click_normal_call"
    const val closeEndPage = "close_end_page"


    //业务电话邀请通知弹窗
    const val voiceCallAnswer = "VoiceCall_Answer"
    const val voiceCallAnswerSpm = "a21hs.b87674361"


    //电话转视频会议
    const val voiceCallToTeleWaiting = "VoiceCall_ToTele_Waiting"
    const val voiceCallToTeleWaitingSpm = "a21hs.b57277346"
    const val voiceCallToTeleConf = "VoiceCall_ToTele_Conf"
    const val voiceCallToTeleConfSpm = "a21hs.b57527568"
    const val voiceCallToTeleDialpad = "VoiceCall_ToTele_Dialpad"
    const val voiceCallToTeleDialpadSpm = "a21hs.b57490641"


    //视频电话
    const val videoCallWaiting = "VideoCall_Waiting"
    const val videoCallWaitingSpm = "a21hs.b72551821"
    const val videoCallConf = "VideoCall_Conf"
    const val videoCallConfSpm = "a21hs.b71147656"

    const val doneAction = "done"

    //虚拟背景
    const val clickPicture = "clickPicture"
    const val clickNone = "clickNone"
    const val addAction = "add"
    const val limit = "limit"

    const val downloadPicture = "downloadPicture"
    const val setVirtualBackground = "setVirtualBackground"


    const val virtualBackgroundGuid = "virtual_background_guid"
    const val virtualBackgroundSet = "virtual_background_set"
    const val virtualBackgroundItem = "virtual_background_item"
    const val virtualBackgroundRunning =
        "virtual_background_running"


    //脸美肤
    const val setFaceBeauty = "setFaceBeauty"


    //更多操作
    const val moreOperation = "more_operation"

    //免提
    const val turnOnSpeaker = "turnOnSpeaker"//打开
    const val turnOffSpeaker = "turnOffSpeaker"//关闭

    /**
     * Member actions in this block are snake_case. Similar-sounding camelCase entries later, such
     * as tapUser, inviteUser and managePtsp, are different strings and are not substitutes for
     * these.
     */
    const val muteMember = "mute_member"
    const val removeMember = "remove_member"
    const val recallMember = "recall_member"

    const val callTeleNumber = "callTeleNumber"
    const val focusMember = "focus_member"
    const val unFocusMember = "un_focus_member"
    const val setHost = "set_host"
    const val setCohost = "set_cohost"
    const val removeCohost = "remove_cohost"
    const val stickyMember = "sticky_member"
    const val actionCancel = "action_cancel"
    const val leave = "leave"
    const val terminate = "terminate"

    /**
     * uidKey is the lone Key-suffixed entry in this long run. The camelCase tap, switch, create
     * and select values that follow it are event names, not keys.
     */
    const val uidKey = "uid"
    const val tapMissedCall = "tapMissedCall"
    const val tapRecord = "tapRecord"
    const val tapRecordDetail = "tapRecordDetail"
    const val tapRecordAvatar = "tapRecordAvatar"
    const val switchToCall = "switchToCall"
    const val switchToConf = "switchToConf"
    const val tapOngoingMeeting = "tapOngoingMeeting"
    const val tapOngoingLiving = "tapOngoingLiving"
    const val openSettings = "openSettings"
    const val exportPtcpts = "exportPtcpts"
    const val more = "more"
    const val delete = "delete"
    const val deleteConfirmed = "deleteConfirmed"
    const val callPhone = "callPhone"
    const val callTele = "callTele"
    const val search = "search"
    const val openDialpad = "openDialpad"
    const val selectMeetingMode = "selectMeetingMode"
    const val selectClassMode = "selectClassMode"
    const val createOnlineClass = "createOnlineClass"
    const val createLive = "createLive"
    const val pass = "pass"
    const val managePtsp = "managePtsp"
    const val end = "end"
    const val endConfirmed = "endConfirmed"
    const val virtualBackground = "virtualBackground"
    const val videoCallAnswer = "VideoCall_Answer"
    const val videoCallAnswerSpm = "a21hs.b71027167"
    const val onlineService = "online_service"
    const val menuRunningConfShow = "menu_running_conf_show"
    const val menuRunningConfClick = "menu_running_conf_click"
    const val menuRunningConMoreShow = "menu_running_con_more_show"
    const val menuRunningConMoreClick = "menu_running_con_more_click"
    const val switchToCloudCall = "switch_to_cloud_call"
    const val createCloudCall = "create_cloud_call"

    const val addPtcpts = "addPtcpts"
    const val addStudents = "addStudents"

    const val startMeeting = "startMeeting"
    const val startClass = "startClass"
    const val help = "help"
    const val stopVideo = "stopVideo"
    const val startVideo = "startVideo"
    /**
     * The value is the camelCase switchCamera, while switchCamera defined above holds
     * switch_camera. The same control used from the menu and from the button is therefore recorded
     * under two separate strings.
     */
    const val switchCameraMenu = "switchCamera"
    const val unmuteMyself = "unmuteMyself"
    const val muteMyself = "muteMyself"
    const val historicalMeetings = "historicalMeetings"
    const val enterId = "enterId"
    const val joinMeeting = "joinMeeting"
    const val close = "close"
    /**
     * A const val may interpolate only other compile-time constants. The template therefore
     * resolves during compilation to more-close, built from close defined just above. If close
     * ever stopped being const, this line would fail to compile.
     */
    const val moreClose = "more-$close"
    const val openAction = "open"
    const val closeCallAllUnjoinedTips = "closeCallAllUnjoinedTips"
    const val reviewPtsps = "reviewPtsps"
    const val startAgain = "startAgain"
    const val clickChatRecord = "clickChatRecord"
    const val invite = "invite"
    const val inviteAll = "inviteAll"
    const val muteAllButton = "muteAll"
    const val unmuteAll = "unmuteAll"
    const val muteAllConfirmed = "muteAllConfirmed"
    const val tapUser = "tapUser"
    const val tapUserAvatar = "tapUserAvatar"
    const val inviteUser = "inviteUser"
    /**
     * Values beginning with Inmeeting_ spell the screen and control path inside the string itself.
     * None of them has a spm constant in this object, so the long literal alone identifies the
     * event.
     */
    const val participantsCancelCall = "Inmeeting_menu_bar_paticipants_cancel_call"
    const val switchScToJoined = "switchSCToJoined"
    const val switchScToUnjoined = "switchSCToUnjoined"
    /**
     * Expose- values sit beside tap values that lack the prefix. For example,
     * Expose-callAllUnjoinedTips and callAllUnjoinedTips, or Expose-addPtcptsTips and
     * addPtspsTips, are separate strings, so showing a tip and acting on it are two distinct
     * records.
     */
    const val exposeAddPtcptsTips = "Expose-addPtcptsTips"
    const val exposeCallAllUnjoinedTips = "Expose-callAllUnjoinedTips"
    const val initialPtcp = "initial-ptcp"
    const val rotateScreen = "rotateScreen"
    const val setLayout = "setLayout"
    /**
     * The _v2 suffix is part of each literal here. openVoiceModeTipsV2 and openVoiceMode are
     * therefore different events, and dropping the suffix would merge them.
     */
    const val exposeCloseVoiceModeTipsV2 = "Expose-closeVoiceModeTips_v2"
    const val exposeOpenVoiceModeTipsV2 = "Expose-openVoiceModeTips_v2"
    const val exposeRemindVoiceModeTipsV2 = "Expose-remindVoiceModeTips_v2"
    const val openVoiceModeTipsV2 = "openVoiceModeTips_v2"
    const val closeVoiceModeTipsV2 = "closeVoiceModeTips_v2"
    const val openVoiceMode = "openVoiceMode"   // tap开启语音模式
    const val leaveConfirmed = "leaveConfirmed" // tap离开会议确认
    const val maximize = "maximize"
    const val minimize = "minimize"
    const val split = "split"
    const val tapTitle = "tapTitle"
    const val tapLab = "tapLab"
    const val allowScreenShare = "allowScreenShare"
    const val preventScreenShare = "preventScreenShare"
    const val allowChangeNickname = "allowChangeNickname"
    const val preventChangeNickname = "preventChangeNickname"
    const val allowUnmuteSelf = "allowUnmuteSelf"
    const val preventUnmuteSelf = "preventUnmuteSelf"
    const val turnOffBeauty = "turnOffBeauty" // 关闭面部美容
    const val turnOnBeauty = "turnOnBeauty"   // 开启面部美容
    const val lockMeeting = "lockMeeting"     // tap开启锁会议
    const val unlockMeeting = "unlockMeeting" // tap关闭锁会议
    const val shareMeetingId = "shareMeetingId"
    const val turnOnInternalMeeting = "turnOnInternalMeeting"
    const val turnOffInternalMeeting = "turnOffInternalMeeting"
    const val callAction = "call"
    const val callConfirmed = "callConfirmed"
    const val share = "share"
    const val manageMember = "manageMember"
    const val shareMeetingIdTips = "shareMeetingIdTips"
    const val addPtspsTips = "addPtspsTips"
    const val callAllUnjoinedTips = "callAllUnjoinedTips"
    const val audioTypeKey = "audio_type"
    const val dialpadSpm = "a21hs.b90273632"
    const val missedCallList = "Meetings_Home_MissedCallList"
    const val missedCallListSpm = "a21hs.b89059412"
    const val liveActionSheet = "Live_ActionSheet"
    const val liveActionSheetSpm = "a21hs.b88911520"
    const val exposeAbnormalExit = "Page_Meetings_Expose-abnormalExit"
    const val roomSetVirtualBackground = "Meetings_Room_SetVirtualBackground"
    const val roomSetVirtualBackgroundSpm = "a21hs.b30270741"
    const val room = "Meetings_Room"
    const val roomSpm = "a21hs.b61281006"
    const val closeSpeakerFirst = "closeSpeakerFirst"
    const val openSpeakerFirst = "openSpeakerFirst"
    /**
     * This holds the same setLayout string as setLayout above, so the two are recorded
     * identically. The specific layout choices that follow each have their own value, which is
     * what distinguishes speaker, four-grid, nine-grid and picture-in-picture.
     */
    const val setLayoutItem = "setLayout"
    const val setSpeakerLayout = "setSpeakerLayout"
    const val setFourSquareGridLayout = "setFourSquareGridLayout"
    const val setNineSquareGridLayout = "setNineSquareGridLayout"
    const val setPipLayout = "setPipLayout"
    const val roomTeleAdd = "Meetings_Room_TeleAdd"
    const val roomTeleAddSpm = "a21hs.b69795766"
    const val enterTeleNumber = "enterTeleNumber"
    const val searchContacts = "searchContacts"
    const val addTeleNumber = "addTeleNumber"
    const val callTeleAction = "call" //same as callAction
    const val roomTeleAddAddTeleNumber = "Meetings_Room_TeleAdd_AddTeleNumber"
    const val roomTeleAddAddTeleNumberSpm = "a21hs.b70079885"
    const val addConfirm = "addConfirm"
    const val closeVoiceMode = "closeVoiceMode"
    const val openScreenWatermarkSet = "openScreenWatermarkSet"
    const val openScreenWatermark = "openScreenWatermark"
    const val closeScreenWatermark = "closeScreenWatermark"
    const val subtitle = "subtitle"
    const val translation = "translation"
    const val confIgnoreBatteryOpt = "confIgnoreBatteryOpt"
    const val exposeConfIgnoreBatteryOpt = "Expose-confIgnoreBatteryOpt"
    const val openVideoMirror = "openVideoMirror"
    const val closeVideoMirror = "closeVideoMirror"
    /**
     * Each Meetings_ page constant in this stretch is followed by its Spm. Page names such as
     * Meetings_Home_Call_Dialpad that have no Spm neighbour rely on dialpadSpm or on other
     * constants chosen by the caller.
     */
    const val homeV2 = "Meetings_HomeV2"
    const val homeV2Spm = "a21hs.b76902301"
    const val clickAdBanner = "clickAdBanner"
    const val createRoom = "Meetings_CreateRoom"
    const val createRoomSpm = "a21hs.b61254932"
    const val meetingId = "Meetings_MeetingId"
    const val meetingIdSpm = "a21hs.b61334034"
    const val join = "Meetings_Join"
    const val joinSpm = "a21hs.b61465664"
    const val recordDetailPage = "Page_Meetings_Home_MeetingsRecordDetail"
    const val recordDetailSpm = "a21hs.b19486909"
    const val recordDetailPtspsList = "Page_Meetings_Home_MeetingsRecordDetail_PtspsList"
    const val recordDetailPtspsListSpm = "a21hs.b19704199"
    const val homeCall = "Meetings_Home_Call"
    const val homeCallSpm = "a21hs.b90053049"
    const val homeCallDialpad = "Meetings_Home_Call_Dialpad"
    const val frontCamera = "front"
    const val shareSharingDocShareByMe = "Inmeeting_share_sharing_doc_share_by_me"
    const val roomAddActionSheet = "Meetings_Room_AddActionSheet"
    const val roomAddActionSheetSpm = "a21hs.b69270030"
    const val clickPtcpsList = "clickPtcpsList"
    const val clickTeleAdd = "clickTeleAdd"
    /**
     * securityWaitingRoomTurnOff is a prefix of the four has_people_popup values below it. A
     * receiver that matches on that prefix instead of the whole string would also count the popup
     * show, admit-all, remove-all and cancel events.
     */
    const val securityWaitingRoomTurnOn = "Inmeeting_menu_bar_security_waiting_room_turn_on"
    const val securityWaitingRoomTurnOff = "Inmeeting_menu_bar_security_waiting_room_turn_off"
    const val securityWaitingRoomTurnOffHasPeoplePopupShow =
        "Inmeeting_menu_bar_security_waiting_room_turn_off_has_people_popup_show"
    const val securityWaitingRoomTurnOffHasPeoplePopupAdmitAll =
        "Inmeeting_menu_bar_security_waiting_room_turn_off_has_people_popup_admit_all"
    const val securityWaitingRoomTurnOffHasPeoplePopupRemoveAll =
        "Inmeeting_menu_bar_security_waiting_room_turn_off_has_people_popup_remove_all"
    const val securityWaitingRoomTurnOffHasPeoplePopupRemoveCancel =
        "Inmeeting_menu_bar_security_waiting_room_turn_off_has_people_popup_remove_cancel"
    const val participantsWaitingRoomAdmit = "Inmeeting_menu_bar_paticipants_waiting_room_admit"
    const val participantsWaitingRoomRemove = "Inmeeting_menu_bar_paticipants_waiting_room_remove"
    const val participantsWaitingRoomRemoveCheckDisallowJoinAgain =
        "Inmeeting_menu_bar_paticipants_waiting_room_remove_check_disallow_join_again"
    const val participantsWaitingRoomConfirm =
        "Inmeeting_menu_bar_paticipants_waiting_room_confirm"
    const val participantsWaitingRoomBatchClick =
        "Inmeeting_menu_bar_paticipants_waiting_room_batch_click"
    const val participantsWaitingRoomAdmitAll =
        "Inmeeting_menu_bar_paticipants_waiting_room_admit_all"
    const val participantsWaitingRoomRemoveAll =
        "Inmeeting_menu_bar_paticipants_waiting_room_remove_all"
    const val participantsMoveToWaitingRoom =
        "Inmeeting_menu_bar_paticipants_click_joined_tab_participant_more_move_to_waiting_room"
    const val mainViewWaitingRoomToastAdmit = "Inmeeting_main_view_waiting_room_toast_admit"
    const val mainViewWaitingRoomToastNotNotifyAgain =
        "Inmeeting_main_view_waiting_room_toast_not_notify_again"
    const val mainViewWaitingRoomToastView = "Inmeeting_main_view_waiting_room_toast_view"
    /**
     * This string is a prefix of the mute and video variants that follow. More members of the same
     * family (video_turn_off, video_leave_meeting, minimize_window and maximize_window) appear
     * much later in the object, so search the whole object before adding a duplicate.
     */
    const val joinMeetingEnterWaitingRoom = "join_meeting_enter_waiting_room"
    const val joinMeetingEnterWaitingRoomMuteTurnOn =
        "join_meeting_enter_waiting_room_mute_turn_on"
    const val joinMeetingEnterWaitingRoomMuteTurnOff =
        "join_meeting_enter_waiting_room_mute_turn_off"
    const val joinMeetingEnterWaitingRoomVideoTurnOn =
        "join_meeting_enter_waiting_room_video_turn_on"
    const val clickPhoneContacts = "clickPhoneContacts"
    const val homeSettings = "Meetings_Home_Settings"
    const val homeSettingsSpm = "a21hs.b86265943"
    const val hideJoinLeaveToast = "hideJoinLeaveToast" // 屏蔽进出提示
    const val showJoinLeaveToast = "showJoinLeaveToast" // 开启进出提示
    const val roomSet = "Meetings_Room_Set"
    const val roomSetSpm = "a21hs.b67393872"
    const val roomSetScreenWatermark = "Meetings_Room_Set_ScreenWatermark"
    const val roomSetScreenWatermarkSpm = "a21hs.b67456575"
    const val roomPtcpsList = "Meetings_Room_PtcpsList"
    const val roomPtcpsListSpm = "a21hs.b88969478"
    const val roomDocSharing = "Meetings_Room_DocSharing"
    const val roomDocSharingSpm = "a21hs.b21217372"
    const val clickMore = "clickMore"
    const val escapeFromSharer = "escapeFromSharer"
    const val confirmBecomeSharer = "confirmBecomeSharer"
    const val backButton = "back"
    const val closeNoFollowTips = "closeNoFollowTips"
    const val endDocSharingConfirm = "endDocSharingConfirm"
    /**
     * The share-tab and sharing-doc values are long Inmeeting_ strings. shareSharingDocFollowme is
     * a prefix of shareSharingDocFollowmeStop, so starting and stopping follow-me can be told
     * apart only by exact comparison.
     */
    const val shareScreenTab = "Inmeeting_share_screen_tab"
    const val shareDocTab = "Inmeeting_share_doc_tab"
    const val shareSharingDocRefresh = "Inmeeting_share_sharing_doc_refresh"
    const val shareSharingDocFollowme = "Inmeeting_share_sharing_doc_followme"
    const val shareSharingDocFollowmeStop = "Inmeeting_share_sharing_doc_followme_stop"
    const val shareSharingDocEnd = "Inmeeting_share_sharing_doc_end"
    const val shareSharingDocFollowOthers = "Inmeeting_share_sharing_doc_follow_others"
    const val modeKey = "mode"
    /**
     * chatClick is a prefix of chatClickSend. In the same way, each chat-bullet and unmute-alert
     * setting is a turn_on and turn_off pair that differs only in its last word.
     */
    const val chatClick = "Inmeeting_menu_bar_chat_click"
    const val chatClickSend = "Inmeeting_menu_bar_chat_click_send"
    const val showChatBulletTurnOn = "Inmeeting_settings_general_show_chat_bullet_turn_on"
    const val showChatBulletTurnOff = "Inmeeting_settings_general_show_chat_bullet_turn_off"
    const val reactionEmojiClick = "Inmeeting_menu_bar_reaction_emoji_click"
    const val reactionText = "reaction_text"
    /**
     * Each reaction vibe is a complete event name of its own, and reactionText is a short
     * snake_case string unlike its Inmeeting_ neighbours. reactionEmojiClick and reactionClick
     * further down are also separate values.
     */
    const val reactionVibeApplaud = "Inmeeting_menu_bar_reaction_vibe_applaud"
    const val reactionVibeLike = "Inmeeting_menu_bar_reaction_vibe_like"
    const val reactionVibe666 = "Inmeeting_menu_bar_reaction_vibe_666"
    const val reactionVibeHeart = "Inmeeting_menu_bar_reaction_vibe_heart"
    const val statusRaiseHand = "Inmeeting_menu_bar_status_raise_hand"
    const val statusLowerHand = "Inmeeting_menu_bar_status_lower_hand"
    const val statusBeRightBack = "Inmeeting_menu_bar_status_be_right_back"
    const val statusIAmBack = "Inmeeting_menu_bar_status_I_am_back"
    const val roomConversation = "Meetings_Room_Coversation"
    const val roomConversationSpm = "a21hs.b73997344"
    const val recordDetailChatRecord = "Meetings_Home_MeetingsRecordDetail_ChatRecord"
    const val recordDetailChatRecordSpm = "a21hs.b74635721"
    const val moziFeedbackPage = "Page_Mozi_Feedback"
    const val moziFeedbackSpm = "a21hs.b33825246"
    const val confFloatIncomingPage = "Page_Conf_Float_Incoming"
    const val confFloatIncomingSpm = "a21hs.b22162149"
    const val videoAcceptTap = "videoAccept"
    const val audioAcceptTap = "audioAccept"
    const val rejectCall = "rejectCall"
    const val windowTap = "windowTap"
    const val joinMeetingEnterWaitingRoomVideoTurnOff =
        "join_meeting_enter_waiting_room_video_turn_off"
    const val joinMeetingEnterWaitingRoomVideoLeaveMeeting =
        "join_meeting_enter_waiting_room_video_leave_meeting"
    const val joinMeetingEnterWaitingRoomMinimizeWindow =
        "join_meeting_enter_waiting_room_minimize_window"
    const val joinMeetingEnterWaitingRoomMaximizeWindow =
        "join_meeting_enter_waiting_room_maximize_window"
    /**
     * unmuteRequestShowPopup is a prefix of unmuteRequestShowPopupKeepRequest. The requested_
     * values differ from the request_ values by only one letter, so copy the literals exactly when
     * adding related events.
     */
    const val unmuteRequestShowPopup =
        "Inmeeting_menu_bar_unmute_request_to_unmute_show_popup"
    const val unmuteRequestRequest =
        "Inmeeting_menu_bar_unmute_request_to_unmute_request"
    const val unmuteRequestCancel =
        "Inmeeting_menu_bar_unmute_request_to_unmute_cancel"
    const val unmuteRequestShowPopupKeepRequest =
        "Inmeeting_menu_bar_unmute_request_to_unmute_show_popup_keep_request"
    const val unmuteRequestedKeepRequest =
        "Inmeeting_menu_bar_unmute_requested_to_unmute_keep_request"
    const val unmuteRequestedRevokeRequest =
        "Inmeeting_menu_bar_unmute_requested_to_unmute_revoke_request"
    const val hostApprovedUnmuteRequestShowPopupForApplicant =
        "Inmeeting_host_approved_unmute_request_show_popup_for_applicant"
    const val hostApprovedUnmuteRequestApplicantUnmute =
        "Inmeeting_host_approved_unmute_request_applicant_unmute"
    const val hostApproveUnmuteRequestApplicantStayMuted =
        "Inmeeting_host_approve_unmute_request_applicant_stay_muted"
    const val hostReceiveUnmuteRequestToastApprove =
        "Inmeeting_host_receive_unmute_request_toast_approve"
    const val hostReceiveUnmuteRequestToastClose =
        "Inmeeting_host_receive_unmute_request_toast_close"
    const val hostReceiveUnmuteRequestToastView =
        "Inmeeting_host_receive_unmute_request_toast_view"
    /**
     * The approve and deny values come in single and all forms, plus one batch action. Each is a
     * distinct literal, so a batch approval is recorded as a different event from approving one
     * participant.
     */
    const val participantsRequestUnmuteApprove =
        "Inmeeting_menu_bar_paticipants_request_unmute_approve"
    const val participantsRequestUnmuteDeny =
        "Inmeeting_menu_bar_paticipants_request_unmute_deny"
    const val participantsRequestUnmuteBatchAction =
        "Inmeeting_menu_bar_paticipants_request_unmute_batch_action"
    const val participantsRequestUnmuteApproveAll =
        "Inmeeting_menu_bar_paticipants_request_unmute_approve_all"
    const val participantsRequestUnmuteDenyAll =
        "Inmeeting_menu_bar_paticipants_request_unmute_deny_all"
    const val showUnmuteRequestAlertTurnOff =
        "Inmeeting_settings_general_show_unmute_request_alert_turn_off"
    const val showUnmuteRequestAlertTurnOn =
        "Inmeeting_settings_general_show_unmute_request_alert_turn_on"
    const val allowParticipantChatReactionsTurnOn =
        "Inmeeting_menu_bar_security_allow_partipant_chat_reactions_turn_on"
    const val allowParticipantChatReactionsTurnOff =
        "Inmeeting_menu_bar_security_allow_partipant_chat_reactions_turn_off"
    const val reactionClick = "Inmeeting_menu_bar_reaction_click"
    const val typeKey =
        "type"

    const val privilegePurchaseSpm = "a21hs.b72280998" //会议权益购买埋点
    const val clickUpgrade = "clickUpgrade" //点击升级按钮
    const val upgradeBtnShow = "upgradeBtnShow" //升级按钮暴光


    const val confMenuNote = "conf_menu_note"
    const val confGroupPhotoStart = "conf_group_photo_start"
    const val meetingAdsPage = "Page_Meeting_Ads"
    const val meetingAdsSpm = "a213l2.b64086431"
    const val showBanner = "ShowBanner"
    const val closeBanner = "CloseBanner"
    const val clickBanner = "ClickBanner"
    const val slideUp = "slideUp"
    const val roomSetBeautyFilter = "Meetings_Room_SetBeauty_Filter"
    const val roomSetBeautyFilterSpm = "a21hs.b99749490"
    /**
     * The _new2022 values are separate strings from turnOffBeauty and turnOnBeauty above. Both
     * sets can be recorded side by side, and a count over one never includes the other.
     */
    const val turnOffBeautyNew2022 = "turnOffBeauty_new2022" // 关闭面部美容
    const val turnOnBeautyNew2022 = "turnOnBeauty_new2022"   // 开启面部美容
    const val customBeautyNew2022 = "customBeauty_new2022" // 面部美容自定义
    const val filterNew2022 = "filter_new2022" // 滤镜
    const val offFilterNew2022 = "offFilter_new2022" // 无滤镜
    //点击参会者列表静音全体取消、确定
    const val participantsMuteAllCancel = "Inmeeting_menu_bar_paticipants_mute_all_cancel"
    const val participantsMuteAllConfirm = "Inmeeting_menu_bar_paticipants_mute_all_confirm"
    const val participantsCancelSpotlight = "Inmeeting_menu_bar_paticipants_cancel_spotlight"


    //重命名 打开弹框、确定、取消
    const val participantsRename = "Inmeeting_menu_bar_paticipants_rename"
    const val participantsRenameCancel = "Inmeeting_menu_bar_paticipants_rename_cancel"
    const val participantsRenameConfirm = "Inmeeting_menu_bar_paticipants_rename_confirm"


    /**
     * Live actions use PascalCase strings such as TurnOnIM and ClickCopyURL. Letter case is part
     * of each value, so the literal must be matched exactly.
     */
    const val roomMeetingLive = "Meetings_Room_MeetingLive"
    const val roomMeetingLiveSpm = "a21hs.b63869427"
    const val clickLive = "ClickLive"
    const val startLive = "StartLive"
    const val pauseLive = "PauseLive"
    const val turnOnIm = "TurnOnIM"
    const val turnOffIm = "TurnOffIM"
    const val externalView = "ExternalView"
    const val insideView = "InsideView"
    const val clickPreview = "ClickPreview"
    const val clickCopyUrl = "ClickCopyURL"

    const val privilegePurchasePage = "Page_Privilege_Purchase"
    const val cameraDurationKey = "camera_duration"
    const val confDurationKey = "conf_duration"
    /**
     * The states are the strings 0 and 1, not numbers, which fits string dimension values such as
     * the one setValue receives below. Compare them as strings, for example value == onState,
     * rather than parsing them.
     */
    const val offState = "0"
    const val onState = "1"
    const val galleryMode = "gallery"
    const val speakerMode = "speaker"
    const val videoConfType = "videoConf"
    const val audioConfType = "audioConf"
    const val videoTalkType = "videoTalk"
    const val audioTalkType = "audioTalk"
    /**
     * Most spm constants in this object start with this string followed by a dot and a page part.
     * confSpm, for example, extends it as a21hs.b39957613.
     */
    const val appSpm = "a21hs"
    const val confSpm = "a21hs.b39957613"
    const val selectEngine = "select_engine"
    const val cancelSelect = "cancel_select"
    /**
     * confPreCreate and its Spm follow the name-then-Spm pairing used elsewhere. createConf and
     * selectMemberAndCreateConf are plain event names without an spm of their own here.
     */
    const val confPreCreate = "conf_pre_create"
    const val confPreCreateSpm = "a21hs.b40418980"
    const val createConf = "create_conf"
    const val selectMemberAndCreateConf = "select_member_and_create_conf"

    // 上报功能调用统计
    @JvmStatic
    fun reportFunctionInvoke(msg: String) {
        // Nothing is stored on the object between calls. Each call gets its own dimension set from
        // create() and fills only the name entry. For example, reportFunctionInvoke("startShare")
        // produces one dimension, name = startShare. A null passed from Java fails Kotlin's
        // parameter check before anything is committed.
        val dimension = DimensionValueSet.create()
        // name is the only dimension key, and msg is stored exactly as given. Every distinct msg
        // string therefore becomes a separate dimension value, so callers should pass a fixed
        // label rather than text that varies per call.
        dimension.setValue("name", msg)
        // The module mcs_android and the point functionInvoke are literals written here rather
        // than constants from this object. The MeasureValueSet is created empty and never filled,
        // so the committed record carries the name dimension and no measured numbers.
        StatTracker.commit(
            "mcs_android",
            "functionInvoke",
            dimension,
            MeasureValueSet.create()
        )


    }
}
