/*
 * The contact table's bulk lookups: an empty list of keys finds no contacts.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import com.alibaba.bee.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ContactDataSourceImplTest {

    @Test
    public void emptyKeyListsFindNoContacts() {
        DBManager.getInstance().init(RuntimeEnvironment.getApplication());
        ContactDataSourceImpl contacts = new ContactDataSourceImpl();

        assertEquals(Collections.emptyList(), contacts.findByUids(Collections.emptyList()));
        assertEquals(Collections.emptyList(), contacts.findByContactIds(Collections.emptyList()));
    }
}
