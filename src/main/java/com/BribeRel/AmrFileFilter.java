/*
 * Accepts only files that are not hidden and whose names end in ".amr"; the match is
 * case-sensitive, so ".AMR" files are rejected.
 */
package com.BribeRel;

import java.io.File;
import java.io.FileFilter;

class AmrFileFilter implements FileFilter {
final RecordButtonClickListener owner;
 
AmrFileFilter(RecordButtonClickListener recordbuttonclicklistener){
	this.owner=recordbuttonclicklistener;
}

public boolean accept(File file) {
    if (file.isHidden()) {
        return false;
    }

    String name = file.getName();
    if (name.endsWith(".amr")) {
        return true;
    }

    return false;
}
}
