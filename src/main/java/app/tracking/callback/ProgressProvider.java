/*
 * Supplies the current progress as an int when asked.
 */
package app.tracking.callback;

public  interface ProgressProvider {
	
	int getProgress();
}
