/*
 * Debug overlay that shows stream statistics on top of a video view. On each render start it
 * attaches one of two holders, local or subscribed, to the McsClient according to the stream's
 * type, and detaches the other. Frame and size callbacks are then forwarded to the active holder.
 * Static members hold a process-wide enable flag and set two session properties for quality
 * monitoring and frame callbacks.
 */
package taurus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.mozisdk.mozi.client.render.McsRenderWrapLayout;
import com.alibaba.android.mozisdk.mozi.client.render.RtcRender;

import owt.base.OwtSessionConfig;
import owt.conference.api.VideoFrameType;

/**
 * 开发调试用的音视频流信息展示视图
 *
 */
public class DevStreamInfoView extends LinearLayout implements VideoRenderer3.RenderListener {
    private static final String LOG_TAG = "DevMcsStreamInfoPluginView";

    /**
     * Volatile so the frame callbacks see the holder that onRenderStart and onRenderStop swap in,
     * without locking.
     */
    private volatile StreamInfoHolder activeHolder;
    private String streamId;

    private StreamInfoHolder localInfoHolder;
    private StreamInfoHolder remoteInfoHolder;
    private McsClient session;

    /**
     * A single process-wide switch shared by every view and session.
     */
    private static boolean pluginEnabled = false;

    /**
     * The session argument is ignored; the answer comes only from the static flag.
     */
    public static boolean isPluginEnabled(McsClient session) {
        return pluginEnabled;
    }

    public static void setPluginEnabled(Boolean enabled) {
        pluginEnabled = enabled;
    }

    /**
     * Sets both gray keys on the session configuration to the same value.
     */
    public static void applyGrayConfig(McsClient session, boolean increaseGrayWeight) {
        session.getSdkClient().getSessionConfig().setProperty(OwtSessionConfig.GrayKey.QUALITY_MONITOR_PROCESS, increaseGrayWeight);
        session.getSdkClient().getSessionConfig().setProperty(OwtSessionConfig.GrayKey.MULTI_PROCESS_ALLOW_FRAME_CALLBACK, increaseGrayWeight);
    }

    /**
     * 创建 DevStreamInfoView 对象
     *
     * @param context android context
     * @param session mcs session
     * @return DevStreamInfoView
     */
    public static DevStreamInfoView createView(Context context, McsClient session) {
        // Only this factory sets session; a view created through the constructors alone has a null
        // session.
        DevStreamInfoView view = new DevStreamInfoView(context);
        view.session = session;
        return view;
    }

    /**
     * 用 DevStreamInfoView 包装 video view
     *
     * @param videoView video view
     * @param streamInfoPluginView stream info plugin view
     * @return wrapped view
     */
    public static View wrapWithInfoOverlay(View videoView, View streamInfoPluginView) {
        // The video view is placed inside a McsRenderWrapLayout, and the info view is added as a
        // wrap-content child pinned to the end edge and centred vertically.
        McsRenderWrapLayout layout = new McsRenderWrapLayout(videoView.getContext());
        layout.attachRenderView(videoView);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        layout.addView(streamInfoPluginView, layoutParams);
        return layout;
    }

    private DevStreamInfoView(Context context) {
        super(context);

        initViews();
    }

    private DevStreamInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private DevStreamInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private DevStreamInfoView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        initViews();
    }

    /**
     * Inflates the layout into this view and splits its labels between the two holders. The
     * encoder/decoder label is shared by both holders, and only one holder is attached at a time.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.video_conf_dev_stream_info, this, true);

        TextView localFpsTxt = (TextView) findViewById(R.id.capture_fps);
        TextView logsTxt = (TextView) findViewById(R.id.capture_res);
        TextView local2plgFps = (TextView) findViewById(R.id.publish_fps);
        TextView p_res = (TextView) findViewById(R.id.publish_res);
        TextView remoteFpsTxt = (TextView) findViewById(R.id.decode_fps);
        TextView rfpsTxt = (TextView) findViewById(R.id.render_fps);
        TextView displayResolutionTxt = (TextView) findViewById(R.id.render_res);
        TextView videoTypeTxt = (TextView) findViewById(R.id.type);
        TextView recvPkgTxt = (TextView) findViewById(R.id.frame_type);
        TextView encDecTypeTextView = (TextView) findViewById(R.id.enc_dec_type);

        localInfoHolder = new LocalStreamInfoViewHolder(localFpsTxt, logsTxt, local2plgFps, p_res, encDecTypeTextView);
        remoteInfoHolder = new RemoteStreamInfoViewHolder(remoteFpsTxt, rfpsTxt, displayResolutionTxt, videoTypeTxt, recvPkgTxt, encDecTypeTextView);
    }

    @Override
    public void onRenderStart(McsStream stream, RtcRender.RenderType renderType) {
        // The other holder is detached first, which hides its labels and removes its listener, so
        // switching between local and subscribed streams leaves only the matching labels visible.
        if (stream instanceof LocalStreamHolder) {
            remoteInfoHolder.detach(session);
            localInfoHolder.attach(session, stream);
            activeHolder = localInfoHolder;
        } else if (stream instanceof SubscribedStream2) {
            localInfoHolder.detach(session);
            remoteInfoHolder.attach(session, stream);
            activeHolder = remoteInfoHolder;
        } else {
            // Any other stream type goes to RuntimeChecks with a false condition, and both holders
            // are left as they were.
            RuntimeChecks.requireWithGrayPolicy(false, "Unknown error.");
        }
    }

    @Override
    public void onRenderStop(McsStream stream, RtcRender.RenderType renderType) {
        // Both holders are detached because the stopped stream is not matched to the active
        // holder.
        remoteInfoHolder.detach(session);
        localInfoHolder.detach(session);
        activeHolder = null;
    }

    @Override
    public void onRenderFrame(McsStream stream, RtcRender.RenderType renderType, VideoFrameType frameType) {
        // Frames that arrive before any onRenderStart or after onRenderStop are dropped here.
        StreamInfoHolder holder = activeHolder;
        if (null != holder) {
            holder.onRenderFrame(stream, renderType, frameType);
        }
    }

    @Override
    public void onRenderFrameRendered(McsStream stream, RtcRender.RenderType renderType, VideoFrameType frameType) {
        StreamInfoHolder holder = activeHolder;
        if (null != holder) {
            holder.onRenderFrameRendered(stream, renderType, frameType);
        }
    }

    @Override
    public void onRenderSize(McsStream stream, RtcRender.RenderType renderType, int width, int height) {
        StreamInfoHolder holder = activeHolder;
        if (null != holder) {
            holder.onRenderSize(stream, renderType, width, height);
        }
    }

}
