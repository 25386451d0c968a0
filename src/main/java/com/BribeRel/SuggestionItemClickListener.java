/*
 * On a suggestion click, schedules a RefreshSearchRunnable on the search input 500 ms later, which
 * reapplies the text, keeps the cursor and presses search.
 */
package com.BribeRel;

import static com.BribeRel.MainActivity.*;

import android.view.View;
import android.widget.AdapterView;

class SuggestionItemClickListener implements AdapterView.OnItemClickListener
{
   final MainActivity activity;

    SuggestionItemClickListener(MainActivity act)
    {
        activity = act;
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        searchInput.postDelayed(new RefreshSearchRunnable(this),500 );
    }
}
