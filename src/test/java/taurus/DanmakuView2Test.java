/*
 * In-meeting chat danmaku: once the meeting chat's conversation id is set, a chat message
 * of that conversation goes to the chat fragment's consumer and appears as a danmaku row, which
 * makes the hidden list show (danmaku setting on); a message of another conversation is left
 * out; after its 8 s display time the row expires and the empty list hides again.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.impl.ConversationImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DanmakuView2Test {

    private DanmakuView2 danmaku;

    @After
    public void tearDown() {
        if (danmaku != null) {
            danmaku.clear3();
        }
        TeleSettings.sessionProvider = null;
    }

    @Test
    public void chatMessageOfTheMeetingShowsAsDanmakuUntilItExpires() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        BaseApplication app = new BaseApplication();
        app.setApplication(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().set(app);
        // As TeleConfMoziHelper registers the per-session settings (here only the danmaku switch).
        ChatDanmakuSetting danmakuSetting = new ChatDanmakuSetting();
        TeleSettings.sessionProvider = session -> (s, key) -> key == TeleSettingKey.ChatDanmaku ? danmakuSetting : null;

        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication(), RecyclerView.VERTICAL, true));
        list.setVisibility(View.GONE);
        List<Message> consumed = new ArrayList<>();
        danmaku = new DanmakuView2(list, null, consumed::addAll);
        danmaku.bindSession(null);
        danmaku.setConversationId("meeting-chat");

        MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
        Message ours = builder.buildTextMessage("hello all");
        ours.sendToLocal(new ConversationImpl("meeting-chat", 2), false, null);
        builder.buildTextMessage("elsewhere").sendToLocal(new ConversationImpl("other-chat", 2), false, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(ours), consumed);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));

        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.getVisibility());
    }
}
