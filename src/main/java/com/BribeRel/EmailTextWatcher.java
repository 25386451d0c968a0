/*
 * Keeps the email dialog's positive button enabled only while the typed text looks like an
 * address, checking again after every edit. The text is read from the stored EditText, not from
 * the Editable argument. MainActivity.emailDialog must already be shown, so that getButton finds
 * its positive button.
 */
package com.BribeRel;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class EmailTextWatcher implements TextWatcher {
	final MainActivity activity;
	private final EditText editText;

    EmailTextWatcher(MainActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }
    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3) {
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        String emailAddress = editText.getText().toString().trim();
        //Special symbols are allowed except a few.
        if ((emailAddress.contains("@") && emailAddress.contains(".")) &&
            (!emailAddress.contains(":") && !emailAddress.contains("/") &&
             !emailAddress.contains(",") && !emailAddress.contains("*") &&
             !emailAddress.contains("?") && !emailAddress.contains("<") &&
             !emailAddress.contains(">") && !emailAddress.contains("|"))
           ) {
            // "x@y." fails because its last dot at index 3 is the final character, and "a.b@c"
            // fails because its last dot comes before the "@".
            if ((emailAddress.indexOf("@") < emailAddress.lastIndexOf(".")) &&
            	(emailAddress.lastIndexOf(".") < emailAddress.length() - 1)) {
                MainActivity.emailDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            } else {
                MainActivity.emailDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
        } else {
            MainActivity.emailDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }
    }
}
