/*
 * Example of the velvozo ad library (com.velvozo.ad), kept with the device stand-in: the least
 * code that shows a zone's popup and video ads, a fixed-scale AdView that loads zone 1 and asks
 * again every 10 s. Open it with the device's "start examples.VelvozoPopupExample" (README.md).
 */
package examples;

import android.app.Activity;
import android.os.Bundle;

import com.velvozo.ad.AdView;

public class VelvozoPopupExample extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AdView(this, true).loadBanner(1, 320, 50, 10);
	}
}
