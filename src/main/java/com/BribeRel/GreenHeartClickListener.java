package com.BribeRel;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Lists the middle favourite band (Favorite above '3' and below '7'), highest first. Slot 12 keeps
 * its state apart from the red and yellow lists.
 */
class GreenHeartClickListener implements View.OnClickListener {
    final MainActivity activity;

    GreenHeartClickListener(MainActivity mainActivityBribeRel) {
        activity = mainActivityBribeRel;
    }

    @Override
    public void onClick(View v) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(MainActivity.searchBox.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (MainActivity.showHints) MainActivity.showHint(activity,(String) activity.getText(R.string.HintForGreenHeartLongclick), false, true);

        if (MainActivity.singerPanel.getVisibility() == View.VISIBLE) {
            // This runs before currentListIndex changes, so the scroll position is kept for the
            // list being left.
            MainActivity.singerPanelScrollX[MainActivity.currentListIndex] = MainActivity.singerPanel.getScrollX();
            MainActivity.singerPanel.setVisibility(View.INVISIBLE);
        }
        if (MainActivity.categoryPanel.getVisibility() == View.VISIBLE) {
            MainActivity.categoryPanelScrollX = MainActivity.categoryPanel.getScrollX();
            MainActivity.categoryPanel.setVisibility(View.INVISIBLE);
        }
        if (MainActivity.overlayPanel.getVisibility()==View.VISIBLE) activity.closeOverlayPanel();
        MainActivity.popupView.setVisibility(View.INVISIBLE);
        MainActivity.currentListIndex = 12;
        MainActivity.singerListMode = false;
        MainActivity.slideView(activity,MainActivity.slidingPanel,MainActivity.slideDistance,false,MainActivity.animationEnabled?1000:0);
        MainActivity.listHeaderImage.setImageResource(MainActivity.regionCode=="CN"?R.drawable.favoritebgs:R.drawable.favoritebg);
        // Without includeAllCategories, only rows with Category '0' are listed.
        if (MainActivity.includeAllCategories) MainActivity.querySongList(activity,MainActivity.songListView,"Favorite>'3' and Favorite<'7'","Favorite DESC,Language DESC,DateIn DESC",MainActivity.songCountText);
        else MainActivity.querySongList(activity,MainActivity.songListView,"Category='0' and Favorite>'3' and Favorite<'7'","Favorite DESC,Language DESC,DateIn DESC",MainActivity.songCountText);
    }
}
