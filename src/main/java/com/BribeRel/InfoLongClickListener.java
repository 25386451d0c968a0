/*
 * Long-press handler that shows a multi-line diagnostic Toast only when the text in the shared
 * search box equals a code built digit by digit from MainActivity.verifyCode. It reads static
 * MainActivity state (flags, codes, screen and layout sizes, region, extra info) and the
 * instance's telephonyManager and resources, formats them into one string, and consumes the event
 * only in the matching case.
 */
package com.BribeRel;

import android.os.Build;
import android.view.View;
import android.widget.Toast;

//show device and debug information when the search text matches the transformed verify code
class InfoLongClickListener implements View.OnLongClickListener
{
	/**
	 * Held for instance access: the application context for the Toast, resources for
	 * scaledDensity, and telephonyManager for the network type.
	 */
	final MainActivity mainActivity;
	
	InfoLongClickListener(MainActivity activity)
	{
		mainActivity = activity;
	}
	
	@Override
	public boolean onLongClick(View v)
	{	boolean consumed = false; //event is not consumed unless the code matches
		// Left padding keeps the string at least 16 characters, so the three 4-character slices of
		// the last 12 bits never go out of range; pendingFlags 5 displays as 0000-0000-0101. A
		// negative value gives 32 binary digits, of which only the low 12 show.
		String binaryCode = "0000000000000000" + Integer.toBinaryString(MainActivity.pendingFlags);
		// Padding guarantees three characters for the last-3 slice, so hexCode 26 (hex 1a)
		// displays as 01a.
		String hexCode = "0000" + Integer.toHexString(MainActivity.hexCode);
		// Each appended flag adds 'T' when set and '.' otherwise. When interstitialAd is null, its
		// isLoaded slot gets '.', so both branches build strings of the same length.
		String debugFlags = "[....-.BTA-V.K.] ...";
		if (MainActivity.interstitialAd == null) debugFlags += (MainActivity.debugFlagA? "T" : ".") + "-" + "." + (MainActivity.debugFlagB? "T" : ".") +
				(MainActivity.debugFlagC? "T" : ".") + "." + "-" + (MainActivity.debugFlagD? "T" : ".") + "." + (MainActivity.debugFlagE? "T" : ".") + ".";
		else debugFlags += (MainActivity.debugFlagA? "T" : ".") + "-" + "." + (MainActivity.debugFlagB? "T" : ".") +
				(MainActivity.debugFlagC? "T" : ".") + (MainActivity.interstitialAd.isLoaded()? "T" : ".") + "-" + (MainActivity.debugFlagD? "T" : ".") + "." + (MainActivity.debugFlagE? "T" : ".") + ".";
		//alternately decrement and increment each of the first 8 digits
		String MODIFIEDverifyCode = Integer.toString(Integer.parseInt(MainActivity.verifyCode.substring(0,1))-1) +
									Integer.toString(Integer.parseInt(MainActivity.verifyCode.substring(1,2))+1) +
									Integer.toString(Integer.parseInt(MainActivity.verifyCode.substring(2,3))-1) +
									Integer.toString(Integer.parseInt(MainActivity.verifyCode.substring(3,4))+1) +
									Integer.toString(Integer.parseInt(MainActivity.verifyCode.substring(4,5))-1) +
									Integer.toString(Integer.parseInt(MainActivity.verifyCode.substring(5,6))+1) +
									Integer.toString(Integer.parseInt(MainActivity.verifyCode.substring(6,7))-1) +
									Integer.toString(Integer.parseInt(MainActivity.verifyCode.substring(7,8))+1);
		// verifyCode needs eight leading digits or parsing throws. For example, 12345678 gives
		// 03254769. A 0 decremented or a 9 incremented yields -1 or 10, which lengthens the
		// string. installCode must parse as an integer; 2307 shows as 6.
		if (MODIFIEDverifyCode.compareTo(MainActivity.searchInput.getText().toString()) == 0)
		{	Toast.makeText(mainActivity.getApplicationContext(),
					"[..HD-LBTA-VMKC] " + binaryCode.substring(binaryCode.length()-12,binaryCode.length()-8)+"-"+binaryCode.substring(binaryCode.length()-8,binaryCode.length()-4)+"-"+binaryCode.substring(binaryCode.length()-4,binaryCode.length()) + ": " + hexCode.substring(hexCode.length()-3, hexCode.length()) + "\n" +
					debugFlags + "\n[" + Build.MODEL + " - " +  Double.toString(MainActivity.screenInches) + "\"] : " + Integer.toString(MainActivity.cpuKhz/1024) + "MHz" + "\n[v" + Build.VERSION.RELEASE + " " + Integer.toString(Build.VERSION.SDK_INT) + " " + MainActivity.regionCode + "] : NT-" + Integer.toString(mainActivity.telephonyManager.getNetworkType()) + "\n" +
					Integer.toString(MainActivity.displayMetrics.widthPixels) + "x" + Integer.toString(MainActivity.displayMetrics.heightPixels) + " / " + Integer.toString(MainActivity.layoutWidth) + "x" + Integer.toString(MainActivity.layoutHeight) + " : " + Float.toString(mainActivity.getResources().getDisplayMetrics().scaledDensity) + "\n" +
					MainActivity.extraInfo + "\nInstall-DB: " + Integer.toString(Integer.parseInt(MainActivity.installCode)%100-1) + " / " + "Change-DB: " + Integer.toString(MainActivity.changeDb), Toast.LENGTH_LONG).show();
			consumed = true; //event is consumed
		}
		// False when the text differs, so the long press is left to the view's default handling.
		return consumed;
	}
}
