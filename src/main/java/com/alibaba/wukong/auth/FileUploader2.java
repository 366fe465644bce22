/*
 * Uploads a file's raw bytes with an HTTP POST and reports the server-assigned MediaIdV2 through
 * an UploadCallback. uploadFile first gets a JSON argument string from UploadAuthHelper and sends
 * it as a header. It then queues the request on the helper's shared OkHttp client, so the method
 * returns before the upload finishes. The response body is parsed as JSON and only MediaIdV2
 * reaches the caller. Failed header arguments, transport errors, non-2xx codes and a missing or
 * non-JSON body go to onFail with a message that carries the details.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.upload.v2.model.UpResponseModel;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文件到安全上传接口，回调返回MediaIdV2.
 */
public class FileUploader2 {

    public static final MediaType octetStream = MediaType.parse("application/octet-stream");

    public static void uploadFile(final File file,
                                  final UploadCallback callback) {

        String tokenJson = null;
        try {
            tokenJson = UploadAuthHelper.buildApiArgs(file);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building the header arguments throws or yields null, the method reports onFail and
        // returns without sending anything.
        if (tokenJson == null) {
            callback.onFail("https://eos-web.example/r/SecurityUpload/uprequest onFail, build api args failed");
            return;
        }

        Request request = new Request.Builder()
                .url("https://eos-web.example/r/SecurityUpload/up")
                .addHeader("Wukong-EOS-API-Args", tokenJson)
                .addHeader("Versions", "v1")
                .post(RequestBody.create(octetStream, file))
                .build();

        Call call = UploadAuthHelper.getHttpClient().newCall(request);
        // enqueue runs the request on OkHttp's dispatcher thread, and both callback methods run
        // there rather than on the caller's thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail("https://eos-web.example/r/SecurityUpload/uprequset onFail, "
                        + (e != null ? e.getMessage() : ""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful is true only for status codes 200 to 299.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String resultString = response.body().string();
                        UpResponseModel upResponseModel = new UpResponseModel();
                        try {
                            // A body that is not valid JSON goes to onFail;
                            // optString gives an empty string when the key is missing.
                            JSONObject object = new JSONObject(resultString);
                            upResponseModel.MediaIdV2 = object.optString("MediaIdV2");
                            upResponseModel.MediaIdV2Url = object.optString("MediaIdV2Url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFail("https://eos-web.example/r/SecurityUpload/uprequest onFail, response is not valid JSON, "
                                    + e.getMessage());
                            return;
                        }
                        callback.onSuccess(upResponseModel.MediaIdV2);
                    } else {
                        callback.onFail("https://eos-web.example/r/SecurityUpload/uprequest onFail, response.body() is null");
                    }
                } else {
                    response.close();
                    callback.onFail("https://eos-web.example/r/SecurityUpload/uprequest onFail, response is not Success, code ="
                            + response.code() + ", message=" + response.message());
                }
            }
        });
    }

}
