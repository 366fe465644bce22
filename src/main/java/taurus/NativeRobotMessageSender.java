/*
 * Sends messages on behalf of a native robot; IMInterface.getNativeRobotMessgeSender creates one per call.
 * send posts the message as a text message to the robot's webhook URL on a background thread, and
 * tells the callback (when given) the server's reply or the failure.
 */
package taurus;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NativeRobotMessageSender {

    public void send(final String webhookUrl, final RobotMessage message, final ResultCallback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String reply = post(webhookUrl, toJson(message));
                    if (callback != null) {
                        callback.onSuccess(reply);
                    }
                } catch (IOException | JSONException e) {
                    if (callback != null) {
                        callback.onError(new ErrorInfo("-1", e.getMessage()));
                    }
                }
            }
        }, "robot-message").start();
    }

    private static String toJson(RobotMessage message) throws JSONException {
        JSONObject text = new JSONObject();
        text.put("content", message.text);
        JSONObject body = new JSONObject();
        body.put("msgtype", "text");
        body.put("text", text);
        return body.toString();
    }

    private static String post(String webhookUrl, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(webhookUrl).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("robot webhook answered " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
