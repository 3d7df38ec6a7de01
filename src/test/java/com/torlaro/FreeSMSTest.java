/*
 * Starts the FreeSMS MIDlet in the headless emulator and walks its three screens forward and back
 * with the MIDlet's own next and back commands, checking each step by screen title.
 */
package com.torlaro;

import static com.torlaro.Emulator.fire;
import static com.torlaro.Emulator.waitFor;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class FreeSMSTest {

	@Test
	public void nextAndBackWalkTheThreeScreens() throws Exception {
		MIDlet midlet = Emulator.start("com.torlaro.FreeSMS");
		Form login = (Form) waitFor(midlet, "Login");
		// The login form's third item must be a ChoiceGroup with four entries.
		assertEquals(4, ((ChoiceGroup) login.get(2)).size());
		fire(midlet, "next");
		waitFor(midlet, "Form [Screen 2]");
		fire(midlet, "next");
		waitFor(midlet, "Text [Screen 3]");
		fire(midlet, "back");
		waitFor(midlet, "Form [Screen 2]");
		fire(midlet, "back");
		waitFor(midlet, "Login");
	}
}
