/*
 * Posted by SingerPanelHintTimerTask, it shows the singer-list hint, reaching the activity through
 * the task's owner listener.
 */
package com.BribeRel;

class ShowHintRunnable implements Runnable{
final SingerPanelHintTimerTask task;
 
ShowHintRunnable(SingerPanelHintTimerTask hintTimerTask){
	this.task=hintTimerTask;
}

@Override
public void run() {
	MainActivity.showHint(task.owner.activity, (String) task.owner.activity.getText(R.string.SingerButtonHintInSingerList), false, true);
}
}
