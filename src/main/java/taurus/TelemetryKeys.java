/*
 * Holds the string names used when reporting telemetry: event names, state and parameter keys, the
 * values put under those keys, page and flow names, plus one int constant. Nothing here runs;
 * other code reads these fields when building extras maps and trace calls, for example
 * HolmesUtils.errorFields, which fills errorCode and errorMsg. The receiving side sees only the
 * string values, so a field can be renamed freely, while changing a value changes what is
 * reported. Several fields in different groups hold the same value, so they act as one key in any
 * map.
 */
package taurus;

/**
 * Every member is a public static final constant set from a literal, so the Java compiler copies
 * the value into each class that reads it; after changing a value here, every reading class must
 * be recompiled or it keeps sending the old string.
 */
public class TelemetryKeys {
    /**
     * event key  *
     */
    public static final String confForeground = "conf_foreground";                                 // 会议详情回到前台
    /**
     * The event values are lower snake_case and are matched exactly, so case and spelling must
     * stay as written for the output to stay the same.
     */
    public static final String confBackground = "conf_background";                                 // 会议详情进入后台
    /**
     * lwpConnected and lwpDisconnected are two separate event names rather than one event with a
     * state value, unlike the mute and unmute state values further down.
     */
    public static final String lwpConnected = "lwp_connected";                                     // LWP 长连接连接成功
    public static final String lwpDisconnected = "lwp_disconnected";                               // LWP 长连接断开连接
    public static final String networkChange = "network_change";                                   // 网络类型变化
    public static final String screenOn = "screen_on";                                             // 屏幕亮起
    public static final String screenOff = "screen_off";                                           // 屏幕熄灭
    /**
     * Holds the same text as acceptAction in the event-params group, so an event named accept and
     * a parameter value accept cannot be told apart by the string alone.
     */
    public static final String accept = "accept";                                                  // 接听通话
    public static final String callCancel = "call_cancel";                                         // 取消通话
    public static final String callCanceled = "call_canceled";                                     // 通话已取消
    public static final String reject = "reject";                                                  // 拒绝来电
    public static final String summary = "summary";                                                // 通话总结信息
    public static final String rejected = "rejected";                                              // 通话被拒绝
    public static final String endConf = "end_conf";                                               // 结束（解散）会议
    public static final String leaveConf = "leave_conf";                                           // 离开会议
    public static final String confPreview = "conf_preview";                                       // 会议预览
    /**
     * Shares the value create with createAction; either field can be used wherever the string
     * create is expected.
     */
    public static final String create = "create";                                                  // 创建会议
    /**
     * create, createSuccess and createFailed follow a base, base_success, base_failed pattern that
     * getToken and joinConf also use; the failure key for joinConf, joinConfFailed, sits further
     * down the group.
     */
    public static final String createSuccess = "create_success";                                   // 创建成功
    public static final String createFailed = "create_failed";                                     // 创建失败
    public static final String incomingRing = "incoming_ring";                                     // 来电响铃
    /**
     * incomingTimeout (incoming_timeout) and callTimeout (call_timeout) are separate strings, so a
     * filter on one does not match the other.
     */
    public static final String incomingTimeout = "incoming_timeout";
    public static final String callTimeout = "call_timeout";                                       // 通话超时
    public static final String callBusy = "call_busy";                                             // 通话繁忙
    public static final String busying = "busying";                                                // 繁忙中
    public static final String joinConf = "join_conf";                                             // 加入会议
    public static final String joinConfSuccess = "join_conf_success";                             // 加入会议成功
    public static final String dingtalkApp = "dingtalk_app";
    public static final String closeSpeaker = "close_speaker";                                     // 关闭扬声器
    public static final String openMicrophone = "open_microphone";                                 // 打开麦克风
    public static final String closeMicrophone = "close_microphone";                               // 关闭麦克风
    public static final String openCamera = "open_camera";                                         // 打开摄像头
    public static final String closeCamera = "close_camera";                                       // 关闭摄像头
    public static final String videoDeviceChange = "video_device_change";                          // 视频设备切换
    public static final String startShareScreen = "start_share_screen";                            // 开始屏幕共享
    public static final String stopShareScreen = "stop_share_screen";                              // 结束屏幕共享
    public static final String screenShareSuccess = "screen_share_success";                        // 屏幕共享成功
    public static final String screenShareFail = "screen_share_fail";                              // 屏幕共享失败
    public static final String pushTerminate = "push_terminate";                                   // 退出推流
    public static final String evaluation = "evaluation";                                          // 用户评级
    public static final String micInit = "mic_init";                                               // 开麦调用引擎
    public static final String cameraInit = "camera_init";                                         // 开摄像头
    public static final String cameraFreezed = "camera_freezed";                                   // 摄像头停止采集
    public static final String signalStrength = "signal_strength";                                 // 信号质量变更
    /**
     * Same value, get_token, as getTokenEvent in the event-param group; either field produces
     * identical output.
     */
    public static final String getToken = "get_token";                                             // 调用申请 Token
    public static final String getTokenSuccess = "get_token_success";                             // 获取 Token 成功
    public static final String getTokenFailed = "get_token_failed";                               // 获取 Token 失败
    public static final String lwpUpload = "lwp_upload";                                           // LWP 上传
    public static final String lwpDownload = "lwp_download";                                       // LWP 下载
    public static final String lwpRtt = "lwp_rtt";                                                 // LWP RTT
    public static final String roleChange = "role_change";                                         // 用户角色变更
    /**
     * switchToRunning and switchToEnd are separate event names, not one event carrying a state
     * parameter.
     */
    public static final String switchToRunning = "switch_to_running";                              // 切换进行中
    public static final String switchToEnd = "switch_to_end";                                    // 切换到结束状态
    public static final String receiveRemoteRing = "receive_remote_ring";                          // 接受到远端对端消息 响铃
    public static final String joinConfFailed = "join_conf_failed";                                // 加入会议失败
    public static final String joinEnd = "join_end";                                               // 加入结束
    public static final String authority = "authority";                                             // 外部权限打开情况
    public static final String initState = "init_state";                                             // 初始化的值
    /**
     * These differ from confBackground and confForeground at the top of the group by their app_
     * prefix, so each pair is reported under its own name.
     */
    public static final String appBackground = "app_background";                                     // app 进入后台
    public static final String appFrontground = "app_frontground";                                  // app 回到前台

