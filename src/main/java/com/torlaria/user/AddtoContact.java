/*
 * Checks whether a phone number already exists in the device contacts and adds new contacts
 * through the legacy People provider. contactExists queries the phone-lookup filter URI.
 * addtoContact inserts a person row first, then a phone row under the URI that the first insert
 * returns.
 */
package com.torlaria.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.util.Log;

import com.velbefen.CommonInterface;

public class AddtoContact implements CommonInterface {

	public Context context;

	public AddtoContact(Context context) {
		this.context = context;
	}
	@SuppressWarnings("deprecation")
	public boolean contactExists(Context context, String number) {
		// number is the phone number
		Uri lookupUri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));
		String[] mPhoneNumberProjection = { ContactsContract.PhoneLookup._ID,
				ContactsContract.PhoneLookup.NUMBER,
				ContactsContract.PhoneLookup.DISPLAY_NAME };
		Cursor cur = context.getContentResolver().query(lookupUri,
				mPhoneNumberProjection, null, null, null);
		try {
			if (cur.moveToFirst()) {
				return true;
			}
		} finally {
			if (cur != null)
				cur.close();
		}
		return false;
	}

	@SuppressWarnings({ "deprecation", "unused" })
	public void addtoContact(String name, String phoneno, String email) {
		// Any exception from either insert is logged and swallowed, so the caller gets no sign of
		// failure.
		try {

			// Two operations are needed to insert a new contact.
			ContentValues values = new ContentValues();

			values.put(Contacts.People.NUMBER, phoneno);

			values.put(Contacts.People.TYPE, Contacts.PhonesColumns.TYPE_CUSTOM);

			values.put(Contacts.People.LABEL, name);

			values.put(Contacts.People.NAME, name);
			Uri dataUri = context.getContentResolver().insert(
					Contacts.People.CONTENT_URI, values);

			// The phone insert targets the Phones directory beneath the new person's URI, so it
			// depends on the first insert having returned a row URI.
			Uri updateUri = Uri.withAppendedPath(dataUri,
					Contacts.People.Phones.CONTENT_DIRECTORY);

			// Clearing lets the same values object be reused without carrying person columns into
			// the phone row.
			values.clear();

			values.put(Contacts.People.Phones.TYPE,Contacts.People.TYPE_MOBILE);

			values.put(Contacts.People.NUMBER, phoneno);

			context.getContentResolver().insert(updateUri, values);

		} catch (Exception e) {
			Log.e("addToContact Error", e.toString());
		}

	}


	@Override
	public void showError() {
		
	}
}
