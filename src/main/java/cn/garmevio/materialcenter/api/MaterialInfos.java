/*
 * Gson response model that adds a "list" array of MaterialInfo to the fields it inherits from
 * BaseRespInfo. The list is null when the JSON has no such key.
 */
package cn.garmevio.materialcenter.api;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;
import cn.garmevio.materialcenter.entity.MaterialInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MaterialInfos extends BaseRespInfo {

    /**
     * 素材列表
      */
    @SerializedName("list")
    private List<MaterialInfo> list;

    public List<MaterialInfo> getList() {
        return list;
    }

    public void setList(List<MaterialInfo> list) {
        this.list = list;
    }

}