    /**
     * event-state key *
     */
    public static final String change = "change";
    /**
     * From here the values describe a state or action attached to an event rather than an event of
     * its own; most come in opposite pairs such as mute and unmute, so a consumer reads the value
     * to know which way a toggle went.
     */
    public static final String mute = "mute";                                                      // 静音
    public static final String unmute = "unmute";                                                  // 取消静音
    /**
     * mute_all is also the value of muteAllFlow in the page group, so a state of muteAll and a
     * flow of muteAllFlow produce the same text.
     */
    public static final String muteAll = "mute_all";                                               // 全体静音
    public static final String unmuteAll = "unmute_all";                                           // 取消全体静音
    public static final String muteAllForce = "mute_all_force";                                    // 全体强制静音
    public static final String focus = "focus";                                                    // 成员置顶
    public static final String setAsHost = "set_as_host";                                          // 设为主持人
    public static final String enableScreenShare = "enable_screen_share";                          // 是否允许屏幕共享
    public static final String enableChangeNickname = "enable_change_nickname";                    // 是否允许更改昵称
    public static final String lockConf = "lock_conf";                                             // 会议锁定
    public static final String invite = "invite";                                                  // 邀请成员
    public static final String kickOut = "kick_out";                                               // 踢人
    /**
     * kickOut (kick_out) and kickedOut (kicked_out) differ by two letters in the value, so both
     * strings must be matched exactly to keep the two cases apart.
     */
    public static final String kickedOut = "kicked_out";                                           // 自己被踢出
    public static final String hangup = "hangup";                                                  // 本端挂断
    /**
     * The on_ prefix in the value is the only thing that separates this string from hangup.
     */
    public static final String onHangup = "on_hangup";                                              // 对端挂断
    public static final String audioDeviceChange = "audio_device_change";                          // 音频设备变化
    /**
     * audioInterruption and appAudioInterruption are two separate values; the second carries the
     * same app_ prefix convention as appBackground.
     */
    public static final String audioInterruption = "audio_interruption";
    public static final String appAudioInterruption = "app_audio_interruption";
    /**
     * openSpeaker sits in this state group while its opposite, closeSpeaker, is among the event
     * keys above; both report as plain strings, so the group they sit in has no effect on output.
     */
    public static final String openSpeaker = "open_speaker";                                       // 打开扬声器

