/*
 * Holds a file path with an integer copyType, both as public mutable fields.
 */
package cn.garmevio.utils;

public class FileBundle {
	public int copyType;
	public String filePath;
}
