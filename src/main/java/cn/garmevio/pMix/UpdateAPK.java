package cn.garmevio.pMix;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import cn.garmevio.utils.Utils;

import java.util.ArrayList;

/**
 * Static client of the update service. Commands go out as broadcasts with action
 * "cn.garmevio.pMix.UpdateService" and a "cmd" extra. Replies arrive on action
 * "cn.garmevio.pMix.MainActivity".
 */
public class UpdateAPK
{
	protected static Context mApplicationContext = null;
	protected static Context mActivityContext = null;
	protected static String mNewVer;
	protected static String mNewVerInfo;
	private static ProgressDialog mProgressDialog;
	private static boolean mShowNotify;
	protected static UpdateReceiver mReceiver = null;
	/** The update service that start() starts: this host's, or the one the older app copy names. */
	private static Class<?> mService = UpdateService.class;
	
	private static class UpdateReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Dialogs prefer the context set by setActivtiyContext and fall back to the
			// application context.
			Context activityContext = mApplicationContext;
			if(mActivityContext != null)
			{
				activityContext = mActivityContext;
			}
			
			String cmd = intent.getStringExtra("cmd");
			if(cmd == null)
			{
				return;
			}

			PLog.out("cmd:"+cmd);

			// Commands are matched by substring in this order, so a cmd containing several
			// keywords takes the first matching branch.
			if(cmd.indexOf("query_update") != -1)
			{
				if(mProgressDialog != null)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}

