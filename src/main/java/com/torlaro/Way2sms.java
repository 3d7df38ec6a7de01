/*
 * A MIDlet that checks and saves login details, then sends an SMS by building a GET URL with query
 * parameters and handing it to HttpRequest, whose callbacks show alerts. startApp first shows a
 * start ad and calls startMainApp only once the ad manager's startMainApp flag is set.
 * startMainApp depends on the navigator and screens that constructorMainApp builds. The gateway
 * index picked at login is kept in a field and used later by the send step.
 */
package com.torlaro;

import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class Way2sms extends MIDlet implements ResponseHandler, CommandListener {

	private ScreenNavigator manager;

	// Screens
	private Displayable loginScreen;
	private Displayable smsScreen;
	private Displayable aboutScreen;

	// Commands
	private Command exitCommand;
	private Command sendCommand;
	private Command resetCommand;
	private Command aboutCommand;
	private Command loginCommand;
	private Command logoutCommand;

	private TextField usernameField, passwordField, mobileField, messageField;
	private ChoiceGroup gatewayChoice, rememberMeChoice;

	private CredentialStore credentials;
	/**
	 * The saved Remember Me value: "yes", "no", or null when nothing has been saved.
	 */
	private String status;
	/**
	 * Zero-based position in gateways; the URL sends it one-based.
	 */
	private int gatewayIndex;
	/**
	 * Positions matter here: the length check in commandAction and the gateway parameter both use
	 * these indexes.
	 */
	private static final String[] gateways = { "Way2SMS", "FullOnSMS",
			"Site2SMS", "SMSZe", "160by2" };

	private String serverUrl;
	private HttpRequest httpSender;

	/**
	 * Static, so both fields are shared across instances; nothing here resets
	 * isStartInstanceRunning, so the start ad runs at most once while the class stays loaded.
	 */
	static Hashtable configHashTable;
	static boolean isStartInstanceRunning;

	/**
	 * Sorts the body by substring. "Sent" anywhere means success; otherwise "Wrong" means bad
	 * credentials; any other body shows no alert. The catch shows the generic message, for example
	 * when msg is null.
	 */
	public final void onResponse(String msg) {
		String result;
		String[] alertMsg = { "Message sent successfully.",
				"Wrong username or password.", "Unknown error occurred." };
		try {
			if (msg.indexOf("Sent") >= 0) {
				result = alertMsg[0];
			} else {
				if (msg.indexOf("Wrong") >= 0) {
					result = alertMsg[1];
				} else
					return;
			}
			showAlert(result);
		} catch (Exception e) {
			result = alertMsg[2];
			showAlert(result);
		}
	}

	/**
	 * Called on HttpRequest's worker thread; an onResponse with a partial or empty body may
	 * follow, which usually matches neither keyword and shows nothing more.
	 */
	public final void onError() {
		showAlert("Message sending failed!");
	}

	public void commandAction(Command c, Displayable s) {

		if (c == loginCommand) {

			/* Performs login action */

			// Check if username and password is not empty
			boolean valid = false;
			// Trimming makes input with only spaces count as empty; the trimmed values are the
			// ones saved.
			String username = usernameField.getString().trim();
			String password = passwordField.getString().trim();
			if (username.equals("")) {
				showAlert("Please enter username.");
			} else if (password.equals("")) {
				showAlert("Please enter password.");
			} else {
				// Every valid login appends all four values whether or not Remember Me is ticked.
				// The saved "yes" or "no" only decides whether the next start fills in the form.
				gatewayIndex = gatewayChoice.getSelectedIndex();
				credentials.setUserName(username);
				credentials.setPassword(password);
				credentials.setStatus(rememberMeChoice.isSelected(0) ? "yes" : "no");
				credentials.setGateway(Integer.toString(gatewayIndex));
				valid = true;
			}
			if(valid) {
				/* Send user to sms page */
				manager.next(smsScreen);
			}
		}

		if (c == sendCommand) {

			/* Performs sms send action */

			// Validate mobile number and message
			if (mobileField.getString().equals("")) {
				showAlert("Please enter mobile number.");
			} else if (messageField.getString().equals("")) {
				showAlert("Please enter message.");
			} else if ((gatewayIndex == 0 || gatewayIndex == 1
					|| gatewayIndex == 3 || gatewayIndex == 4)
					&& (messageField.getString().length() > 140)) {
				showAlert("Message lnegth must be less than 140 characters.");
			} else {
				// Keep only the last 10 digits
				String mobileNumber = mobileField.getString().trim();
				int length = mobileNumber.length();
				if (length > 10) {
					mobileNumber = mobileNumber.substring(length - 10);
				}
				String url = serverUrl;
				// Username and password come back from the store, not the form. The mobile number
				// goes into the URL as typed, without encodeParam.
				url += "?user=" + encodeParam(credentials.getUserName());
				url += "&pass=" + encodeParam(credentials.getPassword());
				url += "&mobno=" + mobileNumber;
				url += "&msg=" + encodeParam(messageField.getString());
				// One-based, so index 0 is sent as "1".
				url += "&gateway=" + String.valueOf(gatewayIndex + 1);
				// If a request is still in flight this URL is dropped; the result arrives later
				// through onResponse or onError.
				httpSender.send(url);
			}
		}

		if (c == resetCommand) {
			mobileField.setString("");
			messageField.setString("");
		}

		// Pushes the SMS screen onto the history and leaves the saved credentials as they are.
		if (c == logoutCommand) {
			/* perform logout operation */
			manager.next(loginScreen);
		}

		if (c == aboutCommand) {
			/* perform aboutCommand operation */
			manager.next(aboutScreen);
		}

		if (c == exitCommand) {
			// Only the login and about screens carry exitCommand, so on the about screen Exit acts
			// as back.
			if (s == loginScreen) {

				/* Show the exit ad */
				configHashTable = new Hashtable();
				configHashTable.put("staticAdOnlyOnFailure", "false");
				configHashTable.put("zoneId", "YOUR_ZONE_ID");
				configHashTable.put("viewMandatory", "true");
				configHashTable
						.put("staticAdResource", "Your_Resource_Name.Extention");
				configHashTable.put("supportedScreens",
						"352x288|300x250|216x162|168x126|120x90");
				configHashTable.put("staticAdPosition", "0");
				configHashTable.put("staticAdTemplate", "staticAd_end.txt");
				configHashTable.put("showAds", "true");
				new VservManager(this, configHashTable).showAtEnd();

			} else {
				/* Return to the previous screen */
				manager.back();
			}// end else

		}// end if exitCommand

	}

	private void showAlert(String msg) {
		Alert alert = new Alert("Message");
		alert.setString(msg);
		// Shown for 2 seconds; when it closes, setCurrent with an alert returns to the screen that
		// was showing before it.
		alert.setTimeout(2 * 1000);
		Display.getDisplay(this).setCurrent(alert);
	}
	
	protected void pauseMainApp() {

	}

	/**
	 * Order matters: the login form is built before its controls are read or set below. Status and
	 * gateway are always saved together at login, so a "yes" status means a gateway record exists
	 * for parseInt.
	 */
	public void constructorMainApp() {

		// Initial state
		status = null;
		gatewayIndex = 0;
		serverUrl = "http://sms-relay.example/way2sms";
		httpSender = null;

		manager = new ScreenNavigator(Display.getDisplay(this));

		// Commands
		exitCommand = new Command("Exit", Command.BACK, 1);
		loginCommand = new Command("Login", Command.OK, 1);
		sendCommand = new Command("Send", Command.OK, 1);
		resetCommand = new Command("Reset", Command.SCREEN, 1);
		aboutCommand = new Command("About", Command.SCREEN, 1);
		logoutCommand = new Command("Logout", Command.SCREEN, 1);

		// Setting up screens
		loginScreen = constructLoginForm();
		loginScreen.setCommandListener(this);
		loginScreen.addCommand(exitCommand);
		loginScreen.addCommand(loginCommand);

		smsScreen = constructSmsForm();
		smsScreen.setCommandListener(this);
		smsScreen.addCommand(sendCommand);
		smsScreen.addCommand(resetCommand);
		smsScreen.addCommand(logoutCommand);
		smsScreen.addCommand(aboutCommand);

		aboutScreen = constructAboutForm();
		aboutScreen.setCommandListener(this);
		aboutScreen.addCommand(exitCommand);

		this.credentials = new CredentialStore();
		this.status = this.credentials.getStatus();
		// Null (never saved) or "no" leaves the login form empty.
		if ((this.status == null) || (this.status.equals("no"))) {
			this.rememberMeChoice.setSelectedIndex(0, false); /*
															 * Uncheck
															 * rememberme
															 */
		} else {
			gatewayIndex = Integer.parseInt(credentials.getGateway());
			this.rememberMeChoice.setSelectedIndex(0, true); /* Check rememberme */
			this.gatewayChoice.setSelectedIndex(gatewayIndex, true);
			this.usernameField.setString(credentials
					.getUserName().trim());
			this.passwordField.setString(credentials
					.getPassword().trim());
		}

		httpSender = new HttpRequest();
		httpSender.setListener(this);
	}

	private Displayable constructLoginForm() {
		Form form = new Form("Login");
		usernameField = new TextField("Username:", null, 16, TextField.ANY);
		passwordField = new TextField("Password:", null, 16, TextField.ANY
				| TextField.PASSWORD);
		gatewayChoice = new ChoiceGroup("Choose Provider", Choice.POPUP,
				gateways, null);
		rememberMeChoice = new ChoiceGroup("", Choice.MULTIPLE,
				new String[] { "Remember Me" }, null);

		form.append(usernameField);
		form.append(passwordField);
		form.append(gatewayChoice);
		form.append(rememberMeChoice);

		return form;
	}

	private Displayable constructSmsForm() {
		Form form = new Form("Send SMS");
		// PHONENUMBER input, at most 14 characters before trimming to the last 10.
		mobileField = new TextField("Mobile Number:", null, 14,
				TextField.PHONENUMBER);
		// Holds 260 characters, more than the 140 that send enforces for most gateways.
		messageField = new TextField("Message:", null, 130 * 2, TextField.ANY);

		form.append(mobileField);
		form.append(messageField);

		return form;
	}

	private Displayable constructAboutForm() {
		Form form = new Form("About");
		form
				.append("Way2sms 1.0 \n\n If you have any issues or feedback then please drop an email at:\n\n feedback@app.example");
		return form;
	}

	/**
	 * Percent-encodes the UTF-8 bytes of msg, keeping only ASCII letters and digits; every other
	 * byte becomes % plus two lowercase hex digits. For example, "a b" becomes "a%20b". A null
	 * input returns null, and so does an encoding failure.
	 */
	private static String encodeParam(String msg) {
		if (msg == null) {
			return msg;
		}
		int strLen;
		try {
			char currentChar;
			StringBuffer result = new StringBuffer(100);
			byte[] utf8 = msg.getBytes("UTF-8");
			strLen = utf8.length;

			for (int i = 0; i < strLen; i++) {
				// Masking with 0xff turns the signed byte into 0–255, so bytes above 127 give two
				// hex digits instead of a negative number.
				currentChar = (char) (utf8[i] & 0xff);
				if (((currentChar >= '0') && (currentChar <= '9'))
						|| ((currentChar >= 'A') && (currentChar <= 'Z'))
						|| ((currentChar >= 'a') && (currentChar <= 'z'))) {
					result.append(currentChar);
				} else {
					// Values 0 to 15 have only one hex digit, so a zero is added; a newline (10)
					// becomes "%0a".
					if (currentChar <= 15) {
						result.append("%0"
								+ Integer.toHexString(currentChar));
					} else {
						result.append("%"
								+ Integer.toHexString(currentChar));
					}
				}
			}
			return result.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Once the flag is set, the login screen is shown. Before that, the first call shows the start
	 * ad, and later calls return without doing anything.
	 */
	protected void startApp() {
		if (VservManager.startMainApp) {
			startMainApp();
			return;
		}

		/* Restrict startApp() to first method call only. */
		if (isStartInstanceRunning) {
			return;
		}

		isStartInstanceRunning = true;

		/* Show the start ad */
		configHashTable = new Hashtable();
		configHashTable.put("staticAdOnlyOnFailure", "false");
		configHashTable.put("staticAdTemplate", "staticAd_start.txt");
		configHashTable.put("zoneId", "YOUR_ZONE_ID");
		configHashTable.put("viewMandatory", "true");
		configHashTable.put("staticAdPosition", "0");
		configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
		configHashTable.put("supportedScreens",
				"352x288|300x250|216x162|168x126|120x90");
		configHashTable.put("showAds", "true");
		new VservManager(this, configHashTable).showAtStart();

	}

	/* Shows the login screen. */
	protected void startMainApp() {
		// If the login screen is already current this does nothing; otherwise the current screen
		// goes onto the history.
		manager.next(loginScreen);
	}

	protected void destroyApp(boolean unconditional) {

	}

	protected void pauseApp() {
		// Until the flag is set pauseApp does nothing; after that it calls pauseMainApp, whose
		// body is empty.
		if (!VservManager.startMainApp) {
			return;
		}
		pauseMainApp();
	}
}
