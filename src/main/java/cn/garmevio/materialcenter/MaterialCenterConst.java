package cn.garmevio.materialcenter;

import java.io.File;

public interface MaterialCenterConst {

	interface SrcProtocol {
		String SCHEME = "mts";
		String HOST = "goto";
		String PROTOCOL = SCHEME + "://" + HOST;
	}

	interface MatType {
		/*
		* 在平台对应上分别为:
		* 1.单品 POSTER(海报)
		* 2.复合主题 SMALL_POSTER(微件)
		* 3.可视化菜单 VISUALIZE_THEME 海报以外的流程主题
		* 4.主题 THEME(一级一级index读完的多组合)
		* 5.主题的header TYPE_THEME_HEADER
		* 6.个性主题 TYPE_THEME_PERSON 个性主题的列表
		* 8.分类 CATEGORY
		* 9.MARILYN(普通页面的多组合)
		* 647.更多好玩 TYPE_THEME_MORE_FUN_HEADER
		* 648.更多好玩的内容 TYPE_THEME_MORE_FUN
		* 820.子主题 TYPE_THEME_SUB
		* 821.主题二度版 TYPE_THEME_ALL
		* */

		//1.单品
		int TYPE_POSTER = 1;
		//2.复合主题
		int TYPE_SMALL_POSTER = 2;
		//3.可视化菜单
		int TYPE_VISUALIZE_THEME = 3;
		//4.主题
		int TYPE_THEME = 4;
		//5.主题的header
		int TYPE_THEME_HEADER = 5;
		//6.个性主题
		int TYPE_THEME_PERSON = 6;
		//9.普通页面的多组合
		int TYPE_MARILYN = 9;
		//8.分类
		int TYPE_CATEGORY = 8;
		//二度版 主题
		int TYPE_THEME_ALL = 821;
		//子主题
		int TYPE_THEME_SUB = 820;
		//更多好玩的头
		int TYPE_THEME_MORE_FUN_HEADER = 647;
		//更多好玩的内容
		int TYPE_THEME_MORE_FUN = 648;
	}

	interface EndPoint {
		//素材中心
		String MATERIAL_CENTER = "mcenter";
		//主题
		String MATERIAL_THEME = "mcenter/theme";
		//分类
		String MATERIAL_CATEGORY = "mcenter/category";
		//作者
		String MATERIAL_AUTHOR = "mcenter/author";
		//作品
		String MATERIAL_TARGET = "mcenter/target";
		//作品详情
		String MATERIAL_DETAIL = "mcenter/detail";
		//第三方H5（消息中心）
		String MATERIAL_WEB = "mcenter/web";
	}

	interface ExtraKey {
		String MATERIAL_THUMB_URL = "thumb_url";
		String MATERIAL_ID = "id";
		String MATERIAL_NAME = "name";
		String MATERIAL_TYPE = "material_type";
		String ADD_TIME = "add_time";
		//下载素材时携带下载地址
		String ZIP_PATH = "zip_path";

		//下载前是否被解锁
		String IS_UNLOCKED_BEFORE_ENTER = "is_unlocked";
		//下载前是否被下载
		String IS_DOWNLOADED_BEFORE_ENTER = "is_downloaded";
		//素材ID及对应解锁方式
		String APP_MATERIAL_INFOS = "ids";
	}

	/**
	 * <p>/mcenter 页面</p> <br/>
	 */
	interface UiId {
		String MAT_CENTER = "100001";
		String MAT_DETAIL = "100002";
		String MAT_THEME = "100003";
		String MAT_PERSON_THEME = "100004";
		String MAT_CATEGORY = "100005";
		String MAT_AUTHOR = "100006";
	}

	interface JumpType {
		String INNER_APP = "inner_app";
		String INNER_WEB = "inner_web";
		String OUTSIDE_APP = "outside_app";
		String OUTSIDE_WEB = "outside_web";
	}

	/**
	 * <p>解锁类型</p> <br/>
	 */
	interface UnlockType {
		//微信朋友圈
		String WECHAT_MOMENT = "share_weixin";
		//微博
		String WEIBO = "share_weibo";
		//QQ空间
		String QZONE = "share_qzone";
		//app市场
		String MARKET = "5star";
		//免费
		String FREE = "free";
	}

	String TAG = "MaterialCenter";
	String ROOT_FOLDER = File.separator + "MaterialStore";
	String TRANSITION_CACHE_PATH = ROOT_FOLDER + File.separator + "transition_cache";
}
