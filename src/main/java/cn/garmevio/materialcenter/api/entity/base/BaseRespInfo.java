package cn.garmevio.materialcenter.api.entity.base;

/**
 * The older package's name for api.entity.BaseRespInfo.
 */
public class BaseRespInfo extends cn.garmevio.materialcenter.api.entity.BaseRespInfo {
}
