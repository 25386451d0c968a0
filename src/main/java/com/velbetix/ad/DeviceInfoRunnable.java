package com.velbetix.ad;

/**
 * Start-up work off the main thread: reads the advertising id (which blocks), then hands over to
 * DataSaveHandler on the main thread, where the constructor has filled the other ids by then.
 */
final class DeviceInfoRunnable implements Runnable {

	private final VelbetixAdInstance instance;

	DeviceInfoRunnable(VelbetixAdInstance instance) {
		this.instance = instance;
	}

	@Override
	public void run() {
		instance.fetchAdvertisingId();
		instance.handler.sendEmptyMessage(DataSaveHandler.SAVE_IDS);
	}
}
