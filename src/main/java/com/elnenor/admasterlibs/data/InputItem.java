package com.elnenor.admasterlibs.data;

/**
 * One input field of a gate page: its name, type, length limits, input kind, default, options.
 */
public class InputItem
{
	public String name;
	public String type;
	public int maxLength;
	public int minLength;
	public int inputType;
	public String defaultValue;
	public String options;
	public boolean important;
}
