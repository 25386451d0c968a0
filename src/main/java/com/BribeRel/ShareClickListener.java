/*
 * Opens the system share chooser with a plain-text subject and body from string resources. It
 * first hides the soft keyboard and closes the same panels the About listener closes. The
 * placeholder "urlGetLatestInstallPackage" in the body is replaced with MainActivity.installUrl
 * before sending.
 */
package com.BribeRel;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ShareClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	ShareClickListener(MainActivity activity) {
		this.activity = activity;
    }
	
    @Override
    public void onClick(View v) {
        //In case anything in UI is popped & focused, force it to be closed and return back!
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(
                                     Context.INPUT_METHOD_SERVICE);
        // MainActivity.focusedView must be non-null, because its window token is read
        // unconditionally.
        imm.hideSoftInputFromWindow(MainActivity.focusedView.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);

        // Panels are closed only for -1, 0 to 3 and 6 to 8; for other category values the singer
        // and category panels are left open.
        if ((MainActivity.currentCategory == -1) ||
            (MainActivity.currentCategory == 0) ||
            (MainActivity.currentCategory == 1) ||
            (MainActivity.currentCategory == 2) ||
            (MainActivity.currentCategory == 3) ||
            (MainActivity.currentCategory == 6) ||
            (MainActivity.currentCategory == 7) ||
            (MainActivity.currentCategory == 8)) {
            if (MainActivity.singerPanel.getVisibility() == View.VISIBLE) {
                MainActivity.setSingerPanelVisible(activity, false, 0);
            }
            if (MainActivity.categoryPanel.getVisibility() == View.VISIBLE) {
            	MainActivity.setCategoryPanelVisible(activity, false, 0);
            }
        }
        if (MainActivity.overlayPanel.getVisibility() == View.VISIBLE) {
            activity.closeOverlayPanel();
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // getText returns a CharSequence; these resources must be plain strings, because styled
        // text comes back as a Spanned and the String cast would fail.
        String shareSubject = (String)activity.getText(R.string.shareSubject);
        String shareBody = (String)activity.getText(R.string.shareBody);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        // Every occurrence of the placeholder is replaced; "Get it: urlGetLatestInstallPackage"
        // becomes "Get it: " followed by installUrl, which must be non-null for String.replace.
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody.replace("urlGetLatestInstallPackage",
                             MainActivity.installUrl));
        // createChooser asks the user to pick an app each time instead of using a default handler.
        activity.startActivity(Intent.createChooser(shareIntent,
                                           (String)activity.getText(R.string.shareTitle)));                              
    } 
    
}
