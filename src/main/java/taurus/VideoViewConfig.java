/*
 * Mutable bag of settings for one video view: player, decoder, render and scale types, source and
 * business identifiers, network options, playback flags and free-form extras. Each public
 * constructor sets the same defaults and then the identifiers it takes. copy builds a new instance
 * field by field, and clone delegates to copy. All fields are public, so callers configure an
 * instance by direct assignment.
 */
package taurus;

import com.alibaba.android.dingtalk.videokit.base.sdk.MediaType;

import java.util.HashMap;

public class VideoViewConfig {
    /**
     * Type constants are plain ints; the int fields below accept any value, and nothing here
     * checks them against these sets.
     */
    public static final int PLAYER_TYPE_1 = 1;
    public static final int PLAYER_TYPE_2 = 2;
    public static final int PLAYER_TYPE_3 = 3;
    public static final int DECODER_TYPE_0 = 0;
    public static final int DECODER_TYPE_1 = 1;
    public static final int DECODER_TYPE_2 = 2;
    public static final int RENDER_TYPE_1 = 1;
    public static final int RENDER_TYPE_2 = 2;
    public static final int RENDER_TYPE_3 = 3;
    public static final int SCALE_TYPE_1 = 1;
    public static final int SCALE_TYPE_0 = 0;
    public static final int SCALE_TYPE_3 = 3;
    /**
     * These MEDIA_TYPE ints are separate from the mediaType field, which holds a MediaType value,
     * and this class never assigns one to the other.
     */
    public static final int MEDIA_TYPE_0 = 0;
    public static final int MEDIA_TYPE_1 = 1;
    public static final int LEGACY_DECODER_TYPE_1 = 1;
    public static final int LEGACY_DECODER_TYPE_2 = 2;
    public static final int LEGACY_DECODER_TYPE_3 = 3;
    public int playerType;
    public int decoderType;
    public int renderType;
    public int scaleType;
    public MediaType mediaType;
    @Deprecated
    public int legacyDecoderType;
    public int decoderTypeH264;
    public int decoderTypeH265;
    public int decoderTypeExtra;
    public String sourceTag;
    public String cacheKey;
    public String configGroup;
    public String cookie;
    public int retryCount;
    public int timeoutSeconds;
    public int startPosition;
    public int endPosition;
    public boolean enableHardwareDecode;
    public boolean enableAudio;
    public boolean enableReport;
    public String userAgent;
    public String referer;
    public boolean keepScreenOn;
    public boolean enableLog;
    public String videoPath;
    public boolean fullScreen;
    public String pathPrefix;
    public String pathSuffix;
    /**
     * Every constructor sets this to an empty map, so it is non-null unless a caller reassigns it;
     * copy gives the copy its own map.
     */
    public HashMap<String, String> extras;
    public String headerInfo;
    public int bitrate;
    public int maxBitrate;
    public String liveUrl;
    public String coverUrl;
    public String businessId;
    public String subBusinessType;
    public String businessType;
    public String streamId;
    public String sessionId;
    public boolean showControls;
    public boolean autoPlay;
    public boolean loop;
    public int reportInterval;
    public boolean useHttps;
    public boolean mute;
    public boolean useArtp;
    public boolean needPlayControlView;
    public long bufferSize;
    public String cacheDir;
    public String cdnIp;
    public String extraParams;
    public String secondaryId;
    public String token;
    public boolean enableUpdateLiveMediaUrl;
    /** Mini-widget video: the url to play and the widget's display classes. */
    public String videoUrl;
    public String videoType;
    public boolean miniWidgetMode;
    public int shortDurationArea;
    public int longDurationArea;
    public int smallSizeArea;
    public int largeSizeArea;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Overrides Object.clone without calling super.clone, so no Cloneable check runs and
        // CloneNotSupportedException is never thrown here.
        return this.copy();
    }

    /**
     * Sets the same defaults as the public constructors and leaves businessId and secondaryId
     * null.
     */
    private VideoViewConfig() {
        this.playerType = PLAYER_TYPE_1;
        this.decoderType = DECODER_TYPE_0;
        this.renderType = RENDER_TYPE_2;
        this.scaleType = SCALE_TYPE_1;
        this.mediaType = MediaType.VIDEO;
        this.legacyDecoderType = DECODER_TYPE_0;
        this.decoderTypeH264 = DECODER_TYPE_0;
        this.decoderTypeH265 = DECODER_TYPE_0;
        this.retryCount = 1;
        this.startPosition = -1;
        this.endPosition = -1;
        this.enableHardwareDecode = true;
        this.enableAudio = true;
        this.extras = new HashMap();
        this.maxBitrate = -1;
        this.needPlayControlView = false;
        this.bufferSize = 4000000L;
        this.cacheDir = "";
        this.enableUpdateLiveMediaUrl = false;
    }

    /**
     * Each constructor repeats the full default list. A field added with a default must be set in
     * all three constructors, and in copy if it should carry over; otherwise instances will differ
     * by how they were built.
     */
    public VideoViewConfig(String businessId) {
        this.playerType = PLAYER_TYPE_1;
        this.decoderType = DECODER_TYPE_0;
        this.renderType = RENDER_TYPE_2;
        this.scaleType = SCALE_TYPE_1;
        this.mediaType = MediaType.VIDEO;
        this.legacyDecoderType = DECODER_TYPE_0;
        this.decoderTypeH264 = DECODER_TYPE_0;
        this.decoderTypeH265 = DECODER_TYPE_0;
        this.retryCount = 1;
        this.startPosition = -1;
        this.endPosition = -1;
        this.enableHardwareDecode = true;
        this.enableAudio = true;
        this.extras = new HashMap();
        this.maxBitrate = -1;
        this.needPlayControlView = false;
        this.bufferSize = 4000000L;
        this.cacheDir = "";
        this.enableUpdateLiveMediaUrl = false;
        this.businessId = businessId;
    }

    public VideoViewConfig(String businessId, String secondaryId) {
        this.playerType = PLAYER_TYPE_1;
        this.decoderType = DECODER_TYPE_0;
        this.renderType = RENDER_TYPE_2;
        this.scaleType = SCALE_TYPE_1;
        this.mediaType = MediaType.VIDEO;
        this.legacyDecoderType = DECODER_TYPE_0;
        this.decoderTypeH264 = DECODER_TYPE_0;
        this.decoderTypeH265 = DECODER_TYPE_0;
        this.retryCount = 1;
        this.startPosition = -1;
        this.endPosition = -1;
        this.enableHardwareDecode = true;
        this.enableAudio = true;
        this.extras = new HashMap();
        this.maxBitrate = -1;
        this.needPlayControlView = false;
        this.bufferSize = 4000000L;
        this.cacheDir = "";
        this.enableUpdateLiveMediaUrl = false;
        this.businessId = businessId;
        this.secondaryId = secondaryId;
    }

    public VideoViewConfig copy() {
        // Starting from the one-argument constructor means any field not assigned below keeps its
        // constructor default rather than the source's value.
        VideoViewConfig config = new VideoViewConfig(this.businessId);
        // Strings, the MediaType value and other references are copied by reference; only extras
        // gets a new container below.
        config.referer = this.referer;
        config.autoPlay = this.autoPlay;
        config.enableHardwareDecode = this.enableHardwareDecode;
        config.loop = this.loop;
        config.enableAudio = this.enableAudio;
        config.cacheKey = this.cacheKey;
        config.configGroup = this.configGroup;
        config.timeoutSeconds = this.timeoutSeconds;
        config.decoderTypeH264 = this.decoderTypeH264;
        config.decoderTypeH265 = this.decoderTypeH265;
        config.decoderTypeExtra = this.decoderTypeExtra;
        config.legacyDecoderType = this.legacyDecoderType;
        config.sourceTag = this.sourceTag;
        config.headerInfo = this.headerInfo;
        config.userAgent = this.userAgent;
        config.showControls = this.showControls;
        config.sessionId = this.sessionId;
        config.maxBitrate = this.maxBitrate;
        config.playerType = this.playerType;
        config.coverUrl = this.coverUrl;
        config.renderType = this.renderType;
        config.scaleType = this.scaleType;
        config.mediaType = this.mediaType;
        config.decoderType = this.decoderType;
        config.streamId = this.streamId;
        config.subBusinessType = this.subBusinessType;
        config.cdnIp = this.cdnIp;
        config.secondaryId = this.secondaryId;
        config.businessType = this.businessType;
        config.token = this.token;
        config.bitrate = this.bitrate;
        config.liveUrl = this.liveUrl;
        config.extraParams = this.extraParams;
        config.endPosition = this.endPosition;
        config.startPosition = this.startPosition;
        config.retryCount = this.retryCount;
        config.videoPath = this.videoPath;
        config.useHttps = this.useHttps;
        config.useArtp = this.useArtp;
        config.mute = this.mute;
        config.cookie = this.cookie;
        config.keepScreenOn = this.keepScreenOn;
        config.enableLog = this.enableLog;
        config.fullScreen = this.fullScreen;
        config.pathPrefix = this.pathPrefix;
        config.pathSuffix = this.pathSuffix;
        config.enableReport = this.enableReport;
        config.reportInterval = this.reportInterval;
        config.needPlayControlView = this.needPlayControlView;
        config.bufferSize = this.bufferSize;
        config.cacheDir = this.cacheDir;
        config.videoUrl = this.videoUrl;
        config.videoType = this.videoType;
        config.miniWidgetMode = this.miniWidgetMode;
        config.shortDurationArea = this.shortDurationArea;
        config.longDurationArea = this.longDurationArea;
        config.smallSizeArea = this.smallSizeArea;
        config.largeSizeArea = this.largeSizeArea;
        // A new HashMap with the same entries, so putting into the copy's extras leaves the
        // source's map unchanged, while the String keys and values are shared.
        config.extras = new HashMap(this.extras);
        config.enableUpdateLiveMediaUrl = this.enableUpdateLiveMediaUrl;
        return config;
    }

    @Override
    public String toString() {
        // Includes only a subset of fields, with the full extras contents.
        return "TaoLiveVideoViewConfig{mPlayerType=" + this.playerType + ", mDecoderTypeH264=" + this.decoderTypeH264 + ", mDecoderTypeH265=" + this.decoderTypeH265 + ", mConfigGroup='" + this.configGroup + '\'' + ", mCacheKey='" + this.cacheKey + '\'' + ", mExtras=" + this.extras + ", mBusinessId='" + this.businessId + '\'' + ", mSubBusinessType='" + this.subBusinessType + '\'' + ", mNeedPlayControlView='" + this.needPlayControlView + '\'' + ", mEnableUpdateLiveMediaUrl='" + this.enableUpdateLiveMediaUrl + '\'' + '}';
    }
}
