/*
 * Positive-button handler of the email dialog. It trims the typed text and checks it with the same
 * rules EmailTextWatcher uses to enable the button. If the text passes, it sends the address to
 * the tracker unless tracking is disabled, sets emailStatus to 10 and shows a confirmation toast.
 */
package com.BribeRel;

import android.content.DialogInterface;
import android.widget.EditText;

class EmailSubmitListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	private final EditText editText;

    EmailSubmitListener(MainActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        String emailAddress = editText.getText().toString().trim();
        //Special symbols are allowed except a few.
        if ((emailAddress.contains("@") && emailAddress.contains(".")) &&
            (!emailAddress.contains(":") && !emailAddress.contains("/") &&
             !emailAddress.contains(",") && !emailAddress.contains("*") &&
             !emailAddress.contains("?") && !emailAddress.contains("<") &&
             !emailAddress.contains(">") && !emailAddress.contains("|"))
           ) {
            if ((emailAddress.indexOf("@") < emailAddress.lastIndexOf(".")) &&
            	(emailAddress.lastIndexOf(".") < emailAddress.length() - 1)) {
                if (!MainActivity.trackingDisabled) {
                    MainActivity.tracker.trackEvent("Email", MainActivity.trackAction,
                                   emailAddress, 0);
                    MainActivity.tracker.dispatch();
                }
                // Set only after a successful check, whether or not tracking is disabled.
                MainActivity.emailStatus = 10;
                MainActivity.showToast("Email information is sent to Tracker for collection.");
            }
        } else {
            MainActivity.showToast("Email input is not in right format!");
        }
    }
    
}
