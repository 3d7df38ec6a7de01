/*
 * Saves the login form's values in four MIDP record stores, one per value, which the constructor
 * opens and creates if they are missing. Each setter appends a new record and never replaces one.
 * Each getter reads back the highest-numbered record through readRecord, so the newest save wins
 * as long as nothing deletes records. With nothing saved, getStatus returns null and the other
 * getters return an empty string.
 */
package com.torlaro;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class CredentialStore {

	private RecordStore rememberMeStore;
	private RecordStore userNameStore;
	private RecordStore passwordStore;
	private RecordStore gatewayStore;

	/**
	 * If an open throws, the exception is only printed, and that store and any after it stay null.
	 */
	public CredentialStore() {
		try {
			this.rememberMeStore = RecordStore
					.openRecordStore("RememberMe", true);
			this.userNameStore = RecordStore.openRecordStore("UserName", true);
			this.passwordStore = RecordStore.openRecordStore("Password", true);
			this.gatewayStore = RecordStore.openRecordStore("Gateway", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setStatus(String status) {
		try {
			// getBytes uses the platform default encoding, and every call adds one more record, so
			// repeated saves make the store grow.
			this.rememberMeStore.addRecord(status.getBytes(), 0,
					status.getBytes().length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setUserName(String userName) {
		try {
			this.userNameStore.addRecord(userName.getBytes(), 0,
					userName.getBytes().length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setPassword(String password) {
		try {
			this.passwordStore.addRecord(password.getBytes(), 0,
					password.getBytes().length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setGateway(String gateway) {
		try {
			this.gatewayStore.addRecord(gateway.getBytes(), 0,
					gateway.getBytes().length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final String getUserName() {
		return readRecord(this.userNameStore);
	}

	public final String getPassword() {
		return readRecord(this.passwordStore);
	}

	public final String getGateway() {
		return readRecord(this.gatewayStore);
	}

	public final String getStatus() {
		String status = null;
		try {
			if (this.rememberMeStore.getNumRecords() > 0) {
				status = readRecord(this.rememberMeStore);
			}
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Walks record ids 1 to getNumRecords and grows the buffer only when a record is bigger than
	 * it, keeping the length of the last record read. For example, records "yes" then "no" leave
	 * the buffer holding "nos" with length 2, so the result is "no".
	 */
	private static String readRecord(RecordStore recordStore) {
		byte data[] = new byte[1];
		int length = 0;
		try {
			for (int x = 1; x <= recordStore.getNumRecords(); x++) {
				if (recordStore.getRecordSize(x) > data.length) {
					data = new byte[recordStore.getRecordSize(x)];
				}
				length = recordStore.getRecord(x, data, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If an exception stops the loop, the length from the last successful read is used, or 0,
		// which gives an empty string.
		return new String(data, 0, length);
	}

}
