/*
 * Keeps its listener in a synchronized ValueHolder. When a Handler is set, each value is posted to
 * it; otherwise the listener runs on the calling thread.
 */
package app.async;

import android.os.Handler;

public class HandlerDispatcher<T> extends ValueHolder<Dispatcher.Listener<T>> implements Dispatcher<T, Dispatcher.Listener<T>>
{
	protected Handler handler;
	
	@Override
	public synchronized void setHandler(Handler handler)
	{
		this.handler = handler;
	}
	
	@Override
	public synchronized void clear()
	{
		// Drops both the listener and the handler under the same lock.
		super.clear();
		handler = null;
	}
	
	@Override
	public synchronized void dispatch(final T value)
	{
		if(handler != null)
		{
			// The listener is looked up when the Runnable runs, not when it is posted, so clearing
			// or replacing it in between changes where queued values go.
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Listener<T> listener = HandlerDispatcher.this.get();
					if(listener != null) listener.accept(value);
				}
			});
		}
		else
		{
			Listener<T> listener = get();
			if(listener != null) listener.accept(value);
		}
	}
}
