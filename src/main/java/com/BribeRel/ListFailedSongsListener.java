/*
 * Handles the List button of the test result dialog. It reads the shared testResult text line by
 * line, collects the ids of failed entries into an OR filter, collapses the board and queries the
 * song list for those ids.
 */
package com.BribeRel;

import static com.BribeRel.MainActivity.*;

import android.content.DialogInterface;

class ListFailedSongsListener implements DialogInterface.OnClickListener
{
    final SearchClickListener parent;

    ListFailedSongsListener(SearchClickListener p)
    {
        parent = p;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        String Ids = "";
        String songId = "";
        String[] records = testResult.split("\n");
        for (int rc = 0; rc < records.length; rc++){
            // Only lines that contain '#' and are not 'Last Success' lines count. The id runs from
            // after the first '#' to the first ';' or the line end, so "x #123; y" gives 123 and
            // the clause _Id='123'.
            if(records[rc] != null && records[rc].contains("#") && !records[rc].contains("Last Success")){
                songId = records[rc].substring(records[rc].indexOf("#")+1,records[rc].contains(";")?records[rc].indexOf(";"):records[rc].length()).trim();
                Ids = Ids+(Ids==""?"":" or ")+"_Id='"+songId+"'";
            }
        }
        log("List Failed Song Ids: "+Ids);
        currentCategory = 0;
        if(panelExpanded){
            panelExpanded = false;
            parent.activity.setBoardOpen(boardPanel, boardHandle, false, animateScroll?1000:0);
        }
        searchButton.setImageResource(R.drawable.search);

        parent.activity.querySongList(listViewSong, Ids ,"_id" ,songCountText);
        searchInput.setText("59076834tstall");
    }
}