				mNewVerInfo = intent.getStringExtra("info");
				mNewVer     = intent.getStringExtra("ver");
				if(activityContext != null)
				{
					String v = Configure.getDontUpdateVer();
					PLog.out("mNewVer:"+mNewVer);
					PLog.out("v:"+v);
					// A silent check skips the prompt and shuts the service down when the offered
					// version is the one the user chose to ignore. A manual check (mShowNotify)
					// always asks.
					if(mNewVer != null && v != null && mNewVer.equals(v) && !mShowNotify)
					{
						exit();
					}
					else
					{
						queryUpdate(activityContext);
					}
				}

			}
			else if(cmd.indexOf("query_install") != -1)
			{
				if(activityContext != null)
				{
					queryInstall(activityContext);
				}
			}
			else if(cmd.indexOf("download_fail") != -1)
			{
				String info = intent.getStringExtra("info");
				if(info != null && info.length() > 0)
				{
					AlertDialog alert = new AlertDialog.Builder(activityContext).create();
					alert.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener)null);
					alert.setTitle("提示");
					alert.setMessage(info);
					alert.show();
				}
			}
			else if(cmd.indexOf("update_no") != -1)
			{
				if(mProgressDialog != null)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}

				// "No update" and failure messages appear only for manual checks. Silent checks
				// stay quiet.
				if(activityContext != null && mShowNotify)
				{
					showNoUpdateBox(activityContext);
				}
			}
			else if(cmd.indexOf("update_fail") != -1)
			{
				if(mProgressDialog != null)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}

				if(activityContext != null && mShowNotify)
				{
					Utils.msgBox(activityContext, "检查更新失败");
				}
			}
		}
	};

	/**
	 * Any earlier receiver is unregistered first, so at most one UpdateReceiver stays registered.
	 * Exceptions from unregistering are ignored.
	 */
	private static void start(Context applicationContext, boolean notify)
	{
		if(mReceiver != null && mApplicationContext != null)
		{
			try{
				mApplicationContext.unregisterReceiver(mReceiver);
			}catch(Exception ex){};
		}
		mReceiver = null;
		mShowNotify = notify;

		mApplicationContext = applicationContext;

		// The progress dialog needs an activity context, so it shows only on manual checks after
		// setActivtiyContext.
		if(mShowNotify)
		{
			if(mActivityContext != null)
			{
				if(mProgressDialog != null)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				mProgressDialog = new ProgressDialog(mActivityContext);
				mProgressDialog.setMessage("正在检查更新...");
				mProgressDialog.show();
			}
		}

		if(mReceiver == null)
		{
			mReceiver = new UpdateReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.garmevio.pMix.MainActivity");
			// From API 33 on, the flag keeps broadcasts from other apps out of this receiver; below, the
			// app's own signature permission, which senders must hold, does.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				mApplicationContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			else
				mApplicationContext.registerReceiver(mReceiver, filter, "cn.garmevio.pMix.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
			PLog.out("registerReceiver");
		}

		// The service is started only when it is not found among running services, and it receives
		// the app version.
		if(!isRunning(mApplicationContext, mService.getName()))
		{
			Intent intent = new Intent();
			intent.setAction("cn.garmevio.pMix.UpdateService");
			// From API 21 on, implicit service intents are rejected, so the package is set to make
			// the intent explicit.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				intent.setPackage("cn.garmevio.pMix");
			intent.setClass(mApplicationContext, mService);
			intent.putExtra("app_ver", Utils.getAppVersion(mApplicationContext));
			mApplicationContext.startService(intent);
			PLog.out("startService");
		}
		
		{
			// app_live is sent on every start, whether or not the service was just launched.
			Intent intent = new Intent();
			intent.setAction("cn.garmevio.pMix.UpdateService");
			intent.putExtra("cmd", "app_live");
			mApplicationContext.sendBroadcast(intent);
		}
	}
	
	public static void start(boolean notify)
	{
		// MainActivity.main becomes the registering context and must be non-null.
		start(MainActivity.main, notify);
	}
	
	private static boolean isRunning(Context c, String serviceName)
	{  
		ActivityManager myManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE); //注意是ACTIVITY_SERVICE，不是ACTIVITIES_SERVICE   
		// Only the first 60 running services are inspected. A match beyond that counts as not
		// running.
		java.util.List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(60); 
		for (int i = 0; i < runningService.size(); i++) {  
			if (runningService.get(i).service.getClassName().toString().equals(serviceName)) {  
				return true;  
			}  
		}  
		return false;  
	} 
	
	private static void stop()
	{
		if(mReceiver != null)
		{
			try{
				mApplicationContext.unregisterReceiver(mReceiver);
				PLog.out("unregisterReceiver");
			}catch(Exception ex){};
		}
		mReceiver = null;
		PLog.out("stop");
	}
	
	public static void setActivtiyContext(Context context)
	{
		mActivityContext = context;
	}
	
	public static void onCreate(Context context)
	{
		onCreate(context, UpdateService.class);
	}

	/** A silent check by the given update service, whose answers (same commands) are put to the person here. */
	public static void onCreate(Context context, Class<?> service)
	{
		mService = service;
		start(context, false);
	}
	
	/**
	 * Same as exit except the command sent is "app_exit". Both drop the receiver and both
	 * contexts. Dialog buttons then have no mApplicationContext to use.
	 */
	public static void onDestroy()
	{
		if(mApplicationContext != null)
		{
			{
				Intent intent = new Intent();
				intent.setAction("cn.garmevio.pMix.UpdateService");
				intent.putExtra("cmd", "app_exit");
				mApplicationContext.sendBroadcast(intent);
			}

			stop();

			mApplicationContext = null;
		}

		mActivityContext = null;
	}

	public static void exit()
	{
		if(mApplicationContext != null)
		{
			{
				Intent intent = new Intent();
				intent.setAction("cn.garmevio.pMix.UpdateService");
				intent.putExtra("cmd", "exit");
				mApplicationContext.sendBroadcast(intent);
			}

			stop();

			mApplicationContext = null;
		}

		mActivityContext = null;
	}

	public static void queryUpdate(Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("系统更新");
		builder.setMessage("发现新版本，是否要下载更新?\n" + mNewVerInfo);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = new Intent();
				intent.setAction("cn.garmevio.pMix.UpdateService");
				intent.putExtra("cmd", "download");
				mApplicationContext.sendBroadcast(intent);
			}
		});

		// Only silent checks offer "不再提示". It stops the service and stores mNewVer, so the
		// receiver skips this version later.
		if(!mShowNotify)
		{
			builder.setNegativeButton("不再提示", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					Intent intent = new Intent();
					intent.setAction("cn.garmevio.pMix.UpdateService");
					intent.setPackage("cn.garmevio.pMix");
					intent.setClass(mApplicationContext, mService);
					mApplicationContext.stopService(intent);

					if(mNewVer != null)
					{
						Configure.setDontUpdateVer(mNewVer);
						Configure.saveConfig(mApplicationContext);
					}
					stop();
				}
			});
		}
		else
		{
			builder.setNegativeButton("取消", null);
		}

		builder.create().show();
	}

	public static void queryInstall(Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("系统更新");
		builder.setMessage("更新已下载完毕，现在就安装吗?");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Intent myIntent = new Intent();
				myIntent.setAction("cn.garmevio.pMix.UpdateService");
				myIntent.putExtra("cmd", "install");
				mApplicationContext.sendBroadcast(myIntent);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				Intent intent = new Intent();
				intent.setAction("cn.garmevio.pMix.UpdateService");
				intent.setPackage("cn.garmevio.pMix");
				intent.setClass(mApplicationContext, mService);
				mApplicationContext.stopService(intent);
				stop();
			}
		});

		builder.create().show();
	}

	/**
	 * Both buttons stop the service and drop the receiver before doing anything else.
	 */
	private static void showNoUpdateBox(Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("没有发现新版本");
		builder.setMessage("太好了，已经是最新版本。");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = new Intent();
				intent.setAction("cn.garmevio.pMix.UpdateService");
				intent.setPackage("cn.garmevio.pMix");
				intent.setClass(mApplicationContext, mService);
				mApplicationContext.stopService(intent);
				stop();
			}
		});

		builder.setNegativeButton("新功能介绍", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				Intent intent = new Intent();
				intent.setAction("cn.garmevio.pMix.UpdateService");
				intent.setPackage("cn.garmevio.pMix");
				intent.setClass(mApplicationContext, mService);
				mApplicationContext.stopService(intent);
				stop();

				PackageManager pm = mApplicationContext.getPackageManager();
				if(pm != null)
				{
					try
					{
						PackageInfo pi = pm.getPackageInfo(mApplicationContext.getPackageName(), 0);
						if(pi != null)
						{
							Uri uri = Uri.parse("http://m.example/wo/tag_list.php?cat_id=9&tag=%cf%e0%bb%fa%b8%fc%d0%c2%c8%d5%d6%be&from=camera");
							Intent i = new Intent(Intent.ACTION_VIEW, uri);
							mApplicationContext.startActivity(i);
						}
					}
					catch(Exception ex)
					{
					}
				}
			}
		});

		builder.create().show();
	}

}
