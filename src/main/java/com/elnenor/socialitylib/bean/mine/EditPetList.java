/*
 * Plain Serializable holder for one pet entry; MineBaseInfo keeps a list of these read from its
 * pet_info key.
 */
package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;

/**
 *  "pet_id": "9",
 "pet_type_id": "1",
 "pet_name": "已用",
 "admin_user_id": "1",
 "add_time": "0",
 "is_private": "0"
 * */
public class EditPetList implements Serializable{
    /**
     * Declared int, unlike the sample, which quotes every value, including pet_id.
     */
    public int pet_id;
    public String pet_type_id;
    public String pet_name;
    public String admin_user_id;
    public String add_time;
    public String is_private;
}
