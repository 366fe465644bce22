/*
 * Observes HTTP calls only to log them. Exceptions and HTTP errors go to the error log with their
 * messages, ignoring the body and isAgain arguments. Successful responses are serialized to JSON
 * for the info log.
 */
package taurus;

import android.log.L;

import com.ainemo.util.JsonUtil;

import retrofit2.HttpException;

/**
 * 类描述：HttpObserver的默认实现
 */
public class DefaultHttpObserver<T> extends BaseHttpObserver<T> {

    private static final String TAG = "DefaultHttpObserver";

    public DefaultHttpObserver(String url) {
        super(url);
    }

    @Override
    public void onException(Throwable t) {
        L.e(TAG, "onException:" + t.getMessage());
    }

    @Override
    public void onHttpError(HttpException error, String body, boolean isAgain) {
        L.e(TAG, "onHttpError:" + error.getMessage());
    }

    @Override
    public void onNext(T response, boolean isAgain) {
        L.i(TAG, "onNext:" + JsonUtil.toJson(response));
    }

}
