package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * categroup(地区):{
 * "location_id": "1",
 * "parent_id": "0",
 * "root_id": "1",
 * "location_name": "中国",
 * child[{
 * "location_id": "1115",
 * "parent_id": "1",
 * "root_id": "1",
 * "location_name": "直辖市",
 * child:[{
 * "location_id": "1116",
 * "parent_id": "1115",
 * "root_id": "1",
 * "location_name": "北京"
 * }]
 * }]
 * }
 */

public class LocationInfo implements Serializable {
    public String location_id;
    public String parent_id;
    public String root_id;
    public String location_name;
    /**
     * Children nest recursively: a country, then 直辖市, then a city. The sample leaf omits child, so
     * it can be null.
     */
    public ArrayList<LocationInfo> child;
}
