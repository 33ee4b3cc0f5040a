/*
 * Gson response model that adds the "list" array of MaterialEntity to the BaseRespInfo fields. The
 * list is null when the key is absent.
 */
package cn.garmevio.materialcenter.api.entity;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MaterialEntityList extends BaseRespInfo {

    @SerializedName("list")
    private List<MaterialEntity> list;

    public List<MaterialEntity> getList() {
        return list;
    }

    public void setList(List<MaterialEntity> list) {
        this.list = list;
    }

}
