package com.dd.dds.android.clinic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dd.dds.android.clinic.api.ApiClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The phone: runs the app's activities under Robolectric as a phone would (starts the activities the
 * app asks for, delivers their results, shows dialogs and toasts, answers camera and gallery requests
 * with a picture file) and reads the screen as text. The start (PhoneStart) and the tests drive it.
 * No app logic lives here.
 */
public class Phone {

	/** An activity on the phone's back stack. */
	static class Screen {
		final ActivityController<? extends Activity> controller;
		final Screen parent;
		final int requestCode;
		final Intent intent;
		boolean resumed;

		Screen(ActivityController<? extends Activity> controller, Screen parent, int requestCode, Intent intent) {
			this.controller = controller;
			this.parent = parent;
			this.requestCode = requestCode;
			this.intent = intent;
		}

		Activity activity() {
			return controller.get();
		}

		void background() {
			if (resumed) {
				resumed = false;
				controller.pause().stop();
			}
		}

		void foreground() {
			if (!resumed && !activity().isFinishing()) {
				resumed = true;
				controller.restart().resume();
			}
		}

		void end() {
			if (resumed) {
				controller.pause().stop();
			}
			resumed = false;
			controller.destroy();
		}
	}

	/** A request to an app outside this one (camera, gallery, crop, dialler, browser). */
	static class External {
		final Screen from;
		final Intent intent;
		final int requestCode;

		External(Screen from, Intent intent, int requestCode) {
			this.from = from;
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	public final StubServer server;
	private final List<Screen> stack = new ArrayList<Screen>();
	private External external;
	private int toastCount;
	private String lastToast;
	private long clockSynced;
	private int mediaId;
	private final MediaProvider media = new MediaProvider();

	/**
	 * Starts the stand-in server on a free loopback port and points the app's server setting at it.
	 */
	public Phone() {
		server = StubServer.start();
		System.setProperty(AppContext.SERVER_SETTING, server.getBase());
		ApiClient.cleanCookie();
		AppContext.initParams(RuntimeEnvironment.getApplication());
		android.content.pm.ProviderInfo mediaInfo = new android.content.pm.ProviderInfo();
		mediaInfo.authority = MediaStore.AUTHORITY;
		media.attachInfo(RuntimeEnvironment.getApplication(), mediaInfo);
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
		ShadowMediaPlayer.setMediaInfoProvider(Phone::speaker);
		toastCount = ShadowToast.shownToastCount();
		clockSynced = System.currentTimeMillis();
	}

	/** Launches an activity as the phone's launcher does, and lets it settle. */
	public Phone launch(Class<? extends Activity> cls) {
		return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public Phone launch(Intent intent) {
		push(intent, null, -1);
		settle();
		return this;
	}

	/**
	 * Logs in through the app's own log-in screen and accepts the agreement when it is shown, so the
	 * phone ends on the main screen.
	 */
	public Phone loginAs(String account, String password) {
		launch(com.dd.dds.android.clinic.activity.LoginActivity.class);
		type("et_userName", account);
		type("et_password", password);
		tap("btn_login");
		if (current() instanceof com.dd.dds.android.clinic.activity.UserAgrmentActity) {
			tap("btn_agree");
		}
		return this;
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
	}

	public void stop() {
		close();
		server.stop();
	}

	/** Closes the app: every screen ends; its saved data stays. */
	public void close() {
		external = null;
		for (int i = stack.size() - 1; i >= 0; i--) {
			try {
				stack.get(i).end();
			} catch (RuntimeException e) {
				// already gone
			}
		}
		stack.clear();
	}

	// ---------------------------------------------------------------- the user's actions

	/** Taps the view with this id name (or, failing that, the clickable view showing this text). */
	public Phone tap(String idOrText) {
		View v = find(idOrText);
		if (!v.isEnabled()) {
			throw new IllegalStateException(idOrText + " is disabled");
		}
		boolean clicked = v.performClick();
		if (!clicked && v.getParent() instanceof AdapterView) {
			// a row of a dialog's list: the list reports the tap as an item click
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int pos = list.getPositionForView(v);
			list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
		} else if (!clicked) {
			View p = v;
			while (p.getParent() instanceof View && !p.isClickable()) {
				p = (View) p.getParent();
				if (p.performClick()) {
					break;
				}
			}
		}
		settle();
		return this;
	}

	/** Presses and holds a view for the given seconds (e.g. the voice button): a press and a release. */
	public Phone hold(String idOrText, double seconds) {
		View v = find(idOrText);
		long down = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		settle();
		waitSeconds(seconds);
		long up = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 5, 5, 0));
		settle();
		return this;
	}

