/*
 * Shows the About dialog when its view is clicked. It first hides the soft keyboard and any open
 * singer, category or overlay panel. It then builds an AlertDialog whose message has its first "_"
 * replaced by one of two sub-messages, picked by MainActivity.categoryFilter. The positive and
 * neutral buttons go to BlogLinkClickListener and FacebookLinkClickListener, which reach the
 * activity through this listener. After the dialog is shown, its window is resized to the anchor
 * view's size minus a margin scaled by screen density.
 */
package com.BribeRel;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class AboutClickListener implements View.OnClickListener {
    /**
     * Read by the link button listeners, which start their intents from this activity.
     */
    final MainActivity activity;

	AboutClickListener(MainActivity activity) {
	    this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        //In case anything in UI is popped & focused, force it to be closed and return back!
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(
                                     Context.INPUT_METHOD_SERVICE);
        // MainActivity.focusedView must be non-null here, because its window token is taken
        // unconditionally.
        imm.hideSoftInputFromWindow(MainActivity.focusedView.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);

        // Singer and category panels are closed only for these category values; for other values
        // such as 4 or 5 they stay as they are, but the overlay check below still runs.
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

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String aboutMsg = (String)activity.getText(R.string.aboutMessage);
        // Only the first "_" is replaced: "Build _ info" becomes "Build " + sub-message + " info";
        // with no "_" the text is used unchanged.
        int indexVer = aboutMsg.indexOf("_");
        
        if (indexVer >= 0) { //Replace "_" by the API or ACT sub message.
            aboutMsg = aboutMsg.substring(0, indexVer) +
                ((MainActivity.categoryFilter)?((String)activity.getText(R.string.aboutSubMessageAPI)):
                                (String)activity.getText(R.string.aboutSubMessageACT)) +
                aboutMsg.substring(indexVer + 1, aboutMsg.length());
        }
        		
        builder.setTitle((String)activity.getText(R.string.app_name) + "\n v " + MainActivity.versionName)
               .setPositiveButton(R.string.blogButton, new BlogLinkClickListener(this))
               .setNeutralButton(R.string.facebookButton, new FacebookLinkClickListener(this))
               .setNegativeButton(R.string.buttonOK, null) //Just close
               .setMessage(aboutMsg)
               .setIcon(R.drawable.icon96);

        AlertDialog aboutBox = builder.create();
        
        aboutBox.show();
        // Margins are given in dp and scaled by density: 10 dp of width when the display is at
        // most 960 px wide, otherwise 60 dp; 5 or 20 dp of height, split at 720 px. At density 2.0
        // on a 1080 px wide screen, the dialog is 120 px narrower than anchorView.
        int dialogW = (int)(((MainActivity.displayMetrics.widthPixels <= 960)?
                          10:60) *
                         activity.getResources().getDisplayMetrics().density),
        	dialogH = (int)(((MainActivity.displayMetrics.heightPixels <= 720)?
                          5:20) *
                         activity.getResources().getDisplayMetrics().density);
        aboutBox.getWindow().setLayout(MainActivity.anchorView.getWidth() - dialogW,
                                       MainActivity.anchorView.getHeight() - dialogH);
    }
}
