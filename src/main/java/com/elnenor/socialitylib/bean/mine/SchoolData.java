/*
 * Holds a school name list, read from school_name, plus a version string.
 */
package com.elnenor.socialitylib.bean.mine;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SchoolData {

    public String school_version;
    @SerializedName("school_name")
    public List<String> school_list;

}
