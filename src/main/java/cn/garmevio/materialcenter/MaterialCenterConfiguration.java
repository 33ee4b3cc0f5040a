/*
 * Keeps the material center's process-wide settings in one lazily created instance, which the
 * nested Builder fills. A host makes a Builder with a Context, sets values and calls build. build
 * validates them through checkField, copies them into the instance, mirrors the debug flags into
 * MaterialCenterApiConfiguration and sets up FileDownloader with the application context. Other
 * code then reads the settings through getInstance, and the material info list and platform unlock
 * result can still be changed later through their setters.
 */
package cn.garmevio.materialcenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.materialcenter.api.MaterialCenterApiConfiguration;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.List;

/**
 * <p>素材中心配置</p> <br/>
 */
public final class MaterialCenterConfiguration {

	//平台解锁成功oppo的返回码
	public static final int OPPO_UNLOCK_RESULT_SUCCESS = 255;
	//解锁错误oppo的返回码
	public static final int OPPO_UNLOCK_RESULT_ERROR = 750;
	//空闲(无特殊用途，标识idle)
	public static final int OPPO_UNLOCK_RESULT_IDLE = 615;

	//发布版host
	public static final String BASE_END_POINT = "http://open.materialcenter.example/";

	//debug版host
	public static final String BASE_END_POINT_4_DEBUG = "http://tw.materialcenter.example/";

	//应用名
	public static final String APP_NAME = "material_platform_android";

	/**
	 * Assigned only inside getInstance while it is null, so once created it is never replaced.
	 */
	private static MaterialCenterConfiguration INSTANCE;

	/**
	 * The first test skips the lock once the instance exists. The second test, inside the lock,
	 * stops two threads that both saw null from each creating an instance.
	 */
	public static MaterialCenterConfiguration getInstance() {
		if (INSTANCE == null) {
			synchronized (MaterialCenterConfiguration.class) {
				if (INSTANCE == null) {
					INSTANCE = new MaterialCenterConfiguration();
				}
			}
		}
		return INSTANCE;
	}

	private MaterialCenterConfiguration() {
	}

	//应用上下文，素材请求使用
	private Context mContext;
	/**
	 * Null until Builder.build has run. build stores the application context, not the Context it
	 * was given, so an Activity passed to the Builder is not kept here.
	 */
	public Context getContext() {
		return mContext;
	}

	//素材ID及对应解锁方式
	private List<AppMaterialInfo> mAppMaterialInfos;
	/**
	 * Returns the stored list itself, so a caller that adds to it, as UnzipCompletedReceiver does,
	 * changes the shared list directly.
	 */
	public synchronized List<AppMaterialInfo> getAppMaterialInfos() {
		return mAppMaterialInfos;
	}
	public synchronized void setAppMaterialInfos(List<AppMaterialInfo> appMaterialInfos) {
		this.mAppMaterialInfos = appMaterialInfos;
	}

	//OPPO平台解锁成功示例值为255
	private int mOppoUnlockResult = OPPO_UNLOCK_RESULT_IDLE;
	/**
	 * Starts at OPPO_UNLOCK_RESULT_IDLE (615) until setOppoUnlockResult stores a platform code
	 * such as 255 for success or 750 for error.
	 */
	public int getOppoUnlockResult() {
		return mOppoUnlockResult;
	}
	public void setOppoUnlockResult(int oppoUnlockResult) {
		this.mOppoUnlockResult = oppoUnlockResult;
	}

	//平台解锁提供类
	private MaterialUnlockProvider mMaterialUnlockProvider;
	public MaterialUnlockProvider getMaterialUnlockProvider() { return mMaterialUnlockProvider; }
	public void setMaterialUnlockProvider(MaterialUnlockProvider materialUnlockProvider) { mMaterialUnlockProvider = materialUnlockProvider; }

