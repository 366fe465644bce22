/*
 * Receives the answer of a raw RPC sent through a Transport: the response headers and body, or
 * the server's error.
 */
package taurus;

import com.selrovel.idl.service.ResultError;

import java.util.Map;

public interface RpcListener<T> {

    void onResult(Map<String, String> headers, T data);

    void onError(ResultError error);
}
