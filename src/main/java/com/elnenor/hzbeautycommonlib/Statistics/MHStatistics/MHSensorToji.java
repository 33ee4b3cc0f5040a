/*
 * Subtype of HZSensorToji that SensorsStatistics builds and MaineActivityLifeCicle matches by type
 * before tracking it.
 */
package com.elnenor.hzbeautycommonlib.Statistics.MHStatistics;

import com.elnenor.hzbeautycommonlib.Statistics.HZSensorToji;

/**
 * 神策统计：MH代表的是美荟的
 */

public class MHSensorToji extends HZSensorToji {
    public MHSensorToji(int requestCode) {
        super(requestCode);
    }
}
