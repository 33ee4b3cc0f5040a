/*
 * Fetches the side bar item list for the current user and replaces the local copy held by
 * SlideBarDao. requestSlideBars puts the user id into a request JSON, Base64-encodes it into the
 * "req" field and calls the switch API on the io scheduler. The response string reaches
 * parseResponse on the main thread. parseResponse turns the "sidebar" and "other" arrays into
 * SlideBar objects through parseSlideBar. updateLocalSlideBars then deletes stored rows whose
 * title is missing from the new list and saves every new item. Network errors and malformed JSON
 * are only logged, and the stored bars stay unchanged.
 */
package cn.garmevio.pMix.share;

import android.text.TextUtils;
import android.util.Base64;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.network.ApiClient;
import cn.garmevio.pMix.receiver2.UserManager;
import cn.garmevio.pMix.slidebar.SlideBarDao;
import cn.garmevio.pMix.slidebar.model.SlideBar;

import com.elnenor.frame.util.LogUtils;

import frame.util.JsonRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SlideHideManager {
    // 接口返回示例
    private String sampleJson = "{\n" +
            "    \"code\": 200,\n" +
            "    \"message\": \"Success!\",\n" +
            "    \"data\": {\n" +
            "        \"ret_code\": 0,\n" +
            "        \"ret_data\": {\n" +
            "            \"sidebar\": [\n" +
            "                {\n" +
            "                    \"title\": \"任务大厅\",\n" +
            "                    \"describe\": \"邀请好友领取大奖\",\n" +
            "                    \"id\": \"mission\",\n" +
            "                    \"tips\": \"奖现金\",\n" +
            "                    \"time\": \"1509588250\",\n" +
            "                    \"unlock\": \"yes\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"title\": \"钱包\",\n" +
            "                    \"describe\": \"新钱包升级\",\n" +
            "                    \"id\": \"wallet\",\n" +
            "                    \"tips\": \"\",\n" +
            "                    \"time\": \"1509588250\",\n" +
            "                    \"unlock\": \"yes\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"title\": \"聊天\",\n" +
            "                    \"describe\": \"私自加的\",\n" +
            "                    \"id\": \"chat\",\n" +
            "                    \"tips\": \"\",\n" +
            "                    \"time\": \"1509588250\",\n" +
            "                    \"unlock\": \"yes\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"other\": [\n" +
            "                {\n" +
            "                    \"title\": \"素材中心\",\n" +
            "                    \"describe\": \"\",\n" +
            "                    \"id\": \"material\",\n" +
            "                    \"tips\": \"\",\n" +
            "                    \"time\": \"1511314280\",\n" +
            "                    \"unlock\": \"yes\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"red_dot\": \"\"\n" +
            "        },\n" +
            "        \"ret_msg\": \"success\",\n" +
            "        \"ret_notice\": \"\"\n" +
            "    },\n" +
            "    \"client_code\": 100,\n" +
            "    \"ver\": \"v1\"\n" +
            "}";
    private static SlideHideManager instance;
    private SlideHideManager() {
    }
    /**
     * Same double-checked creation as ShareImageHelper; the constructor is private, so this is the
     * only way to get an instance.
     */
    public static SlideHideManager getInstance() {
        if (instance == null) {
            synchronized (SlideHideManager.class) {
                if (instance == null) {
                    instance = new SlideHideManager();
                }
            }
        }
        return instance;
    }

    public void requestSlideBars() {
        long userId = UserManager.getInstance().getUserId();
        JSONObject params = new JSONObject();
        try {
            // If put throws, the error is printed and the request still goes out without user_id.
            params.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String buildRequestJson = JsonRequestBuilder.buildRequestJson(
                false, CoreApplication.versionName, params, CoreApplication.getInstance()
        );
        Map<String, String> map = new HashMap<>();
        // NO_WRAP keeps the Base64 text on one line with no trailing newline, so "req" holds a
        // single unbroken string.
        map.put("req", Base64.encodeToString(buildRequestJson.getBytes(), Base64.NO_WRAP));
        ApiClient.getSwitchApi().fetchInitData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::parseResponse,
                        e -> LogUtils.log("SlideHideTask", "check: e = " + e)
                );
    }

    private void parseResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getInt throws JSONException when the key is missing, and the catch below logs it; a
            // code other than 200 is dropped without any log.
            int code = jsonObject.getInt("code");
            if (code == 200) {
                JSONObject data = jsonObject.getJSONObject("data");
                int retCode = data.getInt("ret_code");
                // Only ret_code 0 leads to the local update; any other value logs ret_msg and
                // leaves the stored bars as they are.
                if (retCode == 0) {
                    JSONObject retData = data.getJSONObject("ret_data");
                    List<SlideBar> slideBarList = new ArrayList<>();
                    JSONArray sidebar = retData.getJSONArray("sidebar");
                    if (sidebar != null && sidebar.length() > 0) {
                        for (int i = 0; i < sidebar.length(); i++) {
                            JSONObject slideBarObject = sidebar.getJSONObject(i);
                            // Items from "sidebar" get type 0 and a pos equal to their index in
                            // that array, for example 0, 1, 2 for three items.
                            slideBarList.add(parseSlideBar(slideBarObject, i, 0));
                        }
                    }

                    JSONArray other = retData.getJSONArray("other");
                    if (sidebar != null && other.length() > 0) {
                        for (int i = 0; i < other.length(); i++) {
                            JSONObject slideBarObject = other.getJSONObject(i);
                            // Items from "other" get type 1 and start pos again at 0, so pos is
                            // unique only within one type.
                            slideBarList.add(parseSlideBar(slideBarObject, i, 1));
                        }
                    }

                    // Reached only after both arrays parse fully, so an exception in any item
                    // aborts the whole update.
                    updateLocalSlideBars(slideBarList);
                } else {
                    String retMsg = data.getString("ret_msg");
                    LogUtils.log("SlideHideTask", "parseNetInfo: retMsg = " + retMsg);
                }
            }
        } catch (JSONException e) {
            LogUtils.log("SlideHideTask", "parseNetInfo: e = " + e);
        }
    }

    /**
     * 解析网络侧栏项信息
     * @param object JSON
     * @param index 侧栏位置
     * @param type 侧栏类型，侧栏内 0、侧栏外 1
     * @return 侧栏实体
     * @throws JSONException json解析异常
     */
    private cn.garmevio.pMix.slidebar.model.SlideBar parseSlideBar(JSONObject object, int index, int type) throws JSONException {
        cn.garmevio.pMix.slidebar.model.SlideBar slideBar = new cn.garmevio.pMix.slidebar.model.SlideBar();
        slideBar.setPos(index);
        slideBar.setType(type);
        // getString throws when a key is missing, so each of title, describe, id, tips, time and
        // unlock must be present or the whole response is discarded.
        String title = object.getString("title");
        slideBar.setTitle(title);
        slideBar.setDescribe(object.getString("describe"));
        slideBar.setEnName(object.getString("id"));
        slideBar.setTips(object.getString("tips"));
        String time = object.getString("time");
        // An empty time leaves updateTime null rather than storing "".
        if (!TextUtils.isEmpty(time)) {
            slideBar.setUpdateTime(time);
        }
        String unlock = object.getString("unlock");
        // locked is true only for the exact string "yes"; any other value, including a case
        // variant, gives false.
        slideBar.setLocked("yes".equals(unlock));
        // Items with one of these three fixed titles get remindForceState 1; every other item
        // keeps the default 0.
        if (TextUtils.equals("任务大厅", title) || TextUtils.equals("钱包", title)|| TextUtils.equals("聊天", title)) {
            slideBar.setRemindForceState(1);
        }
        return slideBar;
    }

    /**
     * Matches stored and new bars by title only: a stored bar is deleted unless some new bar has
     * an equal title, and TextUtils.equals treats two nulls as equal. With an empty new list,
     * every stored bar is deleted.
     */
    private void updateLocalSlideBars(List<cn.garmevio.pMix.slidebar.model.SlideBar> slideBarList) {
        List<SlideBar> slideBars = SlideBarDao.getInstance().getAll();
        for (SlideBar slideBar : slideBars) {
            boolean needDelete = true;
            for (cn.garmevio.pMix.slidebar.model.SlideBar netSlideBar : slideBarList) {
                if (TextUtils.equals(slideBar.getTitle(), netSlideBar.getTitle())) {
                    needDelete = false;
                    break;
                }
            }
            if (needDelete) {
                SlideBarDao.getInstance().deleteById(slideBar.getId());
            }
        }
        // New bars are built fresh and setId is never called on them, so each reaches save with id
        // 0.
        for (SlideBar slideBar : slideBarList) {
            SlideBarDao.getInstance().save(slideBar);
        }
    }
}