	/** Types text into an input, replacing what it held. */
	public Phone type(String id, String text) {
		View v = find(id);
		if (!(v instanceof EditText)) {
			throw new IllegalArgumentException(id + " is not an input");
		}
		v.requestFocus();
		((EditText) v).setText(text);
		settle();
		return this;
	}

	/** Taps row n of a list or grid, or the view with viewId inside that row. */
	public Phone item(String listId, int n, String viewId) {
		return item(listId, n, viewId, -1);
	}

	/** Taps item m of the grid viewId inside row n of a list (m < 0: the view viewId itself). */
	public Phone item(String listId, int n, String viewId, int m) {
		AdapterView<?> list = adapterView(listId);
		int pos = n + headers(list);
		View row = list.getAdapter().getView(pos, null, list);
		if (viewId == null) {
			if (row.hasOnClickListeners()) {
				row.performClick();
			} else {
				list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
			}
		} else {
			View target = row.findViewById(id(viewId));
			if (target == null) {
				throw new IllegalArgumentException("row " + n + " of " + listId + " has no " + viewId);
			}
			if (m >= 0) {
				AdapterView<?> grid = (AdapterView<?>) target;
				grid.performItemClick(grid.getAdapter().getView(m, null, grid), m, grid.getAdapter().getItemId(m));
			} else {
				target.performClick();
			}
		}
		settle();
		return this;
	}

	/** Long-presses row n of a list or grid. */
	public Phone longItem(String listId, int n) {
		AdapterView<?> list = adapterView(listId);
		int pos = n + headers(list);
		View row = list.getAdapter().getView(pos, null, list);
		if (list.getOnItemLongClickListener() != null) {
			list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getAdapter().getItemId(pos));
		} else {
			row.performLongClick();
		}
		settle();
		return this;
	}

