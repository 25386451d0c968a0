/*
 * Switches the song list to category 11, the red-heart favourites: rows whose Favorite is above
 * '6'. It hides the keyboard and, if hints are on, shows the long-click hint. It then stores the
 * scroll position of any open singer or category panel before hiding it, closes the overlay and
 * the board, and sets the tab image. Finally querySongList fills the list.
 */
package com.BribeRel;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class RedHeartClickListener implements View.OnClickListener {
    final MainActivity activity;

    RedHeartClickListener(MainActivity mainActivityBribeRel) {
        activity = mainActivityBribeRel;
    }

    @Override
    public void onClick(View v) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(MainActivity.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (MainActivity.showHints) MainActivity.showHint(activity,(String) activity.getText(R.string.HintForRedHeartLongclick), false, true);
        if (MainActivity.singerPanel.getVisibility() == View.VISIBLE) {
            // This is stored under the old currentCategory, so it must run before the index is
            // replaced below.
            MainActivity.singerPanelScrollX[MainActivity.currentCategory] = MainActivity.singerPanel.getScrollX();
            MainActivity.singerPanel.setVisibility(View.INVISIBLE);
        }
        // Only one category-panel scroll position is kept, shared across categories.
        if (MainActivity.categoryPanel.getVisibility() == View.VISIBLE) {
            MainActivity.categoryPanelScrollX = MainActivity.categoryPanel.getScrollX();
            MainActivity.categoryPanel.setVisibility(View.INVISIBLE);
        }
        if (MainActivity.overlayPanel.getVisibility()==View.VISIBLE) activity.closeOverlayPanel();
        MainActivity.singerBg.setVisibility(View.INVISIBLE);
        MainActivity.currentCategory = 11;
        MainActivity.singerListMode = false;
        // The last argument is 1000 when animateScroll is set and 0 otherwise.
        MainActivity.setBoardOpen(activity,MainActivity.boardPanel,MainActivity.boardHandle,false,MainActivity.animateScroll?1000:0);
        MainActivity.tabImage.setImageResource("CN".equals(MainActivity.regionCode)?R.drawable.favoritebgs:R.drawable.favoritebg);
        // With categoryFilter off the query also requires Category '0'. Both variants sort by
        // Favorite, then Language, then DateIn, each descending.
        if (MainActivity.categoryFilter) MainActivity.querySongList(activity,MainActivity.listViewSong,"Favorite>'6'","Favorite DESC,Language DESC,DateIn DESC",MainActivity.songCountText);
        else MainActivity.querySongList(activity,MainActivity.listViewSong,"Category='0' and Favorite>'6'","Favorite DESC,Language DESC,DateIn DESC",MainActivity.songCountText);
    }
}
