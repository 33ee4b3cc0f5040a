package cn.garmevio.blogcore;

import java.util.ArrayList;

/** One page of the users someone follows. */
public class IdolInfos
{
	public int m_currentIndex;
	public int m_total;
	public ArrayList<UserInfo> m_infos;
}
