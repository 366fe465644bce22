/*
 * The contact module's lookups that the JS APIs hand on to it: the phone-contact names of mobile
 * numbers (PhoneContact.getMobileContactName), a corp's employees by staff id for the sensitive
 * fields (MiniappOpenDataPlugin) and the staff ids' identities for the face punch reminder
 * (FaceBox through OrgEmployeeProxy).
 */
package com.alibaba.android.dingtalk.userbase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.dingtalk.telebase.TelPhoneContactInterface;
import com.alibaba.android.teleconf.impls.TelPhoneContactInterfaceImpl;
import com.alibaba.dinggov.bundle.contact.model.Job;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.lightapp.runtime.rpc.ProxyCallback2;
import com.alibaba.lightapp.runtime.rpc.proxy.OrgEmployeeProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import taurus.ApiCancelable;
import taurus.AppContext2;
import taurus.ContactService;
import taurus.ContactServiceImpl;
import taurus.DataCallback;
import taurus.ResultCallback;
import taurus.ServiceLocator;
import taurus.ServiceLocator2;
import taurus.ServiceRegistry3;
import taurus.StaffListQuery;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ContactInterfaceImplLookupTest {

    /** The phone's address book: one contact, Li Lei, with the number 13800000001. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
            if ("phone_lookup".equals(uri.getPathSegments().get(0)) && "13800000001".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{"Li Lei"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The contact server: staff E1 (account 1001, Han Mei, Engineer in Platform); no other code is known. */
    static class StaffServer extends ContactServiceImpl {
        @Override
        public ApiCancelable loadStaffs(StaffListQuery query, ResultCallback<List<Staff>> cb) {
            List<Staff> staffs = new ArrayList<>();
            if (query.getEmployeeCodes().contains("E1")) {
                Staff staff = new Staff();
                staff.code = "E1";
                staff.accountId = "1001";
                staff.name = "Han Mei";
                Job job = new Job();
                job.name = "Engineer";
                job.organizationLine = new Job.OrganizationLine();
                Organization dept = new Organization();
                dept.name = "Platform";
                job.organizationLine.organizations = Collections.singletonList(dept);
                staff.employeePositionLines = Collections.singletonList(job);
                staffs.add(staff);
            }
            cb.onSuccess(staffs);
            return null;
        }
    }

    private final Object[] answer = new Object[1];

    @Before
    public void setUp() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.register(ContactInterface.class, new ServiceRegistry3.ContactProvider().createContact());
        ServiceLocator2.register(ContactService.class, new StaffServer());
    }

    private <T> DataCallback<T> into() {
        return new DataCallback<T>() {
            @Override
            public void onDataReceived(T data) {
                answer[0] = data;
            }

            @Override
            public void onException(String code, String reason) {
                answer[0] = "failed " + code;
            }
        };
    }

    /** Idles the main thread until the answer has come (the phone book is read on a worker). */
    private Object awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer[0];
    }

    @Test
    public void mobileNumbersGetTheirPhoneContactNames() throws InterruptedException {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        ServiceLocator.register(TelPhoneContactInterface.class, new TelPhoneContactInterfaceImpl());

        ContactInterface.getInterfaceImpl().getMobileContactName(Arrays.asList("13800000001", "13900000002"),
                this.<Map<String, String>>into());

        assertEquals(Collections.singletonMap("13800000001", "Li Lei"), awaitAnswer());
    }

    @Test
    public void staffIdsGetTheirEmployeesWithTitleAndDepartment() throws InterruptedException {
        ContactInterface.getInterfaceImpl().getOrgEmployeeByCorpIdAndStaffIds("corp", Arrays.asList("E1", "E9"),
                true, false, false, false, this.<List<OrgEmployeeExtensionObject>>into());

        @SuppressWarnings("unchecked")
        List<OrgEmployeeExtensionObject> employees = (List<OrgEmployeeExtensionObject>) awaitAnswer();
        assertEquals(1, employees.size());
        assertEquals("E1", employees.get(0).orgStaffId);
        assertEquals("Han Mei", employees.get(0).orgUserName);
        assertEquals("Engineer", employees.get(0).orgTitle);
        assertEquals("Platform", employees.get(0).deptList.get(0).deptName);
    }

    @Test
    public void faceBoxStaffIdsBecomeUserIdentities() throws InterruptedException {
        new OrgEmployeeProxy().queryUserIdentityObjectList("corp", Collections.singletonList("E1"),
                new ProxyCallback2<List<UserIdentityObject>>() {
                    @Override
                    public void onSuccess(List<UserIdentityObject> result) {
                        answer[0] = result;
                    }

                    @Override
                    public void onException(String code, String message) {
                        answer[0] = "failed " + code;
                    }
                });

        @SuppressWarnings("unchecked")
        List<UserIdentityObject> users = (List<UserIdentityObject>) awaitAnswer();
        assertEquals(1001L, users.get(0).uid);
        assertEquals("E1", users.get(0).staffId);
    }
}
