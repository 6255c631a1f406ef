package com.fensaria.fensaria.ui.main.my.contact;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.TestSupport;
import com.fensaria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.fensaria.fensaria.ui.main.my.msg.MsgActivityTest.newMobile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        // Each test signs in with a number from newMobile. The first test expects that user to
        // start with a single blank row.
        server = TestSupport.reset();
        TestSupport.signIn(newMobile());
    }

    /** Opens the screen and waits until the server's list (or the one blank row) is shown. */
    private LinearLayout open() {
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        LinearLayout rows = activity.findViewById(R.id.ll_contacts);
        TestSupport.waitUntil(() -> rows.getChildCount() > 0);
        return rows;
    }

    private static String text(LinearLayout rows, int row, int id) {
        return ((EditText) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void fill(LinearLayout rows, int row, String name, String mobile) {
        ((EditText) rows.getChildAt(row).findViewById(R.id.et_name)).setText(name);
        ((EditText) rows.getChildAt(row).findViewById(R.id.et_mobile)).setText(mobile);
    }

    @Test
    public void savedContactsComeBackOnReopening() {
        LinearLayout rows = open();
        assertEquals(1, rows.getChildCount());
        fill(rows, 0, "张三", "13800000001");
        // After each add, the next row is filled in. Reopening shows exactly two rows, so nothing
        // beyond the filled rows is kept.
        rows.getRootView().findViewById(R.id.tv_add).performClick();
        fill(rows, 1, "李四", "13800000002");
        rows.getRootView().findViewById(R.id.tv_add).performClick();
        rows.getRootView().findViewById(R.id.tv_right).performClick();
        ContactActivity activity = (ContactActivity) rows.getContext();
        // The screen finishes once saving is done; reopening earlier could show the old list.
        TestSupport.waitUntil(activity::isFinishing);

        LinearLayout again = open();
        assertEquals(2, again.getChildCount());
        assertEquals("张三", text(again, 0, R.id.et_name));
        assertEquals("13800000002", text(again, 1, R.id.et_mobile));
    }

    @Test
    public void phoneContactsAreUploadedAndListed() {
        // The permission and the provider registered under the contacts authority make the
        // screen's query reach PhoneContacts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        LinearLayout rows = open();
        // The phone's one contact replaces the blank row, both uploaded and listed.
        assertEquals(1, rows.getChildCount());
        assertEquals("妈妈", text(rows, 0, R.id.et_name));
        assertEquals("13900000003", text(rows, 0, R.id.et_mobile));
    }

    /** The phone's contacts: one entry with a number. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The row assumes the projection has exactly two columns, name then number.
            // MatrixCursor.addRow throws if the column count differs.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"妈妈", "13900000003"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // These calls return nothing because these tests only query the provider.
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
}
