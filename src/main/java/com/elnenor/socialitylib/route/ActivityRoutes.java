/*
 * Plain string constants naming the library's pages, listed in alphabetical order of constant
 * name. Each value is the lowercase snake-case form of its constant's name, except CHAT_PID.
 */
package com.elnenor.socialitylib.route;

/**
 * Route names of the social library's pages; RouteHelper maps each to its screen.
 */
public class ActivityRoutes {
    public static final String BODY_STAMP_SELECT = "body_stamp_select";
    /**
     * CHAT and CHAT_PAGE have different values, so they are two separate routes; neither can stand
     * in for the other.
     */
    public static final String CHAT = "chat";
    public static final String CHAT_PAGE = "chat_page";
    /**
     * The only numeric value here, and the only one that does not match its constant's name; like
     * the rest, it is a string.
     */
    public static final String CHAT_PID = "1001";
    public static final String CITY_SELECT = "city_select";
    public static final String COMPANY_EDIT = "company_edit";
    public static final String CUSTOMIZE = "customize";
    public static final String CUSTOMIZE_TAG = "customize_tag";
    public static final String EDIT_CUSTOMIZE_PAGE = "edit_customize_page";
    public static final String EDIT_TEXT = "edit_text";
    public static final String EDU_LEVEL_SELECT = "edu_level_select";
    public static final String EMOTION_SELECT = "emotion_select";
    public static final String ENTRY = "entry";
    public static final String FAVORITE_OBJECT_SELECT = "favorite_object_select";
    public static final String GRADE_EXPLAIN = "grade_explain";
    public static final String HOT_CHAT_TOPIC = "hot_chat_topic";
    public static final String IMAGE_CLIP = "image_clip";
    public static final String IMAGE_VIEWER = "image_viewer";
    public static final String INTENDED_USE_SELECT = "intended_use_select";
    /**
     * INVITE_FRIEND and INVITE_FRIENDS differ only by the final "s" and are separate routes.
     */
    public static final String INVITE_FRIEND = "invite_friend";
    public static final String INVITE_FRIENDS = "invite_friends";
    public static final String JOB_SELECT = "job_select";
    public static final String LEVEL = "level";
    public static final String MATCH_MODE_SELECT = "match_mode_select";
    public static final String MATCH_SUCCESS = "match_success";
    public static final String MEDIA_PICKER = "media_picker";
    public static final String MESSAGE_LIST = "message_list";
    public static final String MINE_EDIT = "mine_edit";
    public static final String MINE_INTEREST_TAGS = "mine_interest_tags";
    public static final String MINE_MY_TAGS = "mine_my_tags";
    public static final String MY_ZONE = "my_zone";
    /**
     * NICKNAME and NICKNAME_EDIT are separate routes with different values.
     */
    public static final String NICKNAME = "nickname";
    public static final String NICKNAME_EDIT = "nickname_edit";
    public static final String OTHER_USER_INFO = "other_user_info";
    public static final String PET_EDIT = "pet_edit";
    /**
     * PHOTO_PREVIEW and PICTURE_PREVIEW are separate routes with different values.
     */
    public static final String PHOTO_PREVIEW = "photo_preview";
    public static final String PICTURE_PREVIEW = "picture_preview";
    public static final String READ_DESTROY_IMAGE = "read_destroy_image";
    public static final String SALARY_SELECT = "salary_select";
    public static final String SCHOOL_EDIT = "school_edit";
    public static final String SETTING = "setting";
    public static final String SIGNATURE_EDIT = "signature_edit";
    public static final String TRADE_SELECT = "trade_select";
    public static final String USER_PROFILE = "user_profile";
    public static final String VIDEO_CLIP = "video_clip";
    public static final String VIDEO_PREVIEW = "video_preview";
    public static final String VIP_CENTER = "vip_center";
    public static final String VIP_EXPLAIN = "vip_explain";
    public static final String VOICE_EDIT = "voice_edit";
}
