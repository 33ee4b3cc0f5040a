/*
 * Contract for single-selection items: query, select, deselect and view preparation.
 */
package cn.garmevio.recycleview;

/**
 * <p>定义单选行为的接口
 */
interface SelectableItem
{
	boolean isActive();

	void select();

	void deselect();

	void prepareView();
}
