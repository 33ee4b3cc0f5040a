/*
 * Wraps a list response: on top of the BaseRespInfo fields it carries the entries Gson reads from
 * ret_data, left null when that key is absent.
 */
package cn.garmevio.materialcenter.entity;

import cn.garmevio.materialcenter.api.entity.BaseRespInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MaterialInfos extends BaseRespInfo {
    @SerializedName("ret_data")
    private List<MaterialInfo> list;

    public List<MaterialInfo> getList() {
        return list;
    }

    public void setList(List<MaterialInfo> list) {
        this.list = list;
    }
}
