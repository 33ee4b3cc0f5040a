/*
 * Abstract task with a single no-argument run() for subclasses to implement.
 */
package cn.garmevio.pMix.statistics;

public abstract class UpdateTask {

	public abstract void run();
}
