/*
 * Fills the local-stream labels of the debug overlay. Capture frame rate comes from counting
 * rendered frames. A self-reposting task, started in attach and cancelled in detach, redraws it on
 * the main thread every 300 ms. Capture resolution comes from render size callbacks. Publish frame
 * rate, publish resolution and encoder type come from stream monitor statistics events whose id
 * matches the attached stream; every label update runs on the main thread.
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

public class LocalStreamInfoViewHolder extends StreamInfoHolder {
    public static final String LOG_TAG = "LocalStreamInfoViewHolder";
    /**
     * Filled by onRenderFrame and read by refreshTask.
     */
    private final FrameStats frameStats = new FrameStats();
    private final TextView captureFpsView;
    private final TextView captureResView;
    private final TextView publishFpsView;
    private final TextView publishResView;
    private final TextView encTypeView;

    /**
     * 本地视频流信息展示
     *
     * @param captureFpsTxt   采集帧率
     * @param logsTxt         采集分辨率
     * @param publishFpsTxt   发布帧率
     * @param pResTxt         发布分辨率
     * @param encTypeTextView 编码类型
     */
    public LocalStreamInfoViewHolder(TextView captureFpsTxt, TextView logsTxt, TextView
            publishFpsTxt, TextView pResTxt, TextView encTypeTextView) {
        captureFpsView = captureFpsTxt;
        captureResView = logsTxt;
        publishFpsView = publishFpsTxt;
        publishResView = pResTxt;
        encTypeView = encTypeTextView;
    }

    @Override
    public void attach(McsClient session, McsStream stream) {
        super.attach(session, stream);

        // Labels are reset to "None" before they are shown, so values from an earlier stream never
        // appear. Posting refreshTask starts a loop that keeps reposting itself.
        resetLabels();
        captureFpsView.setVisibility(View.VISIBLE);
        captureResView.setVisibility(View.VISIBLE);
        publishFpsView.setVisibility(View.VISIBLE);
        publishResView.setVisibility(View.VISIBLE);
        encTypeView.setVisibility(View.VISIBLE);
        ThreadDispatcher.getMainHandler().post(refreshTask);
    }

    @Override
    public void detach(McsClient session) {
        super.detach(session);

        // Removing the callbacks ends the refresh loop, which would otherwise keep reposting
        // itself indefinitely.
        ThreadDispatcher.getMainHandler().removeCallbacks(refreshTask);
        captureFpsView.setVisibility(View.GONE);
        captureResView.setVisibility(View.GONE);
        publishFpsView.setVisibility(View.GONE);
        publishResView.setVisibility(View.GONE);
        encTypeView.setVisibility(View.GONE);
    }

    private void resetLabels() {
        captureFpsView.setText("c_FPS: None");
        captureResView.setText("c_Res: None");
        publishFpsView.setText("p_FPS: None");
        publishResView.setText("p_Res: None");
        encTypeView.setText("enc: None");
    }

    @Override
    public void onRenderFrame(McsStream stream, RtcRender.RenderType renderType, VideoFrameType frameType) {
        frameStats.recordFrame(frameType);
    }

    @Override
    public void onRenderSize(McsStream stream, RtcRender.RenderType renderType, int width, int height) {
        // Posted to the main thread because the TextView is only changed there.
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                captureResView.setText(StringUtils3.concat("c_Res: ", String.valueOf(width), "x", String.valueOf(height)));
            }
        });
    }

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            captureFpsView.setText(String.format("c_FPS: %.2f", frameStats.getFrameRate()));
            // Reposts itself 300 ms later after every run, until detach removes it.
            ThreadDispatcher.getMainHandler().postDelayed(refreshTask, refreshIntervalMs);
        }
    };

    @Override
    public void onEvent(McsEvent event) {
        // Only stream monitor statistics events are handled; a null event or any other code is
        // ignored.
        if ((event == null) || event.getCode() != McsCode.kMcsStreamMonitorStatistics.getCode()) {
            return;
        }

        try {
            JSONObject statJson = new JSONObject(event.getAttr());
            String id = statJson.getString("id");
            // Events without an id, or with an id for another stream, are ignored.
            if (StringUtils3.isBlank(id) || !id.equals(this.streamId)) {
                return;
            }

            JSONArray jsonStreams = statJson.getJSONArray("streams");
            int length = jsonStreams.length();
            boolean hwAccelected = false;

            JSONObject searchedJsonStream = null;
            String resolution = null;
            float fps = 0;
            // Each entry's "r" is read as width*height; for example, "1280*720" gives area 921600
            // and the label "1280x720". Entries that do not split into two parts are skipped. An
            // entry is chosen if it is the first one that parses or has a positive area, so the
            // last entry with a positive area wins.
            for (int i = 0; i < length; i++) {
                JSONObject jsonStream = jsonStreams.getJSONObject(i);
                String r = jsonStream.getString("r");
                String[] part1s = r.split("\\*");
                int area;
                if (part1s.length != 2) {
                    continue;
                }
                area = Integer.parseInt(part1s[0]) * Integer.parseInt(part1s[1]);
                if (searchedJsonStream == null || area > 0) {
                    searchedJsonStream = jsonStream;
                    resolution = StringUtils3.concat(part1s[0], "x", part1s[1]);
                }
            }

            // Only an entry of type "upload" updates the publish labels, and only the chosen
            // entry's values are used.
            String isUpload = searchedJsonStream.getString("type");
            if (!"upload".equals(isUpload)) {
                return;
            }
            int hw = searchedJsonStream.getInt("hw");
            // An hw value of 1 is shown as HW; any other value is shown as SW.
            if (hw == 1) {
                hwAccelected = true;
            }
            fps = searchedJsonStream.getInt("fps");
            String res = resolution;
            // Copied into locals so the Runnable captures effectively final values.
            boolean hwFlag = hwAccelected;
            float P_FPS = fps;
            ThreadDispatcher.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    publishFpsView.setText(String.format("p_FPS: %.2f", P_FPS));
                    publishResView.setText(String.format("p_Res: %s", res));
                    encTypeView.setText(StringUtils3.concat("enc: ", hwFlag ? "HW" : "SW"));
                }
            });
        } catch (Exception e) {
            // Any parsing failure, such as a missing key or a non-numeric size, is logged and
            // leaves the labels unchanged.
            DDLog.exception(LOG_TAG, e);
        }
    }

    @Override
    public void onRenderFrameRendered(McsStream stream, RtcRender.RenderType renderType, VideoFrameType frameType) {

    }
}
