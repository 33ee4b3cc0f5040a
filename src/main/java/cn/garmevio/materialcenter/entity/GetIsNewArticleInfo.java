package cn.garmevio.materialcenter.entity;

import cn.garmevio.materialcenter.api.entity.BaseRespInfo;

import com.google.gson.annotations.SerializedName;

/** When the material centre last got a new article ("ret_data.update_time"). */
public class GetIsNewArticleInfo extends BaseRespInfo {
    @SerializedName("ret_data")
    private Data data;

    public String getUpdateTime() {
        return data == null ? null : data.updateTime;
    }

    private static class Data {
        @SerializedName("update_time")
        String updateTime;
    }
}