	/** Pulls a list down, past its refresh threshold, and lets go. */
	public Phone pull(String listId) {
		View v = find(listId);
		long t = SystemClock.uptimeMillis();
		float x = Math.max(1, v.getWidth() / 2f);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 60; y <= 1200; y += 60) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
		settle();
		return this;
	}

	/** Swipes a pager to its next page ("left") or back ("right"). */
	public Phone swipe(String id, boolean next) {
		ViewPager pager = (ViewPager) find(id);
		pager.setCurrentItem(pager.getCurrentItem() + (next ? 1 : -1));
		settle();
		return this;
	}

	/** The back key: closes a dialog or pop-up, cancels an outside app, or goes back. */
	public Phone back() {
		if (external != null) {
			answerExternal(Activity.RESULT_CANCELED, null);
		} else {
			View top = topWindow();
			if (top != null && top != current().getWindow().getDecorView()) {
				Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				if (d != null && d.isShowing() && d.getWindow().getDecorView() == top) {
					d.onBackPressed();
				} else {
					top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
					top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
				}
			} else {
				current().onBackPressed();
			}
		}
		settle();
		return this;
	}

	/** Lets time pass, as the phone's clock does. */
	public Phone waitSeconds(double seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) {
			sleep(50);
			syncClock();
		}
		settle();
		return this;
	}

	/** Lets time pass until the screen shows this text (or the time is up), as a user waits. */
	public Phone waitUntil(String text, double maxSeconds) {
		long end = System.currentTimeMillis() + (long) (maxSeconds * 1000);
		while (!screen().contains(text) && System.currentTimeMillis() < end) {
			waitSeconds(0.5);
		}
		return this;
	}

	/**
	 * Answers the pending camera, gallery or crop request with this picture file, as the phone's camera
	 * or gallery app would. A relative file is taken from the folder the start was typed in (the
	 * system property basedir; Maven's for the tests), not from the app's working directory "/".
	 */
	public Phone picture(File picture) {
		if (external == null) {
			throw new IllegalStateException("no camera or gallery request is pending");
		}
		if (!picture.isAbsolute()) {
			picture = new File(System.getProperty("basedir"), picture.getPath());
		}
		try {
			Intent request = external.intent;
			Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (output != null) {
				File out = new File(output.getPath());
				out.getParentFile().mkdirs();
				Files.copy(picture.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
				answerExternal(Activity.RESULT_OK, new Intent().setData(output));
			} else {
				File gallery = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM");
				gallery.mkdirs();
				File copy = new File(gallery, "IMG_" + (++mediaId) + "_" + picture.getName());
				Files.copy(picture.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
				Uri uri = Uri.parse("content://media/external/images/media/" + mediaId);
				media.paths.put(uri, copy.getAbsolutePath());
				answerExternal(Activity.RESULT_OK, new Intent().setData(uri));
			}
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		settle();
		return this;
	}

	// ---------------------------------------------------------------- reading the screen

	/** The latest toast shown since the previous action, or null. */
	public String toast() {
		return lastToast;
	}

	/** The screen as text: the activity, its windows' visible texts and inputs, the latest toast. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		if (current() == null) {
			sb.append("(the app is closed)\n");
		} else {
			sb.append("== ").append(current().getClass().getSimpleName());
			View title = current().findViewById(id("ll_title"));
			if (title instanceof TextView && title.isShown()) {
				sb.append(" \u300c").append(((TextView) title).getText()).append("\u300d");
			}
			sb.append('\n');
			List<View> windows = windows();
			for (int i = 0; i < windows.size(); i++) {
				if (i > 0) {
					sb.append("-- window ").append(i).append('\n');
				}
				dump(windows.get(i), sb, "  ");
			}
		}
		if (external != null) {
			sb.append("(outside app: ").append(external.intent.getAction()).append(' ')
					.append(external.intent.getData() == null ? "" : external.intent.getData()).append(")\n");
		}
		if (lastToast != null) {
			sb.append("toast: ").append(lastToast).append('\n');
		}
		return sb.toString();
	}

	/** The visible text of the view with this id name. */
	public String text(String id) {
		return ((TextView) find(id)).getText().toString();
	}

	/** The rows of a list or grid as text, one string a row. */
	public List<String> rows(String listId) {
		AdapterView<?> list = adapterView(listId);
		List<String> rows = new ArrayList<String>();
		Adapter adapter = inner(list.getAdapter());
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			StringBuilder sb = new StringBuilder();
			dump(adapter.getView(i, null, list), sb, "");
			rows.add(sb.toString().trim().replace('\n', ' '));
		}
		return rows;
	}

	private void dump(View v, StringBuilder sb, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = v.getId() > 0x00ffffff ? idName(v.getId()) : null;
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			Adapter adapter = inner(list.getAdapter());
			int count = adapter == null ? 0 : adapter.getCount();
			sb.append(indent).append('[').append(name).append("] ").append(count).append(" rows\n");
			for (int i = 0; i < count; i++) {
				StringBuilder row = new StringBuilder();
				dump(adapter.getView(i, null, list), row, "");
				sb.append(indent).append("  ").append(i).append(": ").append(row.toString().trim().replace("\n", " | ")).append('\n');
			}
			return;
		}
		if (v instanceof WebView) {
			sb.append(indent).append("(web ").append(((WebView) v).getUrl()).append(")\n");
			return;
		}
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			StringBuilder line = new StringBuilder();
			if (v instanceof Checkable) {
				line.append(((Checkable) v).isChecked() ? "[x] " : "[ ] ");
			}
			if (v instanceof EditText) {
				line.append('[').append(name).append("] ").append(text.length() > 0 ? text : "(" + ((EditText) v).getHint() + ")");
			} else if (text.length() > 0 || name != null) {
				if (name != null && (v.isClickable() || v instanceof Checkable)) {
					line.append('(').append(name).append(") ");
				}
				line.append(text);
			}
			if (!v.isEnabled()) {
				line.append(" (disabled)");
			}
			if (line.toString().trim().length() > 0) {
				sb.append(indent).append(line).append('\n');
			}
			return;
		}
		if (v instanceof ImageView && name != null && v.isClickable()) {
			sb.append(indent).append('(').append(name).append(")\n");
		} else if (v instanceof ViewGroup && name != null && v.isClickable()) {
			sb.append(indent).append('(').append(name).append(")\n");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View child = g.getChildAt(i);
				if (g instanceof ViewPager && pagePosition((ViewPager) g, child) != ((ViewPager) g).getCurrentItem()) {
					continue;
				}
				dump(child, sb, indent);
			}
		}
	}

	private static int pagePosition(ViewPager pager, View page) {
		try {
			java.lang.reflect.Method infoForChild = ViewPager.class.getDeclaredMethod("infoForChild", View.class);
			infoForChild.setAccessible(true);
			Object info = infoForChild.invoke(pager, page);
			if (info == null) {
				return -1;
			}
			Field position = info.getClass().getDeclaredField("position");
			position.setAccessible(true);
			return position.getInt(info);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// ---------------------------------------------------------------- the phone's inner workings

	/** Runs the app until it waits for the user: the main thread's work, the app's own threads, screens. */
	public void settle() {
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			syncClock();
			shadowOf(Looper.getMainLooper()).idle();
			boolean moved = follow();
			if (!moved && !appThreadsBusy() && shadowOf(Looper.getMainLooper()).isIdle()) {
				quiet++;
			} else {
				quiet = 0;
			}
			sleep(15);
		}
		if (ShadowToast.shownToastCount() != toastCount) {
			toastCount = ShadowToast.shownToastCount();
			lastToast = ShadowToast.getTextOfLatestToast();
		} else {
			lastToast = null;
		}
	}

	private void syncClock() {
		long now = System.currentTimeMillis();
		if (now > clockSynced) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clockSynced));
			clockSynced = now;
		}
	}

	private static boolean appThreadsBusy() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			Thread t = e.getKey();
			if (t == Thread.currentThread() || !(t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED)) {
				continue;
			}
			if (t.getClass().getName().startsWith("com.dd.dds.")) {
				return true; // the app's own thread, maybe just started and not yet showing its frames
			}
			for (StackTraceElement f : e.getValue()) {
				String c = f.getClassName();
				if (c.startsWith("com.dd.dds.") || c.startsWith("net.tsz.") || c.startsWith("com.nostra13.")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Starts what the app asked for and removes finished screens; true when anything changed. */
	private boolean follow() {
		boolean moved = false;
		Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		org.robolectric.shadows.ShadowActivity.IntentForResult started;
		while ((started = nextStarted()) != null) {
			moved = true;
			Intent intent = started.intent;
			ComponentName c = intent.getComponent();
			if (c != null && c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
				if (top != null) {
					top.background();
				}
				push(intent, top, started.requestCode);
				top = stack.get(stack.size() - 1);
			} else {
				external = new External(top, intent, started.requestCode);
				if (top != null && started.requestCode >= 0) {
					top.background();
				}
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen s = stack.get(i);
			if (s.activity().isFinishing()) {
				moved = true;
				boolean wasTop = i == stack.size() - 1;
				stack.remove(i);
				s.end();
				if (s.parent != null && s.requestCode >= 0 && stack.contains(s.parent)) {
					shadowOf(s.parent.activity()).receiveResult(s.intent,
							shadowOf(s.activity()).getResultCode(), shadowOf(s.activity()).getResultIntent());
				}
				if (wasTop && !stack.isEmpty() && external == null) {
					stack.get(stack.size() - 1).foreground();
				}
			}
		}
		return moved;
	}

	private org.robolectric.shadows.ShadowActivity.IntentForResult nextStarted() {
		for (Screen s : stack) {
			org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(s.activity()).getNextStartedActivityForResult();
			if (r != null) {
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return r;
			}
		}
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (i == null) {
			return null;
		}
		return new org.robolectric.shadows.ShadowActivity.IntentForResult(i, -1, null);
	}

	@SuppressWarnings("unchecked")
	private void push(Intent intent, Screen parent, int requestCode) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			Screen screen = new Screen(controller, parent, requestCode, intent);
			stack.add(screen);
			controller.setup();
			screen.resumed = true;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private void answerExternal(int resultCode, Intent data) {
		External e = external;
		external = null;
		if (e.from != null && e.requestCode >= 0 && stack.contains(e.from)) {
			shadowOf(e.from.activity()).receiveResult(e.intent, resultCode, data);
			if (stack.get(stack.size() - 1) == e.from) {
				e.from.foreground();
			}
		}
	}

	/** The app's windows from the current activity up: its own, then dialogs and pop-ups over it. */
	private List<View> windows() {
		List<View> result = new ArrayList<View>();
		View decor = current().getWindow().getDecorView();
		boolean above = false;
		for (View root : rootViews()) {
			if (root == decor) {
				above = true;
			}
			if (above && root.isShown()) {
				result.add(root);
			}
		}
		// dialogs the activity showed before its own window came up (e.g. while it was created) are over it too
		int over = 1;
		for (View root : rootViews()) {
			if (root == decor || result.isEmpty()) {
				break;
			}
			if (root.isShown() && root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
					&& ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).token == current().getWindow().getAttributes().token) {
				result.add(over++, root);
			}
		}
		if (result.isEmpty()) {
			result.add(decor);
		}
		return result;
	}

	private View topWindow() {
		List<View> w = windows();
		return w.get(w.size() - 1);
	}

	@SuppressWarnings("unchecked")
	private static List<View> rootViews() {
		try {
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object instance = global.getMethod("getInstance").invoke(null);
			Field views = global.getDeclaredField("mViews");
			views.setAccessible(true);
			return new ArrayList<View>((List<View>) views.get(instance));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Finds a visible view by id name in the top windows, or a clickable view showing this text;
	 * PARENT/ID names the view ID nearest to the view PARENT (an id name or a text): inside it, or
	 * else inside the rows around it.
	 */
	public View find(String idOrText) {
		int slash = idOrText.lastIndexOf('/');
		int inner = slash > 0 ? id(idOrText.substring(slash + 1)) : 0;
		if (inner != 0) {
			for (View p = find(idOrText.substring(0, slash)); p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
				View v = findShown(p, inner);
				if (v != null) {
					return v;
				}
			}
		}
		int id = id(idOrText);
		List<View> w = windows();
		for (int i = w.size() - 1; i >= 0; i--) {
			View v = id == 0 ? null : findShown(w.get(i), id);
			if (v == null) {
				v = findText(w.get(i), idOrText);
			}
			if (v != null) {
				return v;
			}
		}
		throw new IllegalArgumentException("no view " + idOrText + " on the screen\n" + screen());
	}

	private static View findShown(View v, int id) {
		if (!v.isShown()) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			ViewGroup g = (ViewGroup) v;
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				View found = findShown(g.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View findText(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
			return v;
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			ViewGroup g = (ViewGroup) v;
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				View found = findText(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		if (v instanceof AdapterView) {
			// the lists of AlertDialogs: a row showing the text is tapped as an item
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getChildCount(); i++) {
				if (findText(list.getChildAt(i), text) != null) {
					return list.getChildAt(i);
				}
			}
		}
		return null;
	}

	private AdapterView<?> adapterView(String id) {
		View v = find(id);
		if (!(v instanceof AdapterView)) {
			throw new IllegalArgumentException(id + " is not a list");
		}
		return (AdapterView<?>) v;
	}

	private static int headers(AdapterView<?> list) {
		return list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
	}

	private static Adapter inner(Adapter adapter) {
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	static int id(String name) {
		android.content.Context app = RuntimeEnvironment.getApplication();
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		if (id == 0 && name.startsWith("android:")) {
			id = app.getResources().getIdentifier(name.substring(8), "id", "android");
		}
		return id;
	}

	static String idName(int id) {
		try {
			String pkg = RuntimeEnvironment.getApplication().getResources().getResourcePackageName(id);
			String entry = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
			return "android".equals(pkg) ? "android:" + entry : entry;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * The phone's microphone (registered in robolectric.properties): a recording creates the
	 * recorder's output file when it starts and, when it stops, writes the clip there as MPEG-4 audio
	 * (its header with the length, then silent samples), as a device's recorder does.
	 */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		private long started;

		@Implementation
		protected void start() {
			super.start();
			started = System.currentTimeMillis();
			record(0);
		}

		@Implementation
		protected void stop() {
			super.stop();
			record(System.currentTimeMillis() - started);
		}

		private void record(long ms) {
			int samples = (int) ms * 2; // 16 kbit/s
			ByteBuffer clip = ByteBuffer.allocate(24 + 8 + 108 + 8 + samples);
			clip.putInt(24).put(ascii("ftypM4A ")).putInt(0).put(ascii("M4A isom"));
			clip.putInt(8 + 108).put(ascii("moov")).putInt(108).put(ascii("mvhd")).putInt(0).putInt(0).putInt(0)
					.putInt(1000).putInt((int) ms).putInt(0x00010000).putShort((short) 0x0100);
			clip.position(24 + 8 + 108);
			clip.putInt(8 + samples).put(ascii("mdat"));
			try {
				Files.write(new File(getOutputPath()).toPath(), clip.array());
			} catch (java.io.IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		}
	}

	/**
	 * The phone's speaker: the length of a played file or address, read from its MPEG-4 header
	 * (timescale and duration of the mvhd box), with a "[speaker]" line on the console for the sound;
	 * a source it can't read or play gives null, and the player then refuses it.
	 */
	static ShadowMediaPlayer.MediaInfo speaker(DataSource source) {
		try {
			Field name = DataSource.class.getDeclaredField("dataSource");
			name.setAccessible(true);
			String s = (String) name.get(source);
			byte[] clip;
			if (s.startsWith("http:") || s.startsWith("https:")) {
				try (java.io.InputStream in = new URL(s).openStream()) {
					clip = in.readAllBytes();
				}
			} else {
				clip = Files.readAllBytes(new File(s).toPath());
			}
			ByteBuffer b = ByteBuffer.wrap(clip);
			for (int i = 4; i + 24 <= clip.length; i++) {
				if (b.getInt(i) == ByteBuffer.wrap(ascii("mvhd")).getInt()) {
					int ms = (int) (b.getInt(i + 20) * 1000L / b.getInt(i + 16));
					System.out.println("[speaker] " + s + " (" + ms / 1000.0 + " s)");
					return new ShadowMediaPlayer.MediaInfo(ms, 0);
				}
			}
		} catch (Exception e) {
			// unreadable: not played
		}
		return null;
	}

	private static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	/**
	 * The phone's media store: a picked picture's file path, and the scan the system runs on a file a
	 * camera request is to write (it answers with the file's own address, where the camera writes).
	 */
	static class MediaProvider extends android.content.ContentProvider {
		final java.util.Map<Uri, String> paths = new java.util.HashMap<Uri, String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return paths.containsKey(uri) ? new PathCursor(paths.get(uri)) : null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The media store's answer for one picked picture: one column, its file path, whatever column is asked for. */
	static class PathCursor extends BaseCursor {
		private final String path;
		private int position = -1;

		PathCursor(String path) {
			this.path = path;
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public boolean moveToFirst() {
			position = 0;
			return true;
		}

		@Override
		public boolean moveToNext() {
			return ++position == 0;
		}

		@Override
		public int getColumnCount() {
			return 1;
		}

		@Override
		public int getColumnIndex(String columnName) {
			return 0;
		}

		@Override
		public int getColumnIndexOrThrow(String columnName) {
			return 0;
		}

		@Override
		public String getString(int columnIndex) {
			return path;
		}

		@Override
		public void close() {
		}
	}
}
