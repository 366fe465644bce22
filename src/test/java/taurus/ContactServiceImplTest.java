/*
 * Contact requests: through the contact service the program registers, a page of contact
 * applications is asked for with the paging token and delivered as sent by the server, and
 * accepting and removing an application send its id and hand back the server's answer; the
 * applications page opens the other person's profile page when a row of the user's own
 * application is tapped.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dinggov.bundle.contact.model.Area;
import com.alibaba.dinggov.bundle.contact.model.ContactApplyViewModel;
import com.alibaba.dinggov.bundle.contact.model.ContactData;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.activity.NewContactListActivity;
import com.alibaba.taurus.user.kit.activator.UserActivator;
import com.alibaba.taurus.user.kit.activity.UserProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ContactServiceImplTest {

    /** Stands in for the backend's contact-apply endpoints. */
    static class FakeServer implements NetworkClient {
        final List<NetworkRequest> requests = new ArrayList<>();

        @Override
        public <T> ApiResponse2<T> send(NetworkRequest request, Type type) {
            return new ApiResponse2<>(new ErrorInfo("404", request.getPath()));
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> Cancelable sendAsync(NetworkRequest request, Type type, ResultCallback<T> callback) {
            requests.add(request);
            switch (request.getPath()) {
                case "/rpc/contact/pageContactApply":
                    ContactData page = new ContactData();
                    page.contactApplyViewModelList = Arrays.asList(apply("c1", "u1"), apply("c2", "u2"));
                    page.contactApplyViewModelList.get(1).queryIsApplyer = true;
                    page.nextIndex = "n2";
                    callback.onSuccess((T) page);
                    break;
                case "/rpc/contact/agreeContactApply":
                    ContactApplyViewModel agreed = apply(request.getParams().get("contactApplyId"), "u1");
                    agreed.statusCode = "AGREED";
                    agreed.readed = true;
                    callback.onSuccess((T) agreed);
                    break;
                case "/rpc/contact/removeContactApply":
                    callback.onSuccess((T) Boolean.TRUE);
                    break;
                default:
                    callback.onError(new ErrorInfo("404", request.getPath()));
            }
            return () -> { };
        }

        @Override
        public <T> Cancelable sendAsyncCallback(NetworkRequest request, Type type, ResponseCallback4<T> callback) {
            return sendAsync(request, type, callback);
        }

        @Override
        public void cancelRequest(String tag) {
        }

        @Override
        public void addInterceptor(RequestExecutor executor) {
        }

        @Override
        public void removeInterceptor(RequestExecutor executor) {
        }
    }

    static ContactApplyViewModel apply(String id, String userId) {
        ContactApplyViewModel model = new ContactApplyViewModel();
        model.id = id;
        model.userId = userId;
        return model;
    }

    /**
     * The page lists the applications; tapping one the user sent opens, through the contact
     * navigator the user bundle registers, the profile page of the person it was sent to.
     */
    @Test
    public void tappingAnOwnApplicationOpensThePersonsProfile() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        Router.init(RuntimeEnvironment.getApplication());
        FakeServer server = new FakeServer();
        ServiceLocator2.register(NetworkClient.class, server);
        new UserActivator().start(null);

        NewContactListActivity page = Robolectric.buildActivity(NewContactListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = page.findViewById(AppResources13.IdRes.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("u2", opened.getStringExtra("staffId"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void applicationsArePagedAcceptedAndRemoved() {
        FakeServer server = new FakeServer();
        ServiceLocator2.register(NetworkClient.class, server);
        new UserActivator().start(null);
        ContactService contacts = ServiceLocator2.getService(ContactService.class);

        ContactApplyQuery query = new ContactApplyQuery();
        query.currentIndex = "DEFAULT";
        query.pageSize = 20;
        AtomicReference<ContactData> page = new AtomicReference<>();
        contacts.pageContactApply(query, page::set);
        assertEquals(2, page.get().contactApplyViewModelList.size());
        assertEquals("n2", page.get().nextIndex);
        assertEquals("DEFAULT", server.requests.get(0).getParams().get("currentIndex"));
        assertEquals("20", server.requests.get(0).getParams().get("pageSize"));

        AtomicReference<ContactApplyViewModel> agreed = new AtomicReference<>();
        contacts.agreeContactApply("", "", "c1", agreed::set);
        assertEquals("c1", server.requests.get(1).getParams().get("contactApplyId"));
        assertEquals("AGREED", agreed.get().statusCode);

        AtomicReference<Boolean> removed = new AtomicReference<>();
        contacts.removeContactApply("", "", "c2", removed::set);
        assertEquals("/rpc/contact/removeContactApply", server.requests.get(2).getPath());
        assertEquals("c2", server.requests.get(2).getParams().get("contactApplyId"));
        assertTrue(removed.get());
    }

    /** A division page that comes back empty ends the walk: the caller gets the (empty) list. */
    @Test
    public void allDivisionsEndOnAnEmptyPage() {
        FakeServer server = new FakeServer() {
            @Override
            public <T> Cancelable sendAsync(NetworkRequest request, Type type, ResultCallback<T> callback) {
                requests.add(request);
                callback.onSuccess(null);
                return () -> { };
            }
        };
        ServiceLocator2.register(NetworkClient.class, server);
        new UserActivator().start(null);
        ContactService contacts = ServiceLocator2.getService(ContactService.class);

        AtomicReference<List<Area>> areas = new AtomicReference<>();
        contacts.listAllDivisions("1", "330000", areas::set);
        assertEquals(0, areas.get().size());
        assertEquals(1, server.requests.size());
    }

    @Test
    public void savedSearchParamsAreStoredUnderTheContactSearchParamsKey() {
        ServiceLocator2.register(AccountManager.class, new PreferenceAccountManager(RuntimeEnvironment.getApplication()));
        new ContactServiceImpl().saveSearchParams("{\"keyword\":\"li\"}");

        GrayDatabase store = ServiceLocator2.getService(AccountManager.class).open(new AccountConfig.DatabaseConfigBuilder()
                .setNamespace(ContactSelectConstants.TAG_CONTACT_SELECT).setSecure(false).setShared(true).build());
        assertEquals("{\"keyword\":\"li\"}", store.get(ContactSelectConstants.KEY_CONTACT_SEARCH_PARAMS, null));
    }
}
