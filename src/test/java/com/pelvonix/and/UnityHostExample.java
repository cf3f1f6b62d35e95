package com.pelvonix.and;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the game's part: starts MainActivity under Robolectric, then calls its public methods by name, one line
 * of the calls file each ("Name" or "Name|arg|arg…"), as the game's scripts do. Logcat goes to standard output,
 * so what reaches the SDK (SDKEntry) and the game (UnityPlayer) shows beside each call.
 * Run: mvn -q test -Dtest=UnityHostExample -Dcalls=examples/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
		MainActivity activity = controller.get();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			if (line.isBlank()) {
				continue;
			}
			String[] parts = line.split("\\|");
			Object[] args = Arrays.copyOfRange(parts, 1, parts.length, Object[].class);
			Method method = null;
			for (Method candidate : MainActivity.class.getMethods()) {
				if (candidate.getName().equals(parts[0]) && candidate.getParameterCount() == args.length) {
					method = candidate;
				}
			}
			if (method == null) {
				throw new NoSuchMethodException(parts[0] + " with " + args.length + " arguments");
			}
			for (int i = 0; i < args.length; i++) {
				if (method.getParameterTypes()[i] == int.class) {
					args[i] = Integer.valueOf((String) args[i]);
				}
			}
			System.out.println("> " + line);
			int toasts = ShadowToast.shownToastCount();
			Object result = method.invoke(activity, args);
			if (method.getReturnType() != void.class) {
				System.out.println("  returns: " + result);
			}
			if (ShadowToast.shownToastCount() > toasts) {
				System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			}
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) {
				System.out.println("  starts: " + started.getAction() + " " + started.getData());
			}
		}
		controller.pause().stop().destroy();
	}
}
