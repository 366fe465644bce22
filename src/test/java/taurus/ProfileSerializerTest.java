/*
 * The cached user profile (UserProfileEngine's binary cache): a profile written by
 * ProfileSerializer with ProfileObjectCreator, stored in BinaryCacheStore, comes back with its
 * fields, lists, maps and nested objects; ExtensionGroups round-trips through its string form; an
 * interface bean round-trips through its reflective ObjectArrayScheme.
 */
package taurus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalk.userbase.model.AuthOrgObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileSettingsObject;
import com.alibaba.android.rimet.extension.dynamic.ExtensionGroups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ProfileSerializerTest {

    private static final SchemeBase.SchemeFactory PROFILE = new SchemeBase.SchemeFactory() {
        @Override
        public SchemeBase create() {
            return new ProfileObjectCreator();
        }
    };

    @Test
    public void profileRoundTrip() {
        BaseApplication app = new BaseApplication();
        app.setApplication(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().set(app);

        UserProfileExtensionObject profile = new UserProfileExtensionObject();
        profile.uid = 123456789012L;
        profile.nick = "Wang";
        profile.isActive = true;
        profile.ver = 7;
        profile.labels = Arrays.asList("a", null, "c");
        profile.orgIdList = Arrays.asList(5L, 6L);
        profile.extensionMap = new HashMap<String, String>();
        profile.extensionMap.put("k", "v");
        profile.orgInfo = new AuthOrgObject();
        profile.orgInfo.orgName = "Org";
        profile.orgInfo.originalOrgId = 42L;
        profile.settings = new UserProfileSettingsObject();
        profile.settings.realAuthed = true;
        OrgEmployeeExtensionObject employee = new OrgEmployeeExtensionObject();
        employee.orgUserMobile = "138";
        employee.roles = Arrays.asList(1, 2);
        profile.orgEmployees = new ArrayList<OrgEmployeeExtensionObject>();
        profile.orgEmployees.add(employee);

        byte[] data = ProfileSerializer.serialize(profile, PROFILE);
        assertTrue(BinaryCacheStore.write("123", "my_user_model", data));
        byte[] stored = BinaryCacheStore.read("123", "my_user_model");
        assertArrayEquals(data, stored);

        UserProfileExtensionObject back = ProfileSerializer.deserialize(stored, UserProfileExtensionObject.class, false, PROFILE);
        assertEquals(123456789012L, back.uid);
        assertEquals("Wang", back.nick);
        assertTrue(back.isActive);
        assertEquals(7, back.ver);
        assertNull(back.realName);
        assertEquals(Arrays.asList("a", null, "c"), back.labels);
        assertEquals(Arrays.asList(5L, 6L), back.orgIdList);
        assertEquals("v", back.extensionMap.get("k"));
        assertEquals("Org", back.orgInfo.orgName);
        assertEquals(42L, back.orgInfo.originalOrgId);
        assertTrue(back.settings.realAuthed);
        assertEquals("138", back.orgEmployees.get(0).orgUserMobile);
        assertEquals(Arrays.asList(1, 2), back.orgEmployees.get(0).roles);

        UserProfileExtensionObject lazy = ProfileSerializer.deserialize(stored, UserProfileExtensionObject.class, true, PROFILE);
        assertEquals("Wang", lazy.nick);

        assertTrue(BinaryCacheStore.write("123", "my_user_model", null));
        assertNull(BinaryCacheStore.read("123", "my_user_model"));
    }

    @Test
    public void extensionGroupsRoundTrip() {
        ExtensionGroups groups = new ExtensionGroups();
        ExtensionGroups.GroupStatus status = new ExtensionGroups.GroupStatus();
        status.groups.put("g", true);
        groups.statusMap.put("pkg", status);
        String text = ExtensionGroups.toString(groups);
        ExtensionGroups back = ExtensionGroups.from(text);
        Map<String, ExtensionGroups.GroupStatus> map = back.statusMap;
        assertEquals(Boolean.TRUE, map.get("pkg").groups.get("g"));
    }

    public interface Card {
        String getTitle();

        void setTitle(String title);

        long getCount();

        void setCount(long count);

        List<String> getTags();

        void setTags(List<String> tags);
    }

    @Test
    public void interfaceBeanRoundTrip() {
        ObjectArrayScheme scheme = ObjectArrayScheme.forClass(Card.class);
        Card card = (Card) scheme.newInstance2(scheme.getValues());
        assertEquals(0L, card.getCount());
        card.setTitle("t");
        card.setCount(9L);
        card.setTags(Arrays.asList("x", "y"));

        EncodeBuffer buffer = new EncodeBuffer();
        scheme.getWriter().encodeTo(card, buffer);
        final Object[] result = new Object[1];
        scheme.getCodec(true).decodeTo(new BufferReader(buffer.toByteArray()), new Sink() {
            @Override
            public void accept(Object entity) {
                result[0] = entity;
            }

            @Override
            public void skip() {
            }
        });
        Card back = (Card) result[0];
        assertEquals("t", back.getTitle());
        assertEquals(9L, back.getCount());
        assertEquals(Arrays.asList("x", "y"), back.getTags());
    }
}
