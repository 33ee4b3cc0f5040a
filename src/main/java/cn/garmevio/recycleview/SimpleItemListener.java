/*
 * A base listener for BaseExAdapter.ItemStateListener with empty bodies for these item and
 * sub-item callbacks, so subclasses override only the ones they use.
 */
package cn.garmevio.recycleview;

public abstract class SimpleItemListener<T extends BaseExAdapter.ItemInfo> implements BaseExAdapter.ItemStateListener<T>
{
	@Override
	public void onSubItemClick(T itemInfo, int position, int ext) {}

	@Override
	public void onSubItemDown(T itemInfo, int position, int ext) {}

	@Override
	public void onItemClick(AbsAdapter.ItemInfo itemInfo, int position) {}

	@Override
	public void onItemDown(AbsAdapter.ItemInfo itemInfo, int position) {}

	@Override
	public void onItemUp(AbsAdapter.ItemInfo itemInfo, int position) {}
}