	//是否是debug版本
	private boolean isDebug = true;
	/**
	 * Both debug flags default to true here, and getBaseEndPoint picks the debug host while this
	 * one is true. Builder.build overwrites both with the Builder's values, which are false unless
	 * they were set to true.
	 */
	public boolean isDebug() {
		return isDebug;
	}
	public void setDebug(boolean debug) {
		isDebug = debug;
	}

	//是否使用测试数据
	private boolean isDebugData = true;
	public boolean isDebugData() {
		return isDebugData;
	}
	public void setDebugData(boolean debugData) {
		this.isDebugData = debugData;
	}

	//服务端host
	public String getBaseEndPoint() {return isDebug ? BASE_END_POINT_4_DEBUG : BASE_END_POINT;}

	//素材中心协议版本
	private String mMaterialCenterAppVer;
	public String getMaterialCenterAppVer() {
		return mMaterialCenterAppVer;
	}
	public void setMaterialCenterAppVer(String materialCenterAppVer) {
		this.mMaterialCenterAppVer = materialCenterAppVer;
	}

	//应用品牌名字
	private String mAppName4ComeFrom;

	/**
	 * @return 应用的品牌名
	 */
	public String getAppName4ComeFrom() {
		return mAppName4ComeFrom;
	}
	public void setAppName4ComeFrom(String appName4ComeFrom) {
		this.mAppName4ComeFrom = appName4ComeFrom;
	}

	//应用版本
	private String mAppVer4ComeFrom;
	public String getAppVer4ComeFrom() {
		return mAppVer4ComeFrom;
	}
	public void setAppVer4ComeFrom(String appVer4ComeFrom) {
		this.mAppVer4ComeFrom = appVer4ComeFrom;
	}

	//应用项目名
	private String mPrjName4ComeFrom;

	/**
	 * @return 应用项目名
	 */
	public String getPrjName4ComeFrom() {
		return mPrjName4ComeFrom;
	}
	public void setPrjName4ComeFrom(String prjName4ComeFrom) {
		this.mPrjName4ComeFrom = prjName4ComeFrom;
	}

	//应用分渠道名字
	private String mPkgName4ComeFrom;
	public String getPkgName4ComeFrom() {
		return mPkgName4ComeFrom;
	}
	public void setPkgName4ComeFrom(String pkgName4ComeFrom) {
		this.mPkgName4ComeFrom = pkgName4ComeFrom;
	}

	//采集协议scheme
	private String mSchema;

	/**
	 * 协议头 mts:// <br/>
	 *
	 * @return 各个应用配置的不同协议头
	 */
	public String getSchema() {
		return mSchema;
	}
	public void setSchema(String schema) {
		this.mSchema = schema;
	}

    //素材中心目标跳转页
    private Class<? extends Activity> mTargetActivityClazz;

    /**
     * @return 素材中心目标
     */
    public Class<? extends Activity> getTargetActivityClazz() {
        return mTargetActivityClazz;
    }
    public void setTargetActivityClazz(Class<? extends Activity> targetActivityClazz) {
        this.mTargetActivityClazz = targetActivityClazz;
    }

    /**
     * Gathers settings without touching the shared instance, so nothing takes effect until build
     * and a Builder dropped earlier changes nothing.
     */
    public static class Builder {
		private Context context;
		private boolean isDebug;
		private boolean isDebugData;
		private String schema;// mts://
		private Class<? extends Activity> targetActivityClazz;
		private MaterialUnlockProvider materialUnlockProvider;
		private String materialCenterAppVer;
		private String appName4ComeFrom;//"采集来源项目"  appName
		private String appVer4ComeFrom;
		private String prjName4ComeFrom;
		private String pkgName4ComeFrom;


		/**
		 * The Context is only used in build, through getApplicationContext, so it must not be null
		 * by then.
		 */
		public Builder(Context context) {
			this.context = context;
		}

		public Builder setDebug(boolean debug) {
			isDebug = debug;
			return this;
		}

		public Builder setDebugData(boolean debugData) {
			isDebugData = debugData;
			return this;
		}

