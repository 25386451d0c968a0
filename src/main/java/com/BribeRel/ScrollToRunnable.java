/*
 * Scrolls recommendScrollView horizontally to the stored recommendScrollX, keeping the vertical
 * offset at zero.
 */
package com.BribeRel;

class ScrollToRunnable
  implements Runnable
{
  final   MainActivity activity;
  ScrollToRunnable(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  public void run()
    {
          MainActivity.recommendScrollView.scrollTo(MainActivity.recommendScrollX, 0);
        }
}
