/*
 * Saves and reads login values in four record stores with the same names CredentialStore opens, so
 * within one MIDlet suite both classes read and write the same data. Setters append records,
 * getters return the last record, and getStatus returns null when nothing has been saved.
 */
package com.torlaro;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

public class UserInfo {

	private RecordStore rememberMeStore;
	private RecordStore usernameStore;
	private RecordStore passwordStore;
	private RecordStore gatewayStore;

	/**
	 * A failed open is only printed, and that store and any after it stay null.
	 */
	public UserInfo() {
		try {
			rememberMeStore = RecordStore.openRecordStore("RememberMe", true);
			usernameStore = RecordStore.openRecordStore("UserName", true);
			passwordStore = RecordStore.openRecordStore("Password", true);
			gatewayStore = RecordStore.openRecordStore("Gateway", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setStatus(String status) {
		try {
			// Each call appends a record in the default encoding; older records stay in the store.
			this.rememberMeStore.addRecord(status.getBytes(), 0,
					status.getBytes().length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setUserName(String userName) {
		try {
			this.usernameStore.addRecord(userName.getBytes(), 0,
					userName.getBytes().length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPassword(String password) {
		try {
			this.passwordStore.addRecord(password.getBytes(), 0,
					password.getBytes().length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setGateway(String gateway) {
		try {
			this.gatewayStore.addRecord(gateway.getBytes(), 0,
					gateway.getBytes().length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getUserName() {
		return getRecord(usernameStore);
	}

	public String getPassword() {
		return getRecord(passwordStore);
	}

	public String getGateway() {
		return getRecord(gatewayStore);
	}

	public String getStatus() {
		String data = null;
		try {
			// Checking the count first lets a status that was never saved come back as null
			// instead of the empty string getRecord would give.
			if (rememberMeStore.getNumRecords() > 0)
				data = getRecord(rememberMeStore);
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Copies each record from id 1 upward into one shared buffer and keeps the last length. For
	 * example, records "abcd" then "xy" grow the buffer to 4 bytes, then write "xy" over its
	 * start, and the result is the 2-byte string "xy".
	 */
	public String getRecord(RecordStore store) {
		byte data[] = new byte[1];
		int length = 0;
		try {
			for (int x = 1; x <= store.getNumRecords(); x++) {
				if (store.getRecordSize(x) > data.length) {
					data = new byte[store.getRecordSize(x)];
				}
				length = store.getRecord(x, data, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no records, or if the first read fails, length stays 0 and the result is an empty
		// string.
		return new String(data, 0, length);
	}

}
