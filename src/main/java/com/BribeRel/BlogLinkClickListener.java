/*
 * Positive-button handler of the About dialog that opens a fixed blog page with ACTION_VIEW,
 * started in a new task from the About listener's activity.
 */
package com.BribeRel;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class BlogLinkClickListener implements DialogInterface.OnClickListener {
	final AboutClickListener aboutListener;
	
	BlogLinkClickListener(AboutClickListener arg0) {
		aboutListener = arg0;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                                   Uri.parse("http://blog.example/2015/02/k.html"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        aboutListener.activity.startActivity(intent);
	}

}
