/*
 * Notifications for a view being opened or closed.
 */
package cn.garmevio.recycleview;

interface ExpandListener
{
	void onOpen();

	void onClose();
}
