/*
 * Base activity for YouTube player screens. Subclasses supply the player provider, and an
 * initialization failure either opens the library's recovery dialog or falls back to a long toast
 * with the error.
 */
package com.BribeRel;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public abstract class AbstractYouTubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

	protected abstract YouTubePlayer.Provider getProvider();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Retry initialization after the recovery dialog returns
		if (requestCode == 1) {
			// Request code 1 matches the recovery dialog opened below; the result code is ignored,
			// so initialization is retried however that dialog was closed.
			getProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		if (result.isUserRecoverableError()) {
			result.getErrorDialog(this, 1).show();
		} else {
			String errorMessage = String.format(getString(R.string.ytp_msg_error_msg), result.toString());
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}
}