    /**
     * The five colla_webview_ values after conferenceApp share one prefix and differ only in the
     * last word: load, refresh, open, close and error.
     */
    public static final String conferenceApp = "conference_app";
    public static final String collaWebviewLoad = "colla_webview_load";
    public static final String collaWebviewRefresh = "colla_webview_refresh";
    public static final String collaWebviewOpen = "colla_webview_open";
    public static final String collaWebviewClose = "colla_webview_close";
    public static final String collaWebviewError = "colla_webview_error";
    /**
     * key *
     */
    public static final String layer = "layer";                                                    // 哪一层
    /**
     * This group holds the keys of extras entries, the left side of each key-value pair, rather
     * than event names; an event value from the first group may appear as the value stored under
     * event.
     */
    public static final String processUuid = "process_uuid";                                       // 唯一处理标识符
    /**
     * entryName is the only key in this group whose value is camelCase (entryName, not
     * entry_name); lookups are exact, so entry_name would not match it.
     */
    public static final String entryName = "entryName";                                            // 用户入口名称
    public static final String confId = "conf_id";                                                 // 会议 ID
    public static final String confTitle = "conf_title";                                           // 会议名称
    public static final String confBizType = "conf_biz_type";                                      // 会议类型
    public static final String cause = "cause";                                                    // 原因or理由
    /**
     * code, errorCode and endCode are three separate keys; HolmesUtils.errorFields fills errorCode
     * and errorMsg from a CallResult, never code.
     */
    public static final String code = "code";                                                      // 结果码
    public static final String errorCode = "error_code";                                           // 错误码
    public static final String errorMsg = "error_msg";                                             // 错误信息
    public static final String endCode = "end_code";                                               // 结束码
    public static final String networkType = "network_type";                                       // 网络类型
    public static final String networkConnection = "network_connection";                           // 网络连接状态
    public static final String event = "event";                                                    // 事件
    /**
     * hmsTsFix, hmsTsLocal and hmsTsOffset share the hms_ts_ prefix and are three distinct keys.
     */
    public static final String hmsTsFix = "hms_ts_fix";
    public static final String hmsTsLocal = "hms_ts_local";
    public static final String hmsTsOffset = "hms_ts_offset";                                      // 时间戳偏差
    public static final String hasVideo = "has_video";                                             // 是否含有视频
    public static final String hasAudio = "has_audio";                                             // 是否含有音频
    public static final String isCaller = "is_caller";                                             // 是否呼叫方
    public static final String p2pOppositeUid = "p2p_opposite_uid";                                // 对端 uid
    public static final String receiveRemoteJoin = "receive_remote_join";                          // 远端成员加入
    /**
     * receiveRemoteJoin and receiveRemotePublish are distinct from remoteAppJoin and remotePublish
     * in the event-param group; the receive_ prefix is part of the value.
     */
    public static final String receiveRemotePublish = "receive_remote_publish";                    // 远端Publish
    public static final String audioTalkFeedback = "audio_talk_feedback";                          // 评级反馈问题

    /**
     * Start and stop each have a plain key and a matching key with an _end suffix, so each pair
     * brackets one operation; the three share-doc-stream keys add start, pause and end.
     */
    public static final String cloudRecordStartRecord = "cloud_record_start_record";                          // 云录制开始录制
    public static final String cloudRecordStartRecordEnd = "cloud_record_start_record_end";                          // 云录制开始录制结束
    public static final String cloudRecordStopRecord = "cloud_record_stop_record";                          // 云录制停止录制
    public static final String cloudRecordStopRecordEnd = "cloud_record_stop_record_end";                          // 云录制停止录制结束
    public static final String cloudRecordRecvError= "cloud_record_recv_error";                          // 云录制接收错误
    public static final String cloudRecordShareDocStreamStart = "cloud_record_share_doc_stream_start";                          // 云录制开始共享流
    public static final String cloudRecordShareDocStreamPause = "cloud_record_share_doc_stream_pause";                          // 云录制暂停共享流
    public static final String cloudRecordShareDocStreamEnd= "cloud_record_share_doc_stream_end";                          // 云录制结束共享流

