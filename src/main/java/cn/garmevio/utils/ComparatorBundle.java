/*
 * Orders Bundles ascending by getPos, so lower positions come first; equal positions tie.
 */
package cn.garmevio.utils;

import cn.garmevio.bean.Bundles;

import java.util.Comparator;

/**
 * 贴图排序.
 */
public class ComparatorBundle implements Comparator<Bundles> {
	@Override
	public int compare(Bundles lhs, Bundles rhs) {//返回1 lhs>rhs
		return Integer.valueOf(lhs.getPos()).compareTo(rhs.getPos());
	}
}
