/*
 * The outcome of a network call, as the remote APIs (message box, disk, group) return it; see
 * ApiResponse4.
 */
package taurus;

public class ApiResponse2<T> extends ApiResponse4<T> {
    public ApiResponse2() {
    }

    public ApiResponse2(T data) {
        super(data);
    }

    public ApiResponse2(ErrorInfo error) {
        super(error);
    }
}
