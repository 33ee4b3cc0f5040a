/*
 * Receives a result message, a message with an int code, or a failure message.
 */
package app.tracking.callback;

public interface MessageListener {
	
	void onMessage(String result);
	
	void onMessageWithCode(String paramString, int paramInt);
	
	void onFailure(String paramString);
}
