/*
 * Checks Way2sms's login form, SMS form, menu commands and saved credentials on one MIDlet started
 * once for the class, reaching its private fields by reflection through Emulator. Before each
 * test, startMainApp is called again so that each test can begin from the login form. What login
 * saves is read back through a new CredentialStore. The remember-me test rebuilds the forms with
 * constructorMainApp to see what a later start fills in.
 */
package com.torlaro;

import static com.torlaro.Emulator.field;
import static com.torlaro.Emulator.fire;
import static com.torlaro.Emulator.login;
import static com.torlaro.Emulator.nextAlert;
import static com.torlaro.Emulator.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class Way2smsTest {

	private static Way2sms midlet;
	private static Displayable firstScreen;

	@BeforeClass
	public static void start() throws Exception {
		midlet = (Way2sms) Emulator.start("com.torlaro.Way2sms");
		// The first screen is kept so that the provider count is checked on the form as first
		// shown.
		firstScreen = waitFor(midlet, "Login");
	}

	@Before
	public void showLoginForm() {
		midlet.startMainApp();
	}

	private static TextField text(String name) throws Exception {
		return (TextField) field(midlet, name);
	}

	private static ChoiceGroup choice(String name) throws Exception {
		return (ChoiceGroup) field(midlet, name);
	}

	@Test
	public void startShowsLoginFormWithFiveProviders() throws Exception {
		// The login form's third item is the provider choice, expected to hold five entries.
		assertEquals(5, ((ChoiceGroup) ((Form) firstScreen).get(2)).size());
	}

	@Test
	public void loginChecksFieldsAndStoresCredentials() throws Exception {
		login(midlet, "", "secret", 2);
		assertEquals("Please enter username.", nextAlert(midlet));
		// A password of one space counts as empty, so the check looks past whitespace.
		login(midlet, "alice", " ", 2);
		assertEquals("Please enter password.", nextAlert(midlet));
		login(midlet, "alice", "secret", 2);
		waitFor(midlet, "Send SMS");
		CredentialStore stored = new CredentialStore();
		assertEquals("alice", stored.getUserName());
		assertEquals("secret", stored.getPassword());
		// The gateway is saved as the text of its index, here 2.
		assertEquals("2", stored.getGateway());
	}

	@Test
	public void smsFormResetLogoutAboutAndBack() throws Exception {
		login(midlet, "alice", "secret", 0);
		waitFor(midlet, "Send SMS");
		fire(midlet, "sendCommand");
		nextAlert(midlet); // an alert shown on the SMS form is not where About's Exit returns to
		text("mobileField").setString("9876543210");
		text("messageField").setString("Hello");
		fire(midlet, "resetCommand");
		// Reset empties both the mobile and message fields.
		assertEquals("", text("mobileField").getString());
		assertEquals("", text("messageField").getString());
		fire(midlet, "aboutCommand");
		waitFor(midlet, "About");
		// On the About screen, Exit leads back to the SMS form rather than ending the MIDlet.
		fire(midlet, "exitCommand");
		waitFor(midlet, "Send SMS");
		fire(midlet, "logoutCommand");
		waitFor(midlet, "Login");
	}

	@Test
	public void rememberMeDecidesWhatTheNextStartFillsIn() throws Exception {
		// With remember me ticked, the rebuilt form is filled from the last login, gateway index 3
		// included.
		choice("rememberMeChoice").setSelectedIndex(0, true);
		login(midlet, "bob", "pw", 3);
		waitFor(midlet, "Send SMS");
		midlet.constructorMainApp();
		assertEquals("bob", text("usernameField").getString());
		assertEquals("pw", text("passwordField").getString());
		assertEquals(3, choice("gatewayChoice").getSelectedIndex());
		assertTrue(choice("rememberMeChoice").isSelected(0));

		// With the box cleared, login still works, but the rebuilt form comes up empty with the
		// box unticked.
		choice("rememberMeChoice").setSelectedIndex(0, false);
		login(midlet, "carol", "pw2", 1);
		waitFor(midlet, "Send SMS");
		midlet.constructorMainApp();
		assertEquals("", text("usernameField").getString());
		assertEquals("", text("passwordField").getString());
		assertFalse(choice("rememberMeChoice").isSelected(0));
	}
}
