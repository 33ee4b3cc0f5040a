package cn.garmevio.utils;

import java.util.HashMap;

/** What each page of the legacy page stack was opened with, by its place in the stack (0 = main menu). */
public class PageStack
{
	private static final HashMap<Integer, Object[]> sInfos = new HashMap<Integer, Object[]>();

	public static void setStackInfo(int index, Object... info)
	{
		sInfos.put(index, info);
	}

	public static Object[] getStackInfo(int index)
	{
		return sInfos.get(index);
	}
}
