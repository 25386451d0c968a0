/*
 * Orders File objects by last-modified time, oldest first, comparing the two longs directly rather
 * than subtracting, so the result cannot overflow an int.
 */
package com.BribeRel;

import java.io.File;
import java.util.Comparator;

class FileModifiedComparator implements Comparator<Object> {

final RecordButtonClickListener owner;

FileModifiedComparator(RecordButtonClickListener recordbuttonclicklistener){
	this.owner=recordbuttonclicklistener;
}
@Override
public int compare(Object object1, Object object2) {
    long time1 = ((File) object1).lastModified();
    long time2 = ((File) object2).lastModified();

    return time1 > time2 ? 1 
            : (time1 < time2) ? -1 : 0;
}
}
