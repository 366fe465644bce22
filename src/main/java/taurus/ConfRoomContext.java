/*
 * Page context for the conference room that adds a tag and the CreateConfRequest being built. Its
 * ConfRoomHost extends PageHost with creation state, camera and mic options, request-change
 * notice, container and topic-field binding, and access to the room, mode option, renderer and
 * topic.
 */
package taurus;

import android.widget.EditText;
import android.widget.FrameLayout;

import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.dingtalk.telebase.models.ConfRoomObject;

public class ConfRoomContext extends ConfPageContext {

    public String tag;
    public CreateConfRequest request;

    public interface ConfRoomHost extends PageHost {

        boolean isCreating();
        void setOptions(boolean cameraOpen, boolean microOpen);
        void onRequestChanged(CreateConfRequest request);
        void attachContainer(FrameLayout container);
        void bindEditText(EditText topicEdit);
        ConfRoomObject getRoom();
        ConfModeOption getMessage();
        StreamRenderer getDelegate();
        String getTopic();
        void refresh();
    }
}
