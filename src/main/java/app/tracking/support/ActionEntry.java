package app.tracking.support;

/**
 * Times are kept as decimal strings; an entry made at end only has startTime and actionName null.
 */
public class ActionEntry {
	/**
     * name of the action
     */
    public String actionName;
   
    /**
     * start time of the action, expressed by Millisecond
     * its value is calculated by (System.currentTimeMillis())
     */
    public String startTime;
	
    /**
     * end time of the action, expressed by Millisecond
     * its value is calculated by (System.currentTimeMillis())
     */
    public String endTime;
    
    /**
     * UACT of the action
     */
    public String uact;
	
}
