package cn.garmevio.bean;

import java.util.HashMap;

/** mainad.xml: its date stamp and the ads by position id. */
public class MainAdBundle {
	public long date;
	public HashMap<String, AdData> adDataMap = new HashMap<String, AdData>();
}
