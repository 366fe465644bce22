/*
 * Constant string keys, all prefixed "windmill.", naming an action filter and the request code,
 * result code and result URI entries of an activity result.
 */
package taurus;

public interface ActivityResultKeys {

    /**
     * 上下文中的action_filter
     */
    String ACTION_FILTER = "windmill.ACTION_ON_ACTIVITY_RESULT_FILTER";

    /**
     * 上下文中的request_code
     */
    String REQUEST_CODE_KEY = "windmill.ACTION_request_code";

    /**
     * 上下文中的result_code
     */
    String RESULT_CODE_KEY = "windmill.ACTION_result_code";

    /**
     * 上下文中的result_uri
     */
    String RESULT_URI_KEY = "windmill.ACTION_result_uri";

}
