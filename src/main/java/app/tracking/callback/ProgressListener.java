/*
 * Receives progress updates as a single int value.
 */
package app.tracking.callback;

public interface ProgressListener {
	void onProgress(int p);
}
