/*
 * The outcome of an API call as the contact/user services and the open API handlers return it
 * (see ApiResponse4); an open API can also answer with just a type and an error code.
 */
package taurus;

public class ApiResponse<T> extends ApiResponse4<T> {
    public enum Type {
        SUCCESS,
        ERROR
    }

    public Type type;

    public ApiResponse() {
    }

    public ApiResponse(T data) {
        super(data);
        this.type = Type.SUCCESS;
    }

    public ApiResponse(ErrorInfo error) {
        super(error);
        this.type = Type.ERROR;
    }

    public ApiResponse(Type type, int code) {
        this.type = type;
        this.success = type == Type.SUCCESS;
        this.errorCode = String.valueOf(code);
    }
}
