package com.BribeRel;

import com.ad2iction.mobileads.Ad2ictionErrorCode;
import com.ad2iction.mobileads.Ad2ictionView;

class Ad2ictionBannerListener
  implements Ad2ictionView.BannerAdListener
{
  final   MainActivity activity;
  Ad2ictionBannerListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  public void onBannerClicked(Ad2ictionView paramAd2ictionView)
    {
          MainActivity.log("Ad2 Click Ad");

   		  // A banner click takes the same path as any other ad click.
   		  activity.onAdClicked();
        }

  public void onBannerCollapsed(Ad2ictionView paramAd2ictionView)
    {
        }

  public void onBannerExpanded(Ad2ictionView paramAd2ictionView)
    {
        }

  public void onBannerFailed(Ad2ictionView paramAd2ictionView, Ad2ictionErrorCode paramAd2ictionErrorCode)
    {
          MainActivity.log("Ad2 Failed to Receive Ad");
        }

  /**
   * Only a loaded banner sets bit 0x100 in pendingFlags. Other bits are kept, and a failed load
   * leaves the flags unchanged.
   */
  public void onBannerLoaded(Ad2ictionView paramAd2ictionView)
    {
          MainActivity.log("Ad2 Received Ad");

          // Ad View Status
          MainActivity.pendingFlags |= 0x100;
        }
}
