/*
 * Switches the song list to category 12, the green-heart favourites: rows whose Favorite is above
 * '3' and below '7'. It hides the keyboard and, if hints are on, shows the long-click hint. It
 * then saves the scroll position of any open singer or category panel before hiding it, closes the
 * overlay and the board, and sets the tab image. Finally querySongList fills the list, sorted by
 * Favorite, then Language, then DateIn, all descending.
 */
package com.BribeRel;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class GreenHeartClickListener implements View.OnClickListener {
    final MainActivity activity;

    GreenHeartClickListener(MainActivity mainActivityBribeRel) {
        activity = mainActivityBribeRel;
    }

    @Override
    public void onClick(View v) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(MainActivity.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (MainActivity.showHints) MainActivity.showHint(activity,(String) activity.getText(R.string.HintForGreenHeartLongclick), false, true);

        if (MainActivity.singerPanel.getVisibility() == View.VISIBLE) {
            // This runs before currentCategory changes, so the scroll position is kept for the
            // list being left.
            MainActivity.singerPanelScrollX[MainActivity.currentCategory] = MainActivity.singerPanel.getScrollX();
            MainActivity.singerPanel.setVisibility(View.INVISIBLE);
        }
        if (MainActivity.categoryPanel.getVisibility() == View.VISIBLE) {
            // The category panel keeps a single scroll position, while the singer panel keeps one
            // per category.
            MainActivity.categoryPanelScrollX = MainActivity.categoryPanel.getScrollX();
            MainActivity.categoryPanel.setVisibility(View.INVISIBLE);
        }
        if (MainActivity.overlayPanel.getVisibility()==View.VISIBLE) activity.closeOverlayPanel();
        MainActivity.singerBg.setVisibility(View.INVISIBLE);
        MainActivity.currentCategory = 12;
        MainActivity.singerListMode = false;
        // The board is closed with 1000 as the last argument when animateScroll is set, and 0
        // otherwise.
        MainActivity.setBoardOpen(activity,MainActivity.boardPanel,MainActivity.boardHandle,false,MainActivity.animateScroll?1000:0);
        MainActivity.tabImage.setImageResource("CN".equals(MainActivity.regionCode)?R.drawable.favoritebgs:R.drawable.favoritebg);
        // Without categoryFilter, only rows with Category '0' are listed.
        if (MainActivity.categoryFilter) MainActivity.querySongList(activity,MainActivity.listViewSong,"Favorite>'3' and Favorite<'7'","Favorite DESC,Language DESC,DateIn DESC",MainActivity.songCountText);
        else MainActivity.querySongList(activity,MainActivity.listViewSong,"Category='0' and Favorite>'3' and Favorite<'7'","Favorite DESC,Language DESC,DateIn DESC",MainActivity.songCountText);
    }
}
