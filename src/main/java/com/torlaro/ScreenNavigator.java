/*
 * Keeps a back stack of shown screens: next pushes the current screen before showing the new one,
 * and back pops and shows the previous one.
 */
package com.torlaro;

import java.util.Stack;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class ScreenNavigator {

	private Displayable current;
	private Display display;
	private Stack history;

	public ScreenNavigator(Display display) {
		if (display == null) {
			throw new IllegalArgumentException("Display can not be null.");
		}
		this.display = display;
		this.history = new Stack();
	}

	public final void next(Displayable screen) {
		// Showing the current screen again is ignored, so the same screen is not pushed twice in a
		// row.
		if (this.current == screen) {
			return;
		}

		if (null != this.current) {
			this.history.push(current);
		}

		this.current = screen;
		this.display.setCurrent(current);
	}

	public final void back() {
		// With an empty stack the display is left unchanged.
		if (this.history.size() > 0) {
			this.current = (Displayable) this.history.pop();
			this.display.setCurrent(current);
		}
	}

}
