/*
 * One pending circle post upload (CircleInterface.getOneCircleAllPostTasks): the post's id and the
 * local file it uploads; the Circle JS plug-in hands it to the page as JSON.
 */
package taurus;

import org.json.JSONException;
import org.json.JSONObject;

public class CirclePostTask {

    private long postId;
    private String localPath;

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("postId", postId);
            json.put("localPath", localPath);
        } catch (JSONException e) {
            // put only fails for a null key or a non-finite number, neither of which occurs here
        }
        return json;
    }
}
