/*
 * Orders IconItemInfo entries ascending by their pos field; equal positions compare as equal.
 */
package cn.garmevio.utils;

import cn.garmevio.mianPage.IconItemInfo;

import java.util.Comparator;

/**
 * 外链功能排序.
 */
public class ComparatorItemInfo implements Comparator<IconItemInfo> {
	@Override
	public int compare(IconItemInfo lhs, IconItemInfo rhs) {
		return Integer.valueOf(lhs.pos).compareTo(rhs.pos);
	}
}
