/*
 * The answer of one JS API call that a JsapiHandler hands back to the Nest runtime through
 * NestJsapiCallback.onSuccess: the result as JSON text.
 */
package taurus;

public final class JsapiResult {
    final String result;

    public JsapiResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
