package com.dd.dds.android.clinic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The phone's part of Activity.createPendingResult, which Robolectric leaves out: sending the returned
 * PendingIntent delivers its code to the activity's onActivityResult, as the system does. Registered for
 * every test and the start in robolectric.properties.
 */
public class PendingResults {

	private static final Map<PendingIntent, Object[]> targets = new WeakHashMap<PendingIntent, Object[]>();

	@Implements(Activity.class)
	public static class ActivityShadow extends ShadowActivity {
		@RealObject
		private Activity activity;

		@Implementation
		protected PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
			PendingIntent pi = PendingIntent.getBroadcast(activity, requestCode,
					new Intent("phone.pendingResult." + System.identityHashCode(activity)), PendingIntent.FLAG_IMMUTABLE);
			targets.put(pi, new Object[] { activity, requestCode, data });
			return pi;
		}

		/**
		 * The back key finishes the activity through its own finish(), as the system does for an
		 * activity over another (Robolectric's ShadowActivity would skip an override of finish()).
		 */
		@Implementation
		protected void onBackPressed() {
			activity.finish();
		}
	}

	@Implements(PendingIntent.class)
	public static class PendingIntentShadow extends ShadowPendingIntent {
		@RealObject
		private PendingIntent pendingIntent;

		@Implementation
		protected void send(final int code) throws PendingIntent.CanceledException {
			final Object[] target = targets.get(pendingIntent);
			if (target == null) {
				super.send(code);
				return;
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					shadowOf((Activity) target[0]).callOnActivityResult((Integer) target[1], code, (Intent) target[2]);
				}
			});
		}
	}
}
