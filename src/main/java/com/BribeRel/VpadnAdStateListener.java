/*
 * An ad listener that reacts only to a received ad; the other callbacks are left empty.
 */
package com.BribeRel;

import com.vpadn.ads.VpadnAd;
import com.vpadn.ads.VpadnAdListener;
import com.vpadn.ads.VpadnAdRequest;

import java.util.Timer;

class VpadnAdStateListener implements VpadnAdListener {
  
  final MainActivity activity;
  
  VpadnAdStateListener(MainActivity activity) {
    this.activity = activity;
  }
  
  public void onVpadnDismissScreen(VpadnAd ad) {
    
  }
  
  public void onVpadnFailedToReceiveAd(VpadnAd ad,
      VpadnAdRequest.VpadnErrorCode errorCode) {
    
  }
  
  public void onVpadnLeaveApplication(VpadnAd ad) {
    
  }
  
  public void onVpadnPresentScreen(VpadnAd ad) {
    
  }
  
  public void onVpadnReceiveAd(VpadnAd ad) {
    // Bit 0x8 is set only when clear, so ads arriving within the window schedule just one reset;
    // AdFlagResetTask clears it after 3000 ms if adView is then 20 pixels tall or less.
    if ((MainActivity.pendingFlags & 0x8) == 0) {
      MainActivity.pendingFlags |= 0x8;
      new Timer().schedule(new AdFlagResetTask(this), 3000);
    }
  }
  
}
