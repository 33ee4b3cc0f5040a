package cn.garmevio.materialcenter.api.entity;

import cn.garmevio.materialcenter.entity.MaterialInfo;

/**
 * An entry of MaterialEntityList: the library's material entry under the api package's name.
 */
public class MaterialEntity extends MaterialInfo {
}
