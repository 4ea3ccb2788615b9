/*
 * Holds one button of a CUSTOM step: label, hover text, a Custom kind and a string value. Step.Run
 * reads only the label and hover.
 */
package com.obdator.clickchat.actions;

public class Value { // Value for CUSTOM choices
	String Display;
	String Hover;
	Custom Type;
	public static enum Custom {VALUE, COMMAND, STEP} // Determine what the button does
	String Value;
	
	public Value(String Display, String Hover, Custom Type, String value) {
		this.Display = Display;
		this.Hover = Hover;
		this.Type = Type;
		this.Value = value;
	}
	
	public String getDisplay() { return Display; }
	public String getHover() { return Hover; }
	public Custom getType() { return Type; }
	public String getValue() { return Value; }
}
