/*
 * Opens a fixed web page through ACTION_VIEW from a dialog button, started from the About
 * listener's activity.
 */
package com.BribeRel;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** The About dialog's Facebook button: opens the app's Facebook page, as BlogLinkClickListener opens the blog. */
class FacebookLinkClickListener implements DialogInterface.OnClickListener {
	final AboutClickListener aboutListener;

	FacebookLinkClickListener(AboutClickListener arg0) {
		aboutListener = arg0;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.example/BribeRel"));
		// NEW_TASK starts the viewer in a task of its own, apart from this app's back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		aboutListener.activity.startActivity(intent);
	}

}
