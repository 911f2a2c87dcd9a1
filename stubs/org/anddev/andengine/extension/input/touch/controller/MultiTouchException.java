/*
 * Stand-in for the AndEngine (GLES1) engine, which no registry serves: only what the game calls.
 */
package org.anddev.andengine.extension.input.touch.controller;

/** Thrown where the Android version has no multi-touch. */
public class MultiTouchException extends Exception {

	private static final long serialVersionUID = 1L;
}