    // 文档直播
    public static final String collaBeginShareRequest = "colla_begin_share_request";                          // 开始共享请求
    /**
     * The colla_ keys follow a request and result pattern: collaBeginShareRequest with
     * collaBeginShareResult, collaJoinRequest with collaJoinResult, and
     * collaBecomePresenterRequest with collaBecomePresenterResult, each result reporting the
     * outcome of the request with the same stem.
     */
    public static final String collaBeginShareResult = "colla_begin_share_result";                          // 开始共享请求结果
    public static final String collaRecvContext = "colla_recv_context";                          // 接收到 context
    public static final String collaSendContext = "colla_send_context";                          // 发送 context
    public static final String collaRecvPush = "colla_recv_push";                          // 接收到推送
    public static final String collaJoinRequest = "colla_join_request";                          // 开始加入共享请求
    public static final String collaJoinResult = "colla_join_result";                          // 加入共享请求结果
    public static final String collaStateChanged = "colla_state_changed";                          // 共享状态变更
    public static final String collaFollowStateChanged = "colla_follow_state_changed";                          // 跟随态变化
    /**
     * collaLoadContent and collaGoBack stand alone, without request or result partners.
     */
    public static final String collaLoadContent = "colla_load_content";
    public static final String collaGoBack = "colla_go_back";
    public static final String collaBecomePresenterRequest = "colla_become_presenter_request";                              // 成为presenter请求
    public static final String collaBecomePresenterResult = "colla_become_presenter_result";       // 成为presenter请求结果
    public static final String collaApplyForceFollow = "colla_apply_force_follow";                 // apply对应的强制跟随态
    public static final String collaStopSharing = "colla_stop_sharing";                 // 结束共享

