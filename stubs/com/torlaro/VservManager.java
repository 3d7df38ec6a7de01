/*
 * Stand-in for the outside ad SDK's VservManager: it shows no ad and opens no
 * connection. It only hands control back to the MIDlet where the start ad and
 * the exit ad would be shown.
 */
package com.torlaro;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {

	public static boolean startMainApp;

	private Way2sms midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = (Way2sms) midlet;
	}

	/* Where the start ad would be: build the MIDlet and start it again. */
	public void showAtStart() {
		midlet.constructorMainApp();
		startMainApp = true;
		midlet.startApp();
	}

	/* Where the exit ad would be: end the MIDlet. */
	public void showAtEnd() {
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}
}
