/*
 * A MIDlet that builds three screens up front and moves between them with a ScreenNavigator. Next
 * goes from the login form to the second screen and then to the third, and Back returns to
 * whichever screen was shown before. Every screen shares the same two Command objects and uses
 * this MIDlet as its listener, so commandAction tells events apart by which command and which
 * screen fired them.
 */
package com.torlaro;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class FreeSMS extends MIDlet implements CommandListener {

	/**
	 * Built in a field initializer with Display.getDisplay(this), so the navigator already exists
	 * when the constructor runs; ScreenNavigator throws IllegalArgumentException for a null
	 * display.
	 */
	private ScreenNavigator manager = new ScreenNavigator(
			Display.getDisplay(this));
	private Displayable loginScreen, smsScreen, aboutScreen;
	private Command back = new Command("Back", Command.BACK, 1);
	private Command next = new Command("Next", Command.OK, 1);
	private TextField mUsername, mPassword;
	private ChoiceGroup mGateways, mRememberMe;

	public FreeSMS() {
		loginScreen = getLoginScreen();
		loginScreen.setCommandListener(this);
		loginScreen.addCommand(back);
		loginScreen.addCommand(next);

		smsScreen = getSmsScreen();
		smsScreen.setCommandListener(this);
		smsScreen.addCommand(back);
		smsScreen.addCommand(next);

		aboutScreen = getAboutScreen();
		aboutScreen.setCommandListener(this);
		aboutScreen.addCommand(back);
		aboutScreen.addCommand(next);
	}

	private Displayable getLoginScreen() {
		Form form = new Form("Login");
		mUsername = new TextField("Username:", null, 16, TextField.ANY);
		mPassword = new TextField("Password:", null, 16,
				TextField.ANY | TextField.PASSWORD);
		// The order of these appends fixes the index that getSelectedIndex reports for each
		// provider.
		mGateways = new ChoiceGroup("Choose Provider",  Choice.POPUP);
		mGateways.append("Way2Sms", null);
		mGateways.append("FullOnSms", null);
		mGateways.append("160by2", null);
		mGateways.append("Site2Sms", null);
		// A MULTIPLE group with a single entry works as one checkbox.
		mRememberMe = new ChoiceGroup("", Choice.MULTIPLE);
		mRememberMe.append("Remember Me", null);

		form.append(mUsername);
		form.append(mPassword);
		form.append(mGateways);
		form.append(mRememberMe);

		return form;
	}

	private Displayable getSmsScreen() {
		return new Form("Form [Screen 2]");
	}

	private Displayable getAboutScreen() {
		return new TextBox("Text [Screen 3]", "", 100, TextField.ANY);
	}

	/**
	 * startApp may run again after a pause; next ignores it if login is already current and
	 * otherwise pushes the current screen first.
	 */
	protected void startApp() throws MIDletStateChangeException {
		manager.next(loginScreen);
	}

	/**
	 * Next on the third screen does nothing, since there is no later screen. Back on the first
	 * screen does nothing, because the history is empty. For example, going login to second to
	 * third and pressing Back twice returns to login.
	 */
	public void commandAction(Command c, Displayable s) {
		if (c == next) {
			if (s == loginScreen) {
				manager.next(smsScreen);
			} else if (s == smsScreen) {
				manager.next(aboutScreen);
			}
		}
		if (c == back) {
			manager.back();
		}
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
	}

	protected void pauseApp() {

	}
}
