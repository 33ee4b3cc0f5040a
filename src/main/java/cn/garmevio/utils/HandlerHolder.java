/*
 * A Handler that also carries one value of type T, which get reads and clear sets to null, both
 * synchronized on the holder.
 */
package cn.garmevio.utils;

import android.os.Handler;

@Deprecated
public class HandlerHolder<T> extends Handler {

	public interface ValueCallback2<T> {
		void accept(T value);
	}

	protected T value;

	public HandlerHolder(T value) {
		this.value = value;
	}


	public synchronized void clear() {
		this.value = null;
	}

	public synchronized T get() {
		return this.value;
	}
}
