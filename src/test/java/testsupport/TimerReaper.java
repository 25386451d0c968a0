/*
 * Walks every live thread when a test ends and stops each java.util.Timer worker as Timer.cancel
 * does: under its queue's lock it bars new tasks, drops queued ones and wakes the worker, which
 * finds an empty queue and ends.
 */
package testsupport;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Ends the app's java.util.Timer threads after each test: their tasks run on real time and would
 * otherwise reach the next test's looper and views. Registered with surefire as a listener.
 */
public class TimerReaper extends RunListener {

	@Override
	public void testFinished(Description description) throws Exception {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!thread.getClass().getName().equals("java.util.TimerThread")) continue;
			Field queueField = thread.getClass().getDeclaredField("queue");
			Field open = thread.getClass().getDeclaredField("newTasksMayBeScheduled");
			queueField.setAccessible(true);
			open.setAccessible(true);
			Object queue = queueField.get(thread);
			// The worker waits on this monitor, and notify wakes it to see the change. Later
			// schedule calls on that Timer throw IllegalStateException.
			synchronized (queue) {
				open.setBoolean(thread, false);
				Method clear = queue.getClass().getDeclaredMethod("clear");
				clear.setAccessible(true);
				clear.invoke(queue);
				queue.notify();
			}
		}
	}
}
