/*
 * Group settings, my nick: the group nick service that IMEngine hands out keeps the nicks
 * that member loads store, answers a nick listing from them without asking the server when every id
 * is known, and the group member's name is then shown as that nick unless a memo is set.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.GroupNickService;
import com.alibaba.wukong.im.IMEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GroupNickServiceImplTest {

    @Test
    public void storedNicksAnswerListingAndDisplayName() {
        GroupNickService service = IMEngine.getIMService(GroupNickService.class);
        assertNotNull(service);

        GroupNickObject nick = new GroupNickObject();
        nick.setConversationId("h3b-cid");
        nick.setOpenId(7L);
        nick.setGroupNick("Boss");
        final List<Integer> stored = new ArrayList<>();
        service.updateLocalGroupNicks(Collections.singletonList(nick), new Callback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                stored.add(result);
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(Integer data, int progress) {
            }
        });
        assertEquals(Collections.singletonList(1), stored);

        final List<List<GroupNickObject>> answers = new ArrayList<>();
        service.listGroupNicks("h3b-cid", Collections.singletonList(7L), new Callback<List<GroupNickObject>>() {
            @Override
            public void onSuccess(List<GroupNickObject> result) {
                answers.add(result);
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(List<GroupNickObject> data, int progress) {
            }
        });
        assertEquals(1, answers.size());
        assertEquals("Boss", answers.get(0).get(0).getGroupNick());

        assertEquals("Boss", ContactTextHelper.getDisplayName("Alice", null, "h3b-cid", "7"));
        assertEquals("Al", ContactTextHelper.getDisplayName("Alice", "Al", "h3b-cid", "7"));
        assertEquals("Alice", ContactTextHelper.getDisplayName("Alice", null, "h3b-cid", "8"));
    }

    @Test
    public void listingAnUnknownIdWithoutGroupServiceFails() {
        GroupNickService service = IMEngine.getIMService(GroupNickService.class);
        final List<String> answers = new ArrayList<>();
        service.listGroupNicks("h2-cid", Collections.singletonList(9L), new Callback<List<GroupNickObject>>() {
            @Override
            public void onSuccess(List<GroupNickObject> result) {
                answers.add("success");
            }

            @Override
            public void onException(String code, String reason) {
                answers.add(code);
            }

            @Override
            public void onProgress(List<GroupNickObject> data, int progress) {
            }
        });
        assertEquals(Collections.singletonList("service unavailable"), answers);
    }
}
