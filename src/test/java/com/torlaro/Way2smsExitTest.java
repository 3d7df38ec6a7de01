/*
 * Starts Way2sms, fires Exit on its login screen and allows five seconds for it to stop being the
 * current MIDlet, after which the emulator's launcher must be current.
 */
package com.torlaro;

import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class Way2smsExitTest {

	@Test
	public void exitOnLoginFormEndsTheMidlet() throws Exception {
		MIDlet midlet = Emulator.start("com.torlaro.Way2sms");
		Emulator.waitFor(midlet, "Login");
		Emulator.fire(midlet, "exitCommand");
		for (long end = System.currentTimeMillis() + 5000; MIDletBridge.getCurrentMIDlet() == midlet; Thread.sleep(20)) {
			assertTrue("Way2sms still running", System.currentTimeMillis() < end);
		}
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof org.microemu.app.launcher.Launcher);
	}
}