    /**
     * event-param key
     */
    public static final String owtLibrary = "owt_library";
    /**
     * Several keys in this group share a value with keys elsewhere, so two such fields written
     * into one map end up as a single entry.
     */
    public static final String uid = "uid";                                                        // 用户 ID
    public static final String remoteUid = "remote_uid";                                           // 远端 ID
    /**
     * leaveReason, hangupReason and endReason all equal reason. If two of them go into the same
     * extras map, for example leaveReason then endReason, the second put replaces the first and
     * only one reason is reported.
     */
    public static final String leaveReason = "reason";                                             // 离开会议原因
    /**
     * callState and stateName both hold state, so they collide in a map the same way the reason
     * keys do.
     */
    public static final String callState = "state";                                                // 状态
    public static final String hangupReason = "reason";                                            // 挂断原因
    public static final String participantId = "participant_id";                                   // 成员 ID
    public static final String type = "type";                                                      // 类型
    public static final String status = "status";                                                  // 状态
    public static final String strength = "strength";                                              // 强度
    public static final String publisher = "publisher";                                            // 发布者
    /**
     * times, overTimes and runningTimes are three separate counter keys.
     */
    public static final String times = "times";                                                    // 次数
    public static final String overTimes = "over_times";                                           // 超时次数
    public static final String runningTimes = "running_times";                                     // 进入 Running 次数
    /**
     * rtt is a plain parameter key, separate from lwpRtt, which is an event name.
     */
    public static final String rtt = "rtt";
    public static final String ts = "ts";                                                          // 时间戳
    public static final String remotePublish = "remote_publish";                                   // 远端流加入
    public static final String remoteAppJoin = "remote_app_join";                                  // 远端用户加入
    /**
     * Equal to getToken in the event group; one value under two field names.
     */
    public static final String getTokenEvent = "get_token";                                        // 获取 Token
    public static final String mcsJoin = "mcs_join";                                               // MCS 加入
    public static final String appJoin = "app_join";
    public static final String publish = "publish";                                                // Publish 事件
    public static final String subscribeMcu = "subscribe_mcu";                                     // Subscribe MCU
    public static final String feedbackId = "feedback_id";                                         // 用户反馈 id
    public static final String feedbackContent = "feedback_content";                               // 用户反馈信息
    /**
     * The duration keys from here down to waitingTime carry no unit in their names; durationMs,
     * later in the file, is the only key whose name states one.
     */
    public static final String pstnRingTime = "pstn_ring_time";                                    // pstn 总响铃时间
    public static final String pstnRingDuration = "pstn_ring_duration";                            // pstn 响铃时间长度
    public static final String callDuration = "call_duration";                                     // 通话总时间
    public static final String ringDuration = "ring_duration";                                     // 响铃时间
    public static final String runningDuration = "running_duration";                               // 进行中时间
    public static final String acceptDuration = "accept_duration";                                 // 接听耗时
    public static final String communicationDuration = "communication_duration";                   // 通话时间
    public static final String waitingTime = "waiting_time";                                       // 等待时间
    public static final String hasRing = "has_ring";                                               // 是否响铃
    /**
     * CPU 相关性能
     */
    public static final String cpuDevice = "cpu_device";                                            // CPU 利用率
    /**
     * CPU and memory keys come in pairs of a whole figure and a part: cpu_device with cpu_app,
     * mem_total with mem_free, mem_d_total with mem_d_use, mem_n_total with mem_n_use.
     */
    public static final String cpuApp = "cpu_app";                                                  // 本 App CPU 利用率
    /**
     * 内存相关性能
     */
    public static final String memTotal = "mem_total";                                              // 内存总量
    public static final String memFree = "mem_free";                                                // 内存可用量
    /**
     * memPhysFootprint stands alone, without a paired total.
     */
    public static final String memPhysFootprint = "mem_phys_footprint";
    /**
     * Dalvik 堆内存使用情况
     */
    public static final String memDTotal = "mem_d_total";                                           // Dalvik 总内存
    public static final String memDUse = "mem_d_use";                                               // Dalvik 已使用内存
    /**
     * 本地堆内存使用情况
     */
    public static final String memNTotal = "mem_n_total";                                           // 本地总内存
    public static final String memNUse = "mem_n_use";                                               // 本地已使用内存
    /**
     * roomId (room_id) and docRoomId (doc_room_id) are separate keys, as are groupId and
     * mcsChannelId.
     */
    public static final String roomId = "room_id";                                                 // 房间 ID
    public static final String groupId = "group_id";
    public static final String mcsChannelId = "mcs_channel_id";                                    // MCS Channel ID
    /**
     * A third field whose value is reason; see leaveReason for what happens when reason keys share
     * a map.
     */
    public static final String endReason = "reason";                                               //结束原因
    /**
     * share_screen is also the value of shareScreenFlow in the page group.
     */
    public static final String shareScreen = "share_screen";
    public static final String microphone = "microphone";
    public static final String camera = "camera";
    public static final String speaker = "speaker";
    public static final String callees = "callees";
    /**
     * callees and calleesSize are separate keys; because the extras maps here are Map<String,
     * String>, a size is put as text, for example "3".
     */
    public static final String calleesSize = "callees_size";
    public static final String mcsMetric = "mcs_metric";
    public static final String isSelfSharing = "is_self_sharing";
    public static final String isOpen = "is_open";

    /**
     * event-params-key
     */
    public static final String createAction = "create";
    /**
     * From here the constants are values placed under parameter keys, not keys; createAction and
     * acceptAction repeat the event values create and accept.
     */
    public static final String incoming = "incoming";
    public static final String disable = "disable";
    public static final String enable = "enable";
    public static final String open = "open";
    public static final String close = "close";
    /**
     * nullValue is the four-character text null, a real non-null string; it is different from a
     * Java null value, which HolmesUtils.traceWithMap and toKeyValuePairs turn into an empty
     * string.
     */
    public static final String nullValue = "null";
    public static final String begin = "begin";
    public static final String acceptAction = "accept";
    public static final String end = "end";
    public static final String output = "output";
    public static final String frontCamera = "front_camera";
    public static final String backCamera = "back_camera";
    public static final String rpc = "rpc";
    public static final String doc = "doc";
    public static final String link = "link";

