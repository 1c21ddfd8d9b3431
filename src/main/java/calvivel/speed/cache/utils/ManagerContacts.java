/*
 * Reads phone contacts and resolves numbers to names through the contacts, canonical-address and
 * phone-lookup providers. getAllContacts fills the shared contact list and number string on
 * XApplication and passes each number through standardizedPhoneNumber. The name lookups return
 * their input when nothing matches.
 */
package calvivel.speed.cache.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

import calvivel.speed.cache.XApplication;
import calvivel.speed.cache.model.MyContacts;

public class ManagerContacts {
	/**
	 * Log tag for the id and name debug lines.
	 */
	private static final String TAG = "ManagerContacts";

	/**
	 * Reads every phone row, normalises its number, sorts the list with MyContacts.BY_NAME and
	 * publishes the results to static fields on XApplication. A contact with two numbers gives two
	 * entries. Always returns null.
	 */
	public static Void getAllContacts(Context context) {
		ArrayList<MyContacts> listContacts = new ArrayList<MyContacts>();
		StringBuilder stringBuilder = new StringBuilder();
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, null, null, null, null);
		int nameFieldColumnIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
		int numberFieldColumnIndex = cursor.getColumnIndex(Phone.NUMBER);
		int id = cursor.getColumnIndex(Phone._ID);
		while (cursor.moveToNext()) {
			MyContacts contact = new MyContacts();
			String name = cursor.getString(nameFieldColumnIndex);
			contact.cName = name;
			contact.c_ID = cursor.getLong(id);
			Log.d(TAG, "id: " + contact.c_ID);
			String number = standardizedPhoneNumber(cursor.getString(numberFieldColumnIndex));
			contact.cNumber = number;
			listContacts.add(contact);
			// Numbers are appended in cursor order before the sort below. CONTACTS therefore keeps
			// provider order, e.g. "5550101;+15550102;", while the list is sorted by name.
			stringBuilder.append(contact.cNumber + ";");
		}
		cursor.close();
		Collections.sort(listContacts, MyContacts.BY_NAME);
		XApplication.myContactses = listContacts;
		XApplication.CONTACTS = stringBuilder.toString();
		return null;
	}

	public static void contactToString() {
	}

	/**
	 * Reads column index 2 of the canonical-address row for recipientId as the number; null when
	 * no row is found.
	 */
	public static String getContactNumber(Context mContext, long recipientId) {
		String number = null;
		Cursor c = mContext.getContentResolver().query(
				ContentUris.withAppendedId(Uri.parse("content://mms-sms/canonical-address"), recipientId), null, null,
				null, null);
		if (c.moveToFirst()) {
			number = c.getString(2);
		}
		c.close();
		return number;
	}

	/**
	 * Matches contacts whose number ends with the search text via LIKE "%x". Input longer than 11
	 * characters drops its first five, so "+11234567890" searches "%4567890". Returns the first
	 * match's name, or else the number itself.
	 */
	public static String getNameFromnumber(Context context, String number) {
		String numberSub;
		String name = number;
		if (number.length() > 11) {
			numberSub = number.substring(5);
		} else {
			numberSub = number;
		}
		String[] args = { "%" + numberSub };
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME },
				Phone.NUMBER + " LIKE ?", args, null);
		cursor.moveToFirst();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
			}
			cursor.close();
		}
		return name;
	}

	public static String getDisplayName(Context context, String address) {
		Log.d(TAG, "Adding display names");
		Cursor cur = null;
		// PhoneLookup matches the address as a phone number. The address itself comes back when
		// there is no row, the name is null, or the query throws IllegalArgumentException.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, address);
		try {
			cur =context.getContentResolver().query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null,
					null);
			cur.moveToFirst();
			if (cur.moveToFirst()) {
				Log.d(TAG, "name: " + cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)));
				String name = cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				if (name == null) {
					cur.close();
					return address;
				} else {
					cur.close();
					return name;
				}
			}
		} catch (IllegalArgumentException e) {
		}
		if (cur != null) {
			cur.close();
		}
		return address;
	}

	/**
	 * The first pass keeps digits and '+'; the second keeps a '+' only in first place, then the
	 * digits. "(+1) 555-01+2" becomes "+155501+2", then "+1555012"; input with neither gives "".
	 */
	public static String standardizedPhoneNumber(String number) {
		StringBuilder builder = new StringBuilder();
		char[] charsNumberAndAdd = number.toCharArray();
		int i = 0;
		for (; i < charsNumberAndAdd.length; i++) {
			if ((('0' <= charsNumberAndAdd[i] && charsNumberAndAdd[i] <= '9') || charsNumberAndAdd[i] == '+'))
				builder.append(charsNumberAndAdd[i]);
		}
		char[] newchars = builder.toString().toCharArray();
		StringBuilder newsStringBuilder = new StringBuilder();
		if (newchars.length > 0 && newchars[0] == '+') {
			newsStringBuilder.append(newchars[0]);
		}
		for (i = 0; i < newchars.length; i++) {
			if ('0' <= newchars[i] && newchars[i] <= '9') {
				newsStringBuilder.append(newchars[i]);
			}
		}
		return newsStringBuilder.toString();
	}
}
