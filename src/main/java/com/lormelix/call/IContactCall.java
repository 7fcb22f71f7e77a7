package com.lormelix.call;

import android.view.View;

/**
 * Call buttons of the contact lists: a phone-book contact (found by its lookup key) or a cloud
 * contact (with its phone number).
 */
public interface IContactCall {

	void onCallContact(View target, int contactId, String contactName, String contactKey);

	void onCallCloudContact(View target, int contactId, String contactName, String phoneNumber);
}
