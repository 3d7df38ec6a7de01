/*
 * Runs one HTTP GET at a time on a new thread and hands the body, or a failure, to the
 * ResponseHandler. setListener must be called before send, because run calls the listener without
 * checking it.
 */
package com.torlaro;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpRequest implements Runnable {

	private String url;
	private boolean busy;
	private ResponseHandler listener;

	public final void setListener(ResponseHandler listener) {
		this.listener = listener;
	}

	/**
	 * While a request is in flight the new URL is dropped, not queued.
	 */
	public final void send(String url) {
		if (busy) {
			return;
		}
		busy = true;
		this.url = url;
		Thread t = new Thread(this);
		t.start();
	}

	public final void run() {
		HttpConnection connection = null;
		InputStream is = null;
		ByteArrayOutputStream responseBody = new ByteArrayOutputStream();
		int ch;

		try {
			connection = (HttpConnection) Connector.open(url);
			connection.setRequestProperty("User-Agent",
					"Mozilla/5.0 (Windows NT 6.1; rv:15.0) Gecko/20100101 Firefox/15.0.1");
			connection.setRequestProperty("Accept", "*/*");
			connection.setRequestMethod(HttpConnection.GET);
			is = connection.openInputStream();

			while ((ch = is.read()) != -1) {
				responseBody.write(ch);
			}
		} catch (Exception e) {
			// After onError, the finally block still calls onResponse with whatever bytes arrived,
			// often none, so a listener can get both callbacks.
			listener.onError();
		} finally {
			try {
				responseBody.close();
				if (is != null) {
					is.close();
				}
				if (null != connection) {
					connection.close();
				}
				// The body is decoded with the platform default charset.
				listener.onResponse(new String(responseBody.toByteArray()));
			} catch (Exception e) {
				listener.onError();
			}
		}
		busy = false;
	}
}
