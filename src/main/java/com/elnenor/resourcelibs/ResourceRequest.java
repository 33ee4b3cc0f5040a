/*
 * Describes what to load: either a pair of ids (TYPE_PAIR) or an id array (TYPE_LIST). type tells
 * which fields the chosen constructor filled.
 */
package com.elnenor.resourcelibs;

@SuppressWarnings("unused")
public class ResourceRequest
{
	public static final int TYPE_PAIR = 1;
	public static final int TYPE_LIST = 2;

	public int type;
	public int primaryId;
	public int secondaryId;
	public int[] ids;

	public ResourceRequest(int primary, int secondary)
	{
		type = TYPE_PAIR;
		primaryId = primary;
		secondaryId = secondary;
	}

	public ResourceRequest(int[] ids)
	{
		type = TYPE_LIST;
		this.ids = ids;
	}
}
