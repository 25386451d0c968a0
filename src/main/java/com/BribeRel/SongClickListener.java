/*
 * Handles taps on the song list. It first clears the old row highlight. When no plays remain for a
 * non-negative order type, it refuses the tap. Otherwise it records the tapped song and, if the
 * network is reachable, highlights the row, spends one play credit, saves settings and schedules a
 * half-second timer task. Every path works on static MainActivity fields that RecordHintRunnable
 * also reads, such as selectedSongId and isAutoPlaying. Both failure paths, no credit or no
 * network, stop auto-play, reset the play icon and zero the microphone, effect and speed state.
 */
package com.BribeRel;

import android.app.AlertDialog;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;

class SongClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;
	
	SongClickListener(MainActivity activity) {
		this.activity = activity;
	}

    /**
     * Row views exist only for visible items, so every highlight change first checks that
     * selectSongPosition lies in the visible range; getChildAt takes the offset from
     * getFirstVisiblePosition().
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
    	//隐藏软键盘
    	MainActivity.searchInput.setInputType(InputType.TYPE_NULL);
		MainActivity.songsTabButton.setVisibility(View.INVISIBLE);//隐藏软键盘
			
    	//先恢复之前高亮显示的项目的颜色
		if (activity.listViewSong != null && activity.listViewSong.getCount()>0 && MainActivity.selectSongPosition >= activity.listViewSong.getFirstVisiblePosition() && MainActivity.selectSongPosition - activity.listViewSong.getFirstVisiblePosition() < activity.listViewSong.getChildCount()) 
			activity.listViewSong.getChildAt(MainActivity.selectSongPosition - activity.listViewSong.getFirstVisiblePosition()).setBackgroundColor(Color.TRANSPARENT);
    	
    	// A negative songOrderType skips both this refusal and the credit decrement below, so such
    	// a pick goes ahead even with zero credit.
    	if(MainActivity.playableSongCount <= 0 && MainActivity.songOrderType >= 0) {//songOrderType < 0为预约歌曲，则不作处理提示
			Toast.makeText(activity.getApplicationContext(), (String)activity.getText(R.string.clickAdsForPlaySong), Toast.LENGTH_LONG).show();
			//恢复之前高亮显示的项目的颜色
			if (activity.listViewSong != null && activity.listViewSong.getCount()>0 && MainActivity.selectSongPosition >= activity.listViewSong.getFirstVisiblePosition() && MainActivity.selectSongPosition - activity.listViewSong.getFirstVisiblePosition() < activity.listViewSong.getChildCount()) 
				activity.listViewSong.getChildAt(MainActivity.selectSongPosition - activity.listViewSong.getFirstVisiblePosition()).setBackgroundColor(Color.TRANSPARENT);
			
	    	//如果之前正在播放，则马上停止
			MainActivity.isAutoPlaying = false;
			// isAutoPlaying was just set false, so this always picks playa; the expression keeps
			// the icon tied to the flag.
			MainActivity.playButton.setImageResource(MainActivity.isAutoPlaying?R.drawable.stopa:R.drawable.playa);
			
			//如果之前显示的界面为视频而不是歌词，则恢复为歌词显示界面
			if(MainActivity.videoContainer.getVisibility() == View.VISIBLE)
	        	MainActivity.videoSwitcher.showLyrics(3000);
			
			MainActivity.microphoneInUse = false;//释放麦克风
			MainActivity.soundEffect = 0;//释放音效
			MainActivity.playSpeed = 0;//释放速度

    	} else {
    		// Stored before the network check, so the offline branch clears the highlight of this
    		// newly tapped row, not the previous one.
    		MainActivity.selectSongPosition = position;//记录当前位置
        	
        	// The id comes from the row's textViewId text, not from the position or id arguments.
        	MainActivity.selectedSongId = ((TextView)view.findViewById(R.id.textViewId)).getText().toString();

	    	if (MainActivity.isNetworkAvailable()) {//先检测网路是否可到达
	    		//高亮显示当前项目
				if (activity.listViewSong != null && activity.listViewSong.getCount()>0 && MainActivity.selectSongPosition >= activity.listViewSong.getFirstVisiblePosition() && MainActivity.selectSongPosition - activity.listViewSong.getFirstVisiblePosition() < activity.listViewSong.getChildCount()) 
					activity.listViewSong.getChildAt(MainActivity.selectSongPosition - activity.listViewSong.getFirstVisiblePosition()).setBackgroundResource(R.drawable.mainbuttonmovedfoot);
      
	    		//消耗一次点歌额度
	    		if(MainActivity.songOrderType >= 0){
	    			// A count of 1 becomes 0 here, and the next tap with a non-negative order type
	    			// then takes the refusal branch.
	    			MainActivity.playableSongCount --;
	    			// The label is the playableSongNumber string followed by the new count.
	    			MainActivity.playableSongText.setText(new StringBuilder(String.valueOf((String)activity.getText(R.string.playableSongNumber))).append(Integer.toString(MainActivity.playableSongCount)).toString());
	    		}
	    		
	    		//如果正在播放，且为有效伴唱，则记录下这首歌和伴唱的信息
	    		if(MainActivity.isAutoPlaying && MainActivity.currentCategory >= 0 && MainActivity.currentCategory <= 15){
	    			// Packs category and row into one int: category 3, row 27 gives 3000027. The
	    			// two parts stay separable only while the row is below 1,000,000.
	    			MainActivity.lastPlayPosition = MainActivity.currentCategory * 1000000 + MainActivity.selectSongPosition;//记录当前歌曲的位置
	    			// Outside auto-play with a category of 0 to 15, both values keep their earlier
	    			// contents yet are still saved below.
	    			MainActivity.lastSongVersion = MainActivity.songVersion;//记录歌曲版本
	    		}
		    			    		
	    		//同步当前状态
		    	MainActivity.saveSettings(MainActivity.playMode, MainActivity.playableSongCount, MainActivity.installCode, MainActivity.savedSetting04, MainActivity.savedSetting05, MainActivity.showThumbnails, MainActivity.savedSetting07, MainActivity.savedSetting08, MainActivity.savedSetting09, MainActivity.savedSetting10, MainActivity.youTubePromptCount, MainActivity.lastPlayPosition, MainActivity.savedSetting13, MainActivity.savedSetting14, MainActivity.lastSongVersion, MainActivity.couponNoticeCount, MainActivity.savedSetting17, MainActivity.savedSetting18, MainActivity.savedSetting19, MainActivity.ghostMode, MainActivity.savedSetting21, MainActivity.savedSetting22, MainActivity.savedSetting23, MainActivity.confirmExit, MainActivity.currentIndex, MainActivity.savedSetting26, MainActivity.savedSetting27, MainActivity.emailStatus, MainActivity.savedSetting29, MainActivity.recordHintDismissed, MainActivity.savedSetting31);
           
		    	//单次定时器，延时0.5秒后提示录音并开始播放
				Timer timer = new Timer();//设置0.5秒后提示录音
				// A new Timer is made per tap. RecordHintRunnable later reaches this listener's
				// activity through task.listener.
				timer.schedule(new RecordHintTimerTask(this, timer), 500);//启动录音提示
	    	} else {
	    		// The selection fields were already updated, but no credit is spent and nothing is
	    		// scheduled.
	    		MainActivity.showToast("No Internet Connection!");
				//恢复之前高亮显示的项目的颜色
				if (activity.listViewSong != null && activity.listViewSong.getCount()>0 && MainActivity.selectSongPosition >= activity.listViewSong.getFirstVisiblePosition() && MainActivity.selectSongPosition - activity.listViewSong.getFirstVisiblePosition() < activity.listViewSong.getChildCount()) 
					activity.listViewSong.getChildAt(MainActivity.selectSongPosition - activity.listViewSong.getFirstVisiblePosition()).setBackgroundColor(Color.TRANSPARENT);
				
		    	//对话框提示
		    	new AlertDialog.Builder(activity).setTitle(R.string.disconnectTitle).setNegativeButton(R.string.buttonOK, null).setMessage(R.string.disconnectMessage).setIcon(R.drawable.wirelesssignaldisconnect).show();
		        	
				// Cleared only on this offline path, not in the zero-credit branch.
				MainActivity.keyDebounce = false;//按键识别，处理防抖动
				MainActivity.isAutoPlaying = false;
				MainActivity.playButton.setImageResource(MainActivity.isAutoPlaying?R.drawable.stopa:R.drawable.playa);
					
				// Same reset as the zero-credit branch, so neither failure leaves these playback
				// options active.
				MainActivity.microphoneInUse = false;//释放麦克风
				MainActivity.soundEffect = 0;//释放音效
				MainActivity.playSpeed = 0;//释放速度
	    	}
    	}
    }
}
