/*
 * Mall-side subtype of HZSensorToji that adds nothing. MaineActivityLifeCicle matches it by type
 * and tracks it.
 */
package com.elnenor.hzbeautycommonlib.Statistics.BeautyMall;

import com.elnenor.hzbeautycommonlib.Statistics.HZSensorToji;

/**
 * 神策统计：BM代表的是积分商城的
 */

public class BMSensorToji extends HZSensorToji
{
    public BMSensorToji(int requestCode) {
        super(requestCode);
    }

}
