package com.BribeRel;

import android.view.View;
import android.widget.Button;

import java.util.Timer;

class PhoneticButtonClickListener implements View.OnClickListener {
	final MainActivity activity;

	PhoneticButtonClickListener(MainActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(View v) {
        int matchCount = 0;
        String selectBut = ((Button)v).getText().toString();
                       
        //Used for multiple phonetics.
        if (selectBut.length() > 1) {
            // Labels longer than one character are normalized before matching.
            selectBut = MainActivity.normalizePhonetic(activity, selectBut, true);
        }

        MainActivity.showToast(
             "Phonetix " + selectBut + " is selected. Open Singer List");

        matchCount = activity.countMatches(selectBut);

        // The singer list opens only when something matches. The 800 ms delay keeps the pressed
        // button visible first.
        if (matchCount > 0) {
            //Use another way for displaying Singer List:
            //I like to show the highlighted button for sometime.
            new Timer().schedule(new SingerListTimerTask(this),
                    800); //0.8 sec after
        }
    }
}
