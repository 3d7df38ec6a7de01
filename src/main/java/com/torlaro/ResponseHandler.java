/*
 * Callbacks through which HttpRequest reports a response body or a failure from its worker thread.
 */
package com.torlaro;

public interface ResponseHandler {
	public void onResponse(String msg);
	public void onError();
}
