/*
 * Orders ButtonAd items ascending by their getPos value; equal positions compare as equal.
 */
package cn.garmevio.utils;

import cn.garmevio.bean.ButtonAd;

import java.util.Comparator;

/**
 * 外链广告栏图片排序.
 */
public class ComparatorAdButton implements Comparator<ButtonAd> {
	@Override
	public int compare(ButtonAd lhs, ButtonAd rhs) {
		return Integer.valueOf(lhs.getPos()).compareTo(rhs.getPos());
	}
}
