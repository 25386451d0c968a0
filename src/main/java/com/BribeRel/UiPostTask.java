package com.BribeRel;

import java.util.TimerTask;

class UiPostTask extends TimerTask {//用于提醒是否需要录音的定时器
	final SongClickListener listener;
	
	UiPostTask(SongClickListener listener) {
		this.listener = listener;
	}

	@Override  
	public void run() {
		// Timer threads must not touch views, so the work moves to the UI thread.
		listener.activity.runOnUiThread(new RecordHintRunnable(this));
	}
};
