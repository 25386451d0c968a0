/*
 * Starts the platform speech recognizer for free-form speech. It chooses Chinese (China) when
 * regionCode is CN, ignoring case, and Chinese (Taiwan) otherwise.
 */
package com.BribeRel;

import static com.BribeRel.MainActivity.*;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

class SpeechInputClickListener implements OnClickListener
{
   final MainActivity activity;

   SpeechInputClickListener(MainActivity act)
   {
	   activity = act;
   }
	public void onClick(View v)
	{
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,"CN".equalsIgnoreCase(regionCode)?Locale.CHINA.toString():Locale.TAIWAN.toString());
		try {
			// Request code 1 marks this request in the activity's result callback. The field and
			// lastSearchText are cleared only after the recognizer starts. Without one, the text
			// stays and only a log line is written.
			activity.startActivityForResult(intent, 1);
			searchInput.setText("");
			lastSearchText = "";
		} catch (ActivityNotFoundException e) {
			log("The Device isn't supporting Speech-to-Text!");
		}
	}
}
