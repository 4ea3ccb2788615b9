/*
 * Clears the registered actions and rebuilds the defaults with isDef set, so the config gates each
 * one.
 */
package com.obdator.clickchat.actions;

public class Generator {
	private Generator() {
	}

	public static void init() {
		Action.actions.clear();
		
		Defaults.isDef = true;
		Defaults.Default();
		Defaults.isDef = false;
	}

	public static void Generate(String json) {

	}

	public static void Get(String path) {

	}
}
