/*
 * Wraps a listener in a handler-based dispatcher and adds a flag, false by default, that loader
 * tasks check before also broadcasting the result as an event.
 */
package com.elnenor.resourcelibs;

import app.async.Dispatcher;
import app.async.HandlerDispatcher;

@SuppressWarnings("unused")
public class ResultCallback<T> extends HandlerDispatcher<T>
{
	protected boolean needsNotify = false;

	public ResultCallback(Dispatcher.Listener<T> l)
	{
		set(l);
	}

	public synchronized void setNeedsNotify(boolean b)
	{
		needsNotify = b;
	}

	public synchronized boolean getNeedsNotify()
	{
		return needsNotify;
	}
}
