/*
 * Key handler for the singer buttons, where a button's id minus 5000 is its index in
 * MainActivity.singerButtons. It consumes D-pad moves that the index checks treat as leaving the
 * grid, and lets the others through. It records the focused index in lastFocusedByScreen for
 * categories above 0. It turns center and enter into a click or long click through the shared
 * keyPressCount. Page and channel keys move focus by 5 × buttonsPerRow indexes, and the M and menu
 * keys open the options menu.
 */
package com.BribeRel;

import android.view.KeyEvent;
import android.view.View;

class SingerButtonKeyListener implements View.OnKeyListener {
	final MainActivity activity;

	SingerButtonKeyListener(MainActivity arg0) {
		activity = arg0;
	}

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false lets the system move focus normally; returning true consumes the key.
        boolean result = false;
        //Singer button ids start at 5000.
        final int index = v.getId()-5000;
        // count is the total number of singer buttons, and every bound check below uses it.
        int count = MainActivity.singerButtons.length;

        // Logs every key event, both the down and up actions.
        MainActivity.log(activity, "ButtonSinger["+Integer.toString(index)+"]:"+Integer.toString(keyCode), false);

        switch(keyCode) {
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            // A right move is blocked when index + buttonsPerRow passes the last index; with 4 per
            // row and 10 buttons, index 6 or higher is blocked.
            if (index + MainActivity.buttonsPerRow > count - 1) { //Last row:
                result = true;
            } else if (MainActivity.currentCategory > 0) {
                MainActivity.lastFocusedByScreen[MainActivity.currentCategory] = index;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            if (index < MainActivity.buttonsPerRow) { //First row:
                result = true;
            } else if (MainActivity.currentCategory > 0) {
                MainActivity.lastFocusedByScreen[MainActivity.currentCategory] = index;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            // A down move is blocked at the last position of a group of buttonsPerRow (index %
            // buttonsPerRow == buttonsPerRow - 1) and at the last button.
            if ((index % MainActivity.buttonsPerRow == MainActivity.buttonsPerRow - 1) ||
                (index >= count - 1)) {
                result = true;
            } else if (MainActivity.currentCategory > 0) {
                MainActivity.lastFocusedByScreen[MainActivity.currentCategory] = index;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_UP:
            // An up move is blocked only at the first position of each group, where index %
            // buttonsPerRow is 0.
            if (index % MainActivity.buttonsPerRow != 0) {
                if (MainActivity.currentCategory > 0) {
                    MainActivity.lastFocusedByScreen[MainActivity.currentCategory] = index;
                }
            } else {
                result = true;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            // Each ACTION_DOWN, including key repeats, adds one to keyPressCount. The fifth one
            // fires a long click. A release after fewer than five downs fires a normal click; the
            // release resets the count.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                MainActivity.keyPressCount++;
                // The long click fires only when the count equals 5; further repeats fire nothing,
                // and the release then skips the normal click.
                if (MainActivity.keyPressCount == 5) {
                    v.performLongClick();
                }
                result = true;
            } else {
                if (MainActivity.keyPressCount < 5) { //Normal click
                    v.performClick();
                }
                MainActivity.keyPressCount  = 0;
                result= true;
            }
            break;
        case KeyEvent.KEYCODE_PAGE_UP:
        case KeyEvent.KEYCODE_CHANNEL_UP: //Move 5 rows up.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // With 4 per row, index 14 gives -6, so focus wraps to index 2, the same position
                // in the first group.
                int nextFocusedButtonIndex = index - (5 * MainActivity.buttonsPerRow);
                if ((nextFocusedButtonIndex < 0)) {
                    //Just wrap up.
                    nextFocusedButtonIndex = (index % MainActivity.buttonsPerRow);
                }

                if (MainActivity.currentCategory > 0) {
                    MainActivity.lastFocusedByScreen[MainActivity.currentCategory] = nextFocusedButtonIndex;
                }
                MainActivity.singerButtons[nextFocusedButtonIndex].requestFocus();
            }
            result = true;
            break;
        case KeyEvent.KEYCODE_PAGE_DOWN:
        case KeyEvent.KEYCODE_CHANNEL_DOWN: //Move 5 rows down.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Example with 23 buttons and 4 per row: index 13 gives 33, which wraps to 23 - 3
                // + 1 = 21. Index 15 wraps to 23 and, since 3 <= 3, steps back to 19, because that
                // position has no button in the partial last group.
                int nextFocusedButtonIndex = index + (5 * MainActivity.buttonsPerRow);
                if (nextFocusedButtonIndex >= count - 1) { //At last row:
                    //Just wrap down.
                    nextFocusedButtonIndex = (count - (count % MainActivity.buttonsPerRow) +
                                              (index % MainActivity.buttonsPerRow));
                    if (count % MainActivity.buttonsPerRow <= (index % MainActivity.buttonsPerRow)) {
                        nextFocusedButtonIndex -= MainActivity.buttonsPerRow;
                    }
                }

                if (MainActivity.currentCategory > 0) {
                    MainActivity.lastFocusedByScreen[MainActivity.currentCategory] = nextFocusedButtonIndex;
                }
                MainActivity.singerButtons[nextFocusedButtonIndex].requestFocus();
            }
            // The key is consumed on both down and up, but focus moves only on down.
            result = true;
            break;
        case KeyEvent.KEYCODE_M:
        case KeyEvent.KEYCODE_MENU:
            // Runs on both the down and the up event of the key.
            activity.openOptionsMenu();
            result = true;
            break;
        }

        return result;
    }
}
