package com.BribeRel;

import static com.BribeRel.MainActivity.*;

class RefreshSearchRunnable implements Runnable
{
    final SuggestionItemClickListener itemListener;

    RefreshSearchRunnable(SuggestionItemClickListener p)
    {
        itemListener = p;
    }

    public void run()
    {
        // setText moves the cursor, so its position is saved and restored.
        int position = searchInput.getSelectionEnd( );
        searchInput.setText( searchInput.getText( ).toString( ) );
        searchInput.setSelection( position );

        // pendingSearch is set after the click, so that search press still sees its earlier
        // value.
        searchButton.performClick();
        pendingSearch = true;
    }
}
