/*
 * Callbacks a referrer-setup screen offers for contact selection, a success dialog and closing
 * itself.
 */
package com.lormelix.ui;

public interface ISetupReferrerActivity {

    void onSelectContact(String contact);

    void showSuccessDialog(String title, String msg);

    void finish();
}
