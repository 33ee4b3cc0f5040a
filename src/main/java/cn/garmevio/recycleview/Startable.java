/*
 * Contract for an object that can be started and later stopped.
 */
package cn.garmevio.recycleview;

/**
 * <p>定义一个可以开启与停止的接口
 */
interface Startable
{
	void start();

	void stop();
}