		public Builder setSchema(String schema) {
			this.schema = schema;
			return this;
		}

		public Builder setTargetActivityClazz(Class<? extends Activity> targetActivityClazz) {
			this.targetActivityClazz = targetActivityClazz;
			return this;
		}

		public Builder setMaterialCenterAppVer(String materialCenterAppVer) {
			this.materialCenterAppVer = materialCenterAppVer;
			return this;
		}

		public Builder setAppName4ComeFrom(String appName4ComeFrom) {
			this.appName4ComeFrom = appName4ComeFrom;
			return this;
		}

		public Builder setAppVer4ComeFrom(String appVer4ComeFrom) {
			this.appVer4ComeFrom = appVer4ComeFrom;
			return this;
		}

		public Builder setPrjName4ComeFrom(String prjName4ComeFrom) {
			this.prjName4ComeFrom = prjName4ComeFrom;
			return this;
		}

		public Builder setPkgName4ComeFrom(String pkgName4ComeFrom) {
			this.pkgName4ComeFrom = pkgName4ComeFrom;
			return this;
		}

		public Builder setMaterialUnlockProvider(MaterialUnlockProvider materialUnlockProvider) {
			this.materialUnlockProvider = materialUnlockProvider;
			return this;
		}

		/**
		 * 校验字段合法性
		 *
		 * @throws RuntimeException if field is invalid
		 */
		public void checkField() {
			// The checks run in this order and the first failure throws, so with both schema and
			// target class missing only the schema message appears. materialCenterAppVer gets the
			// default "2.0.0" instead of an exception. pkgName4ComeFrom and the unlock provider
			// are not checked at all.
			if (TextUtils.isEmpty(schema)) {
				throw new RuntimeException("Schema of Material Center can't be empty or null.");
			}
			if (targetActivityClazz == null) {
				throw new RuntimeException("Target activity's class can't be empty or null.");
			}
			if (TextUtils.isEmpty(materialCenterAppVer)) {
				materialCenterAppVer = "2.0.0";
			}

			if (TextUtils.isEmpty(appName4ComeFrom)) {
				throw new RuntimeException("AppName4ComeFrom  can't be empty or null.");
			}

			if (TextUtils.isEmpty(appVer4ComeFrom)) {
				throw new RuntimeException("AppVer4ComeFrom  can't be empty or null.");
			}

			if (TextUtils.isEmpty(prjName4ComeFrom)) {
				throw new RuntimeException("ProjectName4ComeFrom can't be empty or null.");
			}
		}

		/**
		 * 素材中心初始化
		 */
		public void build() {
			// Validation comes first, so an invalid Builder throws before any field of the shared
			// instance is overwritten.
			checkField();
			MaterialCenterConfiguration configuration = MaterialCenterConfiguration.getInstance();
			configuration.setDebug(isDebug);
			configuration.setDebugData(isDebugData);
			configuration.setSchema(schema);
			configuration.setTargetActivityClazz(targetActivityClazz);
			configuration.setMaterialCenterAppVer(materialCenterAppVer);
			configuration.setAppName4ComeFrom(appName4ComeFrom);
			configuration.setAppVer4ComeFrom(appVer4ComeFrom);
			configuration.setPrjName4ComeFrom(prjName4ComeFrom);
			configuration.setPkgName4ComeFrom(pkgName4ComeFrom);
			// Assigned directly because the instance has no public context setter.
			configuration.mContext = context.getApplicationContext();
			MaterialCenterApiConfiguration.getInstance().setDebug(isDebug);
			MaterialCenterApiConfiguration.getInstance().setDebugData(isDebugData);
			// A null provider leaves the earlier provider in place, so calling build again without
			// one keeps it. If none was ever set, TpShareHelper throws.
			if (materialUnlockProvider != null) {
				configuration.setMaterialUnlockProvider(materialUnlockProvider);
			}
			//初始化下载组件
			FileDownloader.setup(context.getApplicationContext());
		}
	}
}
