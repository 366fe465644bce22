/*
 * Reads and writes the phone's system contacts for the conference numbers the app adds there:
 * contacts made by the app carry their own id as the raw contact's source id (and corp, source
 * and owner in the sync columns), so they can be found, updated and removed again. Name-based
 * helpers act on any contact with that display name.
 */
package taurus;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContactWriter {
    private static final String TAG = "ContactWriter";

    private static ContentResolver resolver() {
        Context context = AppContext2.getContext();
        return context == null ? null : context.getContentResolver();
    }

    // Writing contacts.

    /** A new contact with the numbers; its raw contact id, or -1 when it could not be written. */
    public static long addContact(String contactId, String displayName, List<String> numbers, String ownerId,
            String corpId, String source, String remark) {
        ContentValues raw = new ContentValues();
        raw.put(RawContacts.SOURCE_ID, contactId);
        raw.put(RawContacts.SYNC1, source);
        raw.put(RawContacts.SYNC2, corpId);
        raw.put(RawContacts.SYNC3, ownerId);
        long rawId = insertRaw(raw);
        if (rawId <= 0) {
            return -1;
        }
        insertName(rawId, displayName);
        insertNumbers(rawId, null, numbers);
        insertData(rawId, Note.CONTENT_ITEM_TYPE, Note.NOTE, remark);
        return rawId;
    }

    /** A new contact with the name, its numbers under the label, email, company, web link and note. */
    public static long insertContact(String name, String label, Collection<String> numbers, String email,
            String company, String link, String note) {
        long rawId = insertRaw(new ContentValues());
        if (rawId <= 0) {
            return -1;
        }
        insertName(rawId, name);
        insertNumbers(rawId, label, numbers);
        insertData(rawId, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Email.ADDRESS, email);
        insertData(rawId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Organization.COMPANY, company);
        insertData(rawId, Website.CONTENT_ITEM_TYPE, Website.URL, link);
        insertData(rawId, Note.CONTENT_ITEM_TYPE, Note.NOTE, note);
        return rawId;
    }

    private static long insertRaw(ContentValues values) {
        ContentResolver resolver = resolver();
        if (resolver == null) {
            return -1;
        }
        try {
            Uri uri = resolver.insert(RawContacts.CONTENT_URI, values);
            return uri == null ? -1 : ContentUris.parseId(uri);
        } catch (RuntimeException e) {
            Logger.e(TAG, "insert raw contact failed", e);
            return -1;
        }
    }

    private static void insertName(long rawId, String name) {
        insertData(rawId, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, name);
    }

    private static void insertNumbers(long rawId, String label, Collection<String> numbers) {
        if (numbers == null) {
            return;
        }
        ContentResolver resolver = resolver();
        for (String number : numbers) {
            if (number == null || number.isEmpty() || resolver == null) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put(Data.RAW_CONTACT_ID, rawId);
            values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, number);
            if (label != null && !label.isEmpty()) {
                values.put(Phone.TYPE, Phone.TYPE_CUSTOM);
                values.put(Phone.LABEL, label);
            } else {
                values.put(Phone.TYPE, Phone.TYPE_WORK);
            }
            resolver.insert(Data.CONTENT_URI, values);
        }
    }

    private static void insertData(long rawId, String mimeType, String column, String value) {
        ContentResolver resolver = resolver();
        if (resolver == null || value == null || value.isEmpty()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawId);
        values.put(Data.MIMETYPE, mimeType);
        values.put(column, value);
        resolver.insert(Data.CONTENT_URI, values);
    }

    // Photos.

    public static boolean setPhotoBytes(long rawId, byte[] photo) {
        ContentResolver resolver = resolver();
        if (resolver == null || rawId <= 0 || photo == null || photo.length == 0) {
            return false;
        }
        resolver.delete(Data.CONTENT_URI, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                new String[]{String.valueOf(rawId), Photo.CONTENT_ITEM_TYPE});
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawId);
        values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        values.put(Photo.PHOTO, photo);
        return resolver.insert(Data.CONTENT_URI, values) != null;
    }

    /** Uses a drawable of the app as the contact photo. */
    public static boolean setPhotoResource(long rawId, int resId) {
        Context context = AppContext2.getContext();
        if (context == null) {
            return false;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return setPhotoBytes(rawId, out.toByteArray());
    }

    /** The photo of the contact (by contact id) goes on its first raw contact. */
    public static boolean saveAvatar(long contactId, byte[] photo) {
        long rawId = queryLong(RawContacts.CONTENT_URI, RawContacts._ID, RawContacts.CONTACT_ID + "=?",
                new String[]{String.valueOf(contactId)});
        return setPhotoBytes(rawId, photo);
    }

    // Finding contacts.

    private static long queryLong(Uri uri, String column, String selection, String[] args) {
        ContentResolver resolver = resolver();
        if (resolver == null) {
            return -1;
        }
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{column}, selection, args, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static List<String> queryStrings(Uri uri, String column, String selection, String[] args) {
        List<String> result = new ArrayList<String>();
        ContentResolver resolver = resolver();
        if (resolver == null) {
            return result;
        }
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{column}, selection, args, null);
            while (cursor != null && cursor.moveToNext()) {
                String value = cursor.getString(0);
                if (value != null && !result.contains(value)) {
                    result.add(value);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static long getContactId(String name) {
        return queryLong(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[]{name});
    }

    public static long getRawContactId(String name) {
        return queryLong(Data.CONTENT_URI, Data.RAW_CONTACT_ID,
                Data.MIMETYPE + "=? AND " + StructuredName.DISPLAY_NAME + "=?",
                new String[]{StructuredName.CONTENT_ITEM_TYPE, name});
    }

    public static boolean contactExists(String contactId) {
        return queryLong(RawContacts.CONTENT_URI, RawContacts._ID,
                RawContacts.SOURCE_ID + "=? AND " + RawContacts.DELETED + "=0", new String[]{contactId}) > 0;
    }

    /** The numbers of the contact the app added under this id. */
    public static List<String> getPhoneNumbers(String contactId) {
        long rawId = queryLong(RawContacts.CONTENT_URI, RawContacts._ID,
                RawContacts.SOURCE_ID + "=? AND " + RawContacts.DELETED + "=0", new String[]{contactId});
        return queryStrings(Phone.CONTENT_URI, Phone.NUMBER, Phone.RAW_CONTACT_ID + "=?", new String[]{String.valueOf(rawId)});
    }

    public static List<String> getNumbersByName(String name) {
        return queryStrings(Phone.CONTENT_URI, Phone.NUMBER, Phone.DISPLAY_NAME + "=?", new String[]{name});
    }

    public static List<String> getContactNamesByNumber(String number) {
        if (number == null || number.isEmpty()) {
            return new ArrayList<String>();
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        return queryStrings(uri, ContactsContract.PhoneLookup.DISPLAY_NAME, null, null);
    }

    // Changing and removing.

    public static int updateContactName(String fromName, String toName) {
        ContentResolver resolver = resolver();
        if (resolver == null || fromName == null || toName == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put(StructuredName.DISPLAY_NAME, toName);
        values.putNull(StructuredName.GIVEN_NAME);
        values.putNull(StructuredName.FAMILY_NAME);
        return resolver.update(Data.CONTENT_URI, values, Data.MIMETYPE + "=? AND " + StructuredName.DISPLAY_NAME + "=?",
                new String[]{StructuredName.CONTENT_ITEM_TYPE, fromName});
    }

    /** Removes these numbers from the contacts with the name; the rows removed. */
    public static int deleteNumbers(String name, List<String> numbers) {
        ContentResolver resolver = resolver();
        if (resolver == null || name == null || numbers == null) {
            return 0;
        }
        int rows = 0;
        for (String number : numbers) {
            rows += resolver.delete(Data.CONTENT_URI, Data.MIMETYPE + "=? AND " + Phone.DISPLAY_NAME + "=? AND " + Phone.NUMBER + "=?",
                    new String[]{Phone.CONTENT_ITEM_TYPE, name, number});
        }
        return rows;
    }

    public static int removeNumbers(String name, List<String> numbers) {
        return deleteNumbers(name, numbers);
    }

    public static int deleteByName(String name) {
        ContentResolver resolver = resolver();
        long contactId = getContactId(name);
        if (resolver == null || contactId <= 0) {
            return 0;
        }
        return resolver.delete(RawContacts.CONTENT_URI, RawContacts.CONTACT_ID + "=?", new String[]{String.valueOf(contactId)});
    }

    public static int deleteContact(String contactId) {
        ContentResolver resolver = resolver();
        if (resolver == null || contactId == null) {
            return 0;
        }
        return resolver.delete(RawContacts.CONTENT_URI, RawContacts.SOURCE_ID + "=?", new String[]{contactId});
    }
}
