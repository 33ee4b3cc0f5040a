/*
 * Enumerates the toolbar animation kinds; the constants carry no data or behaviour.
 */
package cn.garmevio.pMix.mix.output.enumerate;

/**
 * 工具栏动画类型
 */
public enum ToolAnimEnum {

    NULL,
    DOWN_UP_ALPHA,
    ALPHA,
    RIGHT_LEFT,
    LEFT_RIGHT,

}