    public static final String self = "self";
    public static final String others = "others";
    public static final String none = "none";
    public static final String webNotify = "web_notify";
    public static final String viewerOpenlink = "viewer_openlink";
    public static final String viewerClickFollow = "viewer_click_follow";
    public static final String forceFollow = "force_follow";
    public static final String follow = "follow";

    public static final String durationMs = "duration_ms";
    /**
     * isSuccess (is_success) and success (success) are different strings, so a consumer reading
     * one will not see the other.
     */
    public static final String isSuccess = "is_success";
    public static final String joinType = "join_type";  // 加入会议的方式
    public static final String pushChannelName = "push_channel_name";

    public static final String streamId = "stream_id";
    public static final String fileId = "file_id";
    public static final String spaceId = "space_id";
    public static final String isRestart = "is_restart";
    public static final String url = "url";
    public static final String flashSharingId = "flash_sharing_id"; // 共享会话 id
    public static final String success = "success";
    /**
     * errMsg (err_msg) differs from errorMsg (error_msg); HolmesUtils.errorFields writes
     * error_msg, never err_msg.
     */
    public static final String errMsg = "err_msg";
    public static final String sharerUid = "sharer_uid";
    public static final String stackCanBack = "stack_can_back";

    public static final String eventNamespace = "event_namespace";
    public static final String eventType = "event_type";


    /**
     * fromFlashSharingId, toFlashSharingId, from and to are four separate keys; the flash-sharing
     * pair does not match the plain from and to.
     */
    public static final String fromFlashSharingId = "from_flash_sharing_id";
    public static final String toFlashSharingId = "to_flash_sharing_id";
    public static final String from = "from";
    public static final String to = "to";

    public static final String source = "source";
    /**
     * stateName holds state, the same value as callState.
     */
    public static final String stateName = "state";
    public static final String role = "role";
    public static final String docRoomId = "doc_room_id";
    public static final String currentSharerUid = "current_sharer_uid";
    public static final String isSameContent = "is_same_content";


    public static final String videoConf = "video_conf";
    public static final String escape = "escape";
    public static final String sharer = "sharer";
    public static final String viewer = "viewer";
    public static final String load = "load";
    public static final String back = "back";
    public static final String mcsException = "mcs_exception";
    /**
     * sizeLimit is the only int among these String constants; as a compile-time constant its 24 is
     * inlined into every class that reads it.
     */
    public static final int sizeLimit = 24;
    /**
     * event-page *
     */
    public static final String audioConf = "audio_conf";                                           // 多人通话
    /**
     * videoTalk, audioTalk, cloudCall and voiceDing are separate page values, each reported under
     * its own string.
     */
    public static final String videoTalk = "video_talk";                                           // 实时音视频一对一 (视频电话)
    public static final String audioTalk = "audio_talk";
    public static final String cloudCall = "cloud_call";
    public static final String voiceDing = "voice_ding";
    public static final String classRoom = "class_room";                                           // 课堂

    /**
     * MainFlow and MetricFlow are the only PascalCase values in this group; matching is
     * case-sensitive, so mainflow would not match.
     */
    public static final String mainFlow = "MainFlow";
    public static final String metricFlow = "MetricFlow";
    /**
     * shareScreenFlow equals shareScreen (share_screen), so a flow name and a parameter key share
     * one string.
     */
    public static final String shareScreenFlow = "share_screen";
    public static final String shareConference = "share_conference";
    public static final String inviteOne = "invite_one";
    /**
     * inviteOneCopy holds exactly the same value as inviteOne, invite_one, so either field gives
     * identical output.
     */
    public static final String inviteOneCopy = "invite_one";
    public static final String removeOne = "remove_one";
    public static final String callAll = "call_all";
    public static final String transferHoster = "transfer_hoster";
    public static final String muteOne = "mute_one";
    /**
     * muteAllFlow equals muteAll (mute_all) from the state group.
     */
    public static final String muteAllFlow = "mute_all";
    public static final String conference = "conference";

    public static final String device = "device";
    public static final String network = "network";

    public static final String holmesRpc = "holmes_rpc";
}
