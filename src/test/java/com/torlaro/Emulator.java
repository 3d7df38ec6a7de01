package com.torlaro;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/* Runs a MIDlet in MicroEmulator without a window, as the emulator runs it. */
final class Emulator {

	private static Alert lastAlert;

	static MIDlet start(final String className) throws Exception {
		Thread emulator = new Thread(() -> Headless.main(new String[] { "--rms", "memory",
				"--appclassloader", "system", className }));
		emulator.setDaemon(true);
		emulator.start();
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			MIDlet midlet = MIDletBridge.getCurrentMIDlet();
			if (midlet != null && midlet.getClass().getName().equals(className)) {
				return midlet;
			}
		}
		throw new AssertionError(className + " did not start");
	}

	/* The current screen; unlike Display.getDisplay, makes no Display of its own. */
	static Displayable current(MIDlet midlet) {
		DisplayAccess access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		return access == null ? null : access.getDisplay().getCurrent();
	}

	/* Waits until a screen with this title is current. */
	static Displayable waitFor(MIDlet midlet, String title) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			Displayable screen = current(midlet);
			if (screen != null && title.equals(screen.getTitle())) {
				return screen;
			}
		}
		throw new AssertionError("expected screen " + title + ", current: " + describe(current(midlet)));
	}

	/* Waits for an Alert that was not shown before and gives its text. */
	static String nextAlert(MIDlet midlet) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			Displayable screen = current(midlet);
			if (screen instanceof Alert && screen != lastAlert) {
				lastAlert = (Alert) screen;
				return lastAlert.getString();
			}
		}
		throw new AssertionError("no new alert, current: " + describe(current(midlet)));
	}

	/* Fires one of the MIDlet's own commands on the current screen. */
	static void fire(MIDlet midlet, String commandField) throws Exception {
		((CommandListener) midlet).commandAction((Command) field(midlet, commandField), current(midlet));
	}

	/* Fills in Way2sms's login form and fires its Login command. */
	static void login(Way2sms midlet, String username, String password, int gateway) throws Exception {
		((TextField) field(midlet, "usernameField")).setString(username);
		((TextField) field(midlet, "passwordField")).setString(password);
		((ChoiceGroup) field(midlet, "gatewayChoice")).setSelectedIndex(gateway, true);
		fire(midlet, "loginCommand");
	}

	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static String describe(Displayable screen) {
		return screen == null ? "none" : screen.getClass().getSimpleName() + " " + screen.getTitle();
	}
}
