/*
 * Base of the observers of HTTP calls: each is made for the URL it observes and hears a response
 * (isAgain when the call was a retry), an HTTP error with its error body, or any other failure.
 */
package taurus;

import retrofit2.HttpException;

public abstract class BaseHttpObserver<T> {

    protected final String url;

    public BaseHttpObserver(String url) {
        this.url = url;
    }

    public abstract void onException(Throwable t);

    public abstract void onHttpError(HttpException error, String body, boolean isAgain);

    public abstract void onNext(T response, boolean isAgain);
}
