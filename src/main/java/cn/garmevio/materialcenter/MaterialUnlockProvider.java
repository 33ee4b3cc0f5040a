package cn.garmevio.materialcenter;

import android.content.Context;

/**
 * 此接口应由集成素材中心的宿主应用来实现，<br/>
 * 需要接入素材平台的，请到 {@link cn.garmevio.materialcenter.MaterialCenterConfiguration.Builder#setMaterialUnlockProvider(MaterialUnlockProvider)} 进行设置。<br/>
 * 宿主应用调用素材中心的分享解锁时，将通过此接口进行回调 <br/>
 */
public interface MaterialUnlockProvider {

	void unlockMaterial(Context context, String id, String thumbUrl, String name, SocialNetwork socialNetwork);

	enum SocialNetwork {
		/**
		 * 新浪微博
		 */
		WEIBO,
		/**
		 * 微信好友
		 */
		WECHAT,
		/**
		 * 微信朋友圈
		 */
		WECHAT_MOMENT,
		/**
		 * QQ好友
		 */
		QQ,
		/**
		 * QQ空间
		 */
		QZONE
	}
}
