/*
 * What is known about one image load while it runs: the URL, the kind of caller that asked for it
 * (a view, or a plain request such as a download), the view's class when there is one, the
 * source type that the request builder records for the branch it takes, and what the fetchers
 * record: start and end time, the size of the data, and the error code and message of a failure.
 */
package taurus;

public class ImageLoadInfo {
    public final int requestType;
    public final String url;
    public final String viewClass;
    public int sourceType;
    public long startTime;
    public long endTime;
    public long dataSize;
    public String errorCode;
    public String errorMessage;

    public ImageLoadInfo(int requestType, String url, String viewClass) {
        this.requestType = requestType;
        this.url = url;
        this.viewClass = viewClass;
    }

    @Override
    public String toString() {
        return "ImageLoadInfo{requestType=" + requestType + ", sourceType=" + sourceType
                + ", viewClass=" + viewClass + "}";
    }
}
