/*
 * Shows live debug statistics for one remote video stream in six TextViews. attach resets and
 * shows the labels, then starts a main-thread loop that prints two FrameStats counters every 300
 * ms. decodeStats is fed by each render callback and shown as d_FPS. renderStats is fed by each
 * rendered-frame callback and shown as r_FPS and frame type. detach stops the loop and hides the views.
 * Render-size callbacks and stream-monitor statistics events whose id matches streamId fill the
 * resolution, stream type and decoder labels through the main thread.
 */
package taurus;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.mozisdk.mozi.client.render.RtcRender;
import com.alibaba.android.mozisdk.utils.DDLog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.mozi.McsEvent;

import owt.base.McsCode;
import owt.conference.api.VideoFrameType;

public class RemoteStreamInfoViewHolder extends StreamInfoHolder implements  McsClient.McsClientListener {
    public static final String TAG = "RemoteStreamInfoViewHolder";

    private final StreamInfoHolder.FrameStats decodeStats = new StreamInfoHolder.FrameStats();
    private final StreamInfoHolder.FrameStats renderStats = new StreamInfoHolder.FrameStats();

    private final TextView decodeFpsView;
    private final TextView renderFpsView;
    private final TextView resolutionView;
    private final TextView streamTypeView;
    private final TextView frameTypeView;
    private final TextView decoderView;

    /**
     * Last decoder kind reported by a statistics event; volatile because onEvent writes it and a
     * main-thread runnable reads it later. decoderShown records whether the label has been written
     * since attach, so the first report is always shown whichever kind it names.
     */
    private volatile boolean hardwareDecoding = false;
    private volatile boolean decoderShown = false;

    public RemoteStreamInfoViewHolder(TextView decodeFpsView, TextView renderFpsView,
                                      TextView resolutionView, TextView streamTypeView, TextView frameTypeView, TextView decoderView) {
        this.decodeFpsView = decodeFpsView;
        this.renderFpsView = renderFpsView;
        this.resolutionView = resolutionView;
        this.streamTypeView = streamTypeView;
        this.frameTypeView = frameTypeView;
        this.decoderView = decoderView;
    }

    private void resetLabels() {
        decodeFpsView.setText("d_FPS: None");
        renderFpsView.setText("r_FPS: None");
        resolutionView.setText("r_Res: None");

        streamTypeView.setText("s_type: None");
        frameTypeView.setText("f_type: None");
        decoderView.setText("dec: None");
    }

    @Override
    public void attach(McsClient client, McsStream stream) {
        super.attach(client, stream);
        // Clears values left from a previous stream before the views become visible, since the
        // refresher only rewrites the two FPS labels and the frame type.
        resetLabels();
        decoderShown = false;

        decodeFpsView.setVisibility(View.VISIBLE);
        renderFpsView.setVisibility(View.VISIBLE);
        resolutionView.setVisibility(View.VISIBLE);
        streamTypeView.setVisibility(View.VISIBLE);
        frameTypeView.setVisibility(View.VISIBLE);
        decoderView.setVisibility(View.VISIBLE);

        // Starts the refresh loop; statsRefresher reposts itself, so it keeps running until detach
        // removes it.
        ThreadDispatcher.getMainHandler().post(statsRefresher);
    }

    @Override
    public void detach(McsClient client) {
        super.detach(client);
        // removeCallbacks drops the pending repost, which is the only thing keeping the loop
        // alive.
        ThreadDispatcher.getMainHandler().removeCallbacks(statsRefresher);

        decodeFpsView.setVisibility(View.GONE);
        renderFpsView.setVisibility(View.GONE);
        resolutionView.setVisibility(View.GONE);
        streamTypeView.setVisibility(View.GONE);
        frameTypeView.setVisibility(View.GONE);
        decoderView.setVisibility(View.GONE);
    }

    private final Runnable statsRefresher = new Runnable() {
        @Override
        public void run() {
            decodeFpsView.setText(String.format("d_FPS: %.2f", decodeStats.getFrameRate()));
            renderFpsView.setText(String.format("r_FPS: %.2f", renderStats.getFrameRate()));
            frameTypeView.setText(String.format("f_Type: %s", renderStats.getFrameTypeName()));

            ThreadDispatcher.getMainHandler().postDelayed(statsRefresher, 300);
        }
    };

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void onRemoteStreamAdded(SubscribedStream2 remoteStream) {

    }

    @Override
    public void onStreamGroupAdded(RemoteParticipant remoteParticipant) {

    }

    @Override
    public void onRenderFrame(McsStream stream, RtcRender.RenderType renderType, VideoFrameType videoFrameType) {
        decodeStats.recordFrame(videoFrameType);
    }

    @Override
    public void onRenderFrameRendered(McsStream stream, RtcRender.RenderType renderType, VideoFrameType videoFrameType) {
        renderStats.recordFrame(videoFrameType);
    }

    @Override
    public void onRenderSize(McsStream stream, RtcRender.RenderType renderType, final int width, final int height) {
        // Width and height are final so the posted runnable can capture them; the writes move to
        // the main thread because Android views may only be changed there.
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                resolutionView.setText(StringUtils.concat("r_Res: ", String.valueOf(width), "x", String.valueOf(height)));

                String type = stream != null ? stream.getType() : null;

                streamTypeView.setText(StringUtils.concat(new String[]{"s_type: ", type}));
            }
        });
    }

    @Override
    public void onEvent(McsEvent event) {
        if(null != event && event.getCode() == McsCode.kMcsStreamMonitorStatistics.getCode()) {
            try {
                JSONObject eventJson = new JSONObject(event.getAttr());
                String id = eventJson.getString("id");
                // Events for other streams share this code, so the id in the payload must equal
                // this holder's streamId.
                if (!StringUtils.isBlank(id) && id.equals(streamId)) {
                    JSONArray streams = eventJson.getJSONArray("streams");

                    // Only the first entry of streams is read; an empty array throws and is logged
                    // below.
                    JSONObject obj = streams.getJSONObject(0);

                    if("download".equals(obj.getString("type"))) {
                        boolean hwDecoder = obj.getInt("hw") == 1;
                        if (!StringUtils.isBlank(id) && id.equals(streamId)) {
                            // The view is updated on the first report after attach and then only
                            // on a change. For example, a payload
                            // {"id":"s1","streams":[{"type":"download","hw":1}]} with streamId
                            // "s1" and a stored false flips the flag and posts "dec: HW", while a
                            // repeat of the same payload posts nothing.
                            if (!decoderShown || hwDecoder != hardwareDecoding) {
                                decoderShown = true;
                                hardwareDecoding = hwDecoder;
                                ThreadDispatcher.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        decoderView.setText(StringUtils.concat(new String[]{"dec: ", hardwareDecoding ? "HW" : "SW"}));
                                    }
                                });
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Malformed JSON, missing keys or a non-integer hw land here, and the labels keep
                // their previous text.
                DDLog.logException(TAG, e);
            }
        }
    }

    @Override
    public void onRemoteStreamRemoved(SubscribedStream2 subscribedStream) {

    }

    @Override
    public void onStreamGroupRemoved(RemoteParticipant remoteParticipant) {

    }
}
