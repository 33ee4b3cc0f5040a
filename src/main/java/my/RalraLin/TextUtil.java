/*
 * True for null or a zero-length string; text made only of spaces counts as not empty.
 */
package my.RalraLin;

public class TextUtil
{
	public static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}
}
