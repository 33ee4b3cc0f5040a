/*
 * Result listener: onSuccess gets a result object, onFail a code and message.
 */
package my.Share;

public interface Callback
{

	abstract void onSuccess(Object obj);

	abstract void onFail(int errorCode, String error);

}
