/*
 * Stand-in for the AndEngine (GLES1) engine, which no registry serves: only what the game calls.
 */
package org.anddev.andengine.extension.input.touch.controller;

import android.os.Build;

/** Set on the engine, it lets every finger's touches through instead of the first one's only. */
public class MultiTouchController {

	public MultiTouchController() throws MultiTouchException {
		// Android reports several pointers from version 2.0 (API 5) on.
		if(Build.VERSION.SDK_INT < 5) {
			throw new MultiTouchException();
		}
	}
}
