/*
 * Contract for a container of one value that can be read, replaced or cleared.
 */
package app.async;

public interface Holder<T>
{
	public T get();
	
	public void clear();
	
	public void set(T object);
}
