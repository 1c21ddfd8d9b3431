/*
 * Contact helpers built on the ContactsContract phone lookup. They resolve a number to a display
 * name or contact id, reduce a typed number to digits and a leading plus, and start call or
 * contact-view activities. getDisplayName and getID run the same lookup query with different
 * projections. viewNumber relies on getID's -1 result to skip numbers that match no contact.
 */
package calvivel.speed.cache.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.util.Log;

public class ContactsManager {
    private static final String TAG = "ManagerContacts";

    /**
     * Returns the first matching contact's display name. It falls back to the input number when
     * there is no match, when the stored name is null, or when the lookup URI is rejected with
     * IllegalArgumentException.
     */
    public static String getDisplayName(Context mContext, String serial) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, serial);
        try {
            ContentResolver contentResolver = mContext.getContentResolver();
            Cursor contactLookup = contentResolver.query(uri, new String[]{
                    ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            contactLookup.moveToFirst();
            if (contactLookup.moveToFirst()) {
                Log.d(TAG, "name: " + contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)));
                String name = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                if (name == null) {
                    contactLookup.close();
                } else {
                    contactLookup.close();
                    return name;
                }
            } else {
                contactLookup.close();
            }
        } catch (IllegalArgumentException exx) {
        }
        return serial;
    }

    /**
     * Keeps only digits and '+', then keeps a '+' only if it was the first kept character,
     * followed by all the digits. For example, "+1 (555) 12+3" becomes "+1555123", and "12+34"
     * becomes "1234".
     */
    public static String standardizedPhoneNumber(String numberAndAdd) {
        StringBuilder numberAndAddBuilder = new StringBuilder();
        char[] charsNumberAndAdd = numberAndAdd.toCharArray();
        for (int i = 0; i < charsNumberAndAdd.length; i++) {
            if (('0' <= charsNumberAndAdd[i] && charsNumberAndAdd[i] <= '9') || (charsNumberAndAdd[i] == '+')) {
                numberAndAddBuilder.append(charsNumberAndAdd[i]);
            }
        }
        char[] newchars = numberAndAddBuilder.toString().toCharArray();
        StringBuilder newsStringBuilder = new StringBuilder();
        if (newchars.length > 0 && newchars[0] == '+') {
            newsStringBuilder.append(newchars[0]);
        }
        for (int i = 0; i < newchars.length; i++) {
            if ('0' <= newchars[i] && newchars[i] <= '9') {
                newsStringBuilder.append(newchars[i]);
            }
        }
        return newsStringBuilder.toString();
    }

    /**
     * ACTION_CALL places the call directly rather than opening the dialer, and it needs the
     * CALL_PHONE permission. The number goes into the tel: URI unchanged.
     */
    public static void callNumber(Context mContext, String phone) {
        String uri = "tel:" + phone;
        if (uri.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
            mContext.startActivity(intent);
        }
    }

    /**
     * Opens the contact's page by appending its id to the Contacts content URI. A number with no
     * matching contact returns without starting anything.
     */
    public static void viewNumber(Context mContext, String phone) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        int id = getID(mContext, phone);
        if (id == -1) {
            return;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
        intent.setData(uri);
        mContext.startActivity(intent);
    }

    /**
     * Runs the same lookup as getDisplayName but reads _ID from the first match. It returns -1 for
     * no match or for a rejected URI.
     */
    public static int getID(Context mContext, String serial) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, serial);
        try {
            ContentResolver contentResolver = mContext.getContentResolver();
            Cursor contactLookup = contentResolver.query(uri, new String[]{BaseColumns._ID}, null, null, null);
            contactLookup.moveToFirst();
            if (contactLookup.moveToFirst()) {
                int id = contactLookup.getInt(contactLookup.getColumnIndex(BaseColumns._ID));
                contactLookup.close();
                return id;
            } else {
                contactLookup.close();
            }
        } catch (IllegalArgumentException exx) {
        }
        return -1;
    }
}
