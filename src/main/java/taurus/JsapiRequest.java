/*
 * One JS API request that the Nest runtime hands to a JsapiHandler: the API name and its
 * parameters as JSON text.
 */
package taurus;

public final class JsapiRequest {
    final String name;
    final String params;

    public JsapiRequest(String name, String params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public String getParams() {
        return params;
    }
}
