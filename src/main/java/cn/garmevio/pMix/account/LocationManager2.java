/*
 * Holds the region tree parsed from the bundled location.json asset, plus the user's current
 * selection, and turns a region id into a space-separated path of names. getLocations parses the
 * asset lazily on first use. formatAddress searches whichever list it is handed, so callers
 * normally pass the result of getLocations. The selected location and selected child are
 * independent fields that nothing here checks against the loaded tree.
 */
package cn.garmevio.pMix.account;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.pMix.user.bean.Location;

import com.elnenor.frame.util.FileUtils;
import com.elnenor.frame.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址管理类
 */
public class LocationManager2 {
    private static volatile LocationManager2 instance;

    private LocationManager2() {
    }

    public static LocationManager2 getInstance() {
        if (instance == null) {
            synchronized (LocationManager2.class) {
                if (instance == null) {
                    instance = new LocationManager2();
                }
            }
        }
        return instance;
    }

    // 地址信息
    private List<Location> locations;
    // 选中的地址
    private Location selectedLocation;
    // 选中的下级地址
    private Location.ChildBeanX selectedChild;
    public List<Location> getLocations(Context context) {
        // If loading failed, locations stays null, so this returns null and the next call tries to
        // read the asset again.
        if (locations == null) {
            loadLocations(context);
        }
        return locations;
    }

    public Location getSelectedLocation() {
        return selectedLocation;
    }

    private void loadLocations(Context context) {
        try {
            // Any exception from opening, reading or parsing the asset is logged and swallowed.
            String string = FileUtils.readString(context.getAssets().open("location.json"));
            parseLocations(string);
        } catch (Exception e) {
            LogUtils.error("AreaTask", "init: e = " + e);
            e.printStackTrace();
        }
    }

    public void setSelectedLocation(Location selectedLocation) {
        this.selectedLocation = selectedLocation;
    }

    public Location.ChildBeanX getSelectedChild() {
        return selectedChild;
    }

    public void setSelectedChild(Location.ChildBeanX selectedChild) {
        this.selectedChild = selectedChild;
    }

    /**
     * 格式化地址
     * @param addressId 地址id，长度决定查找的层级
     * @param locations 地址列表
     * @return 以空格分隔的地址名称，找不到时为空字符串
     */
    public String formatAddress(String addressId, List<Location> locations) {
        String result = "";
        // Only the length of the id picks the level searched: 3 for the top level, 6 for the
        // second, and 9 or 12 for the third. A null or empty id, or any other length, leaves
        // result as "".
        int length = TextUtils.isEmpty(addressId) ? 0 : addressId.length();
        if (length == 3) {
            // 第一级
            for (Location location : locations) {
                if (addressId.equals(location.getLocation_id())) {
                    result = location.getLocation_name();
                    break;
                }
            }
        }else if (length == 6) {
            // 第二级
            label:
            for(Location location: locations){
                // A length-6 id equal to a child's id yields the parent's name, a space, then the
                // child's name. The labelled break stops both loops at the first match.
                List<Location.ChildBeanX> children = location.getChild();
                for(Location.ChildBeanX childBeanX: children){
                    if (addressId.equals(childBeanX.getLocation_id())) {
                        result = location.getLocation_name() + " " + childBeanX.getLocation_name();
                        break label;
                    }
                }
            }
        }else if (length == 9 || length == 12) {
            // 第三级
            label:
            for(Location location: locations){
                // Ids of length 9 and 12 are both searched only among third-level entries. A match
                // joins all three names with single spaces.
                List<Location.ChildBeanX> children = location.getChild();
                for(Location.ChildBeanX childBeanX: children){
                    List<Location.ChildBeanX.ChildBean> childBeans = childBeanX.getChild();
                    for(Location.ChildBeanX.ChildBean childBean: childBeans){
                        if (addressId.equals(childBean.getLocation_id())) {
                            result = location.getLocation_name() + " " + childBeanX.getLocation_name() + " " + childBean.getLocation_name();
                            break label;
                        }
                    }
                }
            }
        }
        return result;
    }

    // 解析地址信息
    private void parseLocations(String locJson) {
        // Gson fills a list of Location from the JSON array. The TypeToken carries the element
        // type, which would otherwise be lost to erasure.
        List<Location> locations = new Gson().fromJson(locJson, new TypeToken<ArrayList<Location>>(){}.getType());
        this.locations = locations;
    }

}
