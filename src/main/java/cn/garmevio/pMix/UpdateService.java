/*
 * Checks a remote update server in the background, downloads a newer APK of this app and asks the
 * foreground to install it. onCreate picks the update folder and, after a short delay, runs
 * CheckRunnable on its own thread. CheckRunnable parses the server reply through checkUpdate,
 * which also sets the shared download URL and file paths. The UI and the service exchange commands
 * through broadcasts: this service listens on its own action and answers on the MainActivity
 * action with a "cmd" extra. Worker threads hand results back through updateHandler, which runs on
 * the thread that built the service, and each exit path ends in stopSelf and then killing the
 * process in onDestroy.
 */
package cn.garmevio.pMix;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateService extends Service{
	/**
	 * Message codes handled by updateHandler. The STATUS_ values below are a separate set, stored
	 * only in mDownloadStatus.
	 */
	private final int DOWNLOAD_COMPLETE=0; //完成下载
	private final int DOWNLOAD_FAIL=1;     //下载失败
	private final int EXIT_SERVICE=2;
	
	/**
	 * Download states: WAIT before a download or after a rejected one, DOWNLOADING while
	 * UpdateRunnable streams the file, and DOWNLOADED once a verified APK is in place.
	 */
	private final int STATUS_DOWNLOADING=3;
	private final int STATUS_DOWNLOADED=4;
	private final int STATUS_WAIT=5;
	
	private Intent mUpdateIntent=null;
	private PendingIntent mUpdatePendingIntent=null;
	
	private UpdateReceiver mReceiver;
	
    private String mSaveFile=null;  //应用程序apk下载后保存的文件名
    
    private String mDownloadUrl="";
    private String mCheckUrl;
    
    private final String mFileName="/pMix.apk";
    /**
     * Set by the receiver on the main thread and read by the worker threads. When true, a found
     * update or a finished download ends the service instead of asking the user.
     */
    private volatile boolean mAppExit=false;
    
    /**
     * Becomes true only after checkUpdate returns, so an "app_live" command that arrives during
     * the check does nothing.
     */
    private volatile boolean mChecked=false; //已经向服务器校验应用程序更新
    private boolean mHasUpdate=false; //有更新
    private String mUpdateInfo="";
    
    private String mUpdateDir=null;
    private String mApkDir=null;
    private String mNewVer=null;
    private String mAppVer="";
    
    /**
     * Written by the download thread and read by the receiver's "app_live" branch to decide
     * whether to ask again about installing or updating.
     */
    private volatile int mDownloadStatus=STATUS_WAIT;
    
	/**
	 * Built during field initialization, so the handler is bound to the looper of the thread
	 * creating the service. Messages from the check and download threads are therefore handled
	 * there.
	 */
	private Handler updateHandler=new Handler(){
        public void handleMessage(Message msg){
        	switch(msg.what){
        		case DOWNLOAD_COMPLETE:
        			// From Android 7.0 on, the package installer gets a content URI from the
        			// FileProvider authority. Older versions get a plain file URI to the saved
        			// APK.
        			Uri uri = Build.VERSION.SDK_INT>=Build.VERSION_CODES.N?FileProvider.getUriForFile(UpdateService.this,"cn.garmevio.pMix.fileprovider1",new File(mSaveFile)):Uri.fromFile(new File(mSaveFile));
        			Intent intent = new Intent(Intent.ACTION_VIEW);
        			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        			intent.setDataAndType(uri, "application/vnd.android.package-archive");
        			// 执行动作
        			mUpdatePendingIntent=PendingIntent.getActivity(UpdateService.this, 0, intent, 0);
        			// If the app has gone away, the verified APK stays on disk. The next check
        			// finds it at the same path and goes straight to asking for installation.
        			if(true==mAppExit){
        				stop();
        			}else{
        				queryInstall();
        			}
        			break;
        		case DOWNLOAD_FAIL:
        			// msg.obj is the user-facing reason set by UpdateRunnable, or null. A null
        			// reason leaves only the generic failure text.
        			String strMsg=(String)msg.obj;
            		if(strMsg!=null&&strMsg.length()>0){
            			strMsg="更新下载失败,"+strMsg;
            		}else{
            			strMsg="更新下载失败.";
            		}
                	Intent myIntent = new Intent();
                	myIntent.setAction("cn.garmevio.pMix.MainActivity");
                	myIntent.putExtra("cmd", "download_fail");
        			myIntent.putExtra("info", strMsg);
        			sendBroadcast(myIntent);
        			stop();
        			break;
        		case EXIT_SERVICE:
        			stop();
        			break;
        		default:
        			stop();
        			break;
        	}
        }
	};
	
	@Override
    public void onCreate() {
        super.onCreate();
        mChecked=false;
        // The debug flag only chooses which check endpoint is used. CheckRunnable later appends
        // the query string to it.
        if(Configure.getDebugMode())
        	mCheckUrl="https://update.example/livephoto/sb/88_8_8/phone/update.php";
        else
        	mCheckUrl="https://update.example/livephoto/sb/phone/update.php";
        //注册广播接收器
        mReceiver=new UpdateReceiver();
        IntentFilter filter=new IntentFilter();     
        filter.addAction("cn.garmevio.pMix.UpdateService");
        // From Android 13 on, the receiver is registered as not exported. Earlier versions guard
        // it with a permission instead, so other apps cannot send it commands.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        	this.registerReceiver(mReceiver,filter,Context.RECEIVER_NOT_EXPORTED);
        else
        	this.registerReceiver(mReceiver,filter,"cn.garmevio.pMix.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION",null);
        String state  =  Environment.getExternalStorageState();  
        // External storage must be mounted even on 7.0 and later, where the folder itself lies in
        // the app's files directory. If the folder can be neither found nor created, mUpdateDir
        // stays null and the service stops.
        if  (Environment.MEDIA_MOUNTED.equals(state))  {  
        	File sdcard=Environment.getExternalStorageDirectory();
        	//7.0起放在应用私有目录,经FileProvider交给安装器;更早的安装器只打开存储卡上的file://
        	String dir=(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N?getFilesDir():sdcard).getPath()+"/PhotoMix/appdata/update";
        	File path=new File(dir);
        	if(!path.exists()){
        		//创建目录
        		if(path.mkdirs()){
                	mUpdateDir=dir;
        		}
        	}else{
        		mUpdateDir=dir;
        	}
        }
        if(mUpdateDir==null){
        	stop();
        }else{
        	//延时1秒校验更新
            Handler handler=new Handler();
            // The 1 s delay means onStartCommand has normally already stored app_ver in mAppVer,
            // which the check thread reads.
            handler.postDelayed(new Runnable() {
      	      public void run() {
      	    	  new Thread(new CheckRunnable()).start();//启动检查更新线程
      	    }}, 1000);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start marks the app as present again. A missing app_ver extra becomes an empty
		// string rather than null.
		mAppExit=false;
		if(intent!=null){
			Bundle bundle=intent.getExtras();
			if(bundle!=null){
				mAppVer=bundle.getString("app_ver");
				if(mAppVer==null)mAppVer="";
			}
		}
    	return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {  
    	try{
    		// Exceptions from unregistering are ignored so that shutdown always reaches the
    		// process kill below.
    		unregisterReceiver(mReceiver);//取消广播接收者
    	}catch(Exception e){}
        super.onDestroy();
        //退出进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    private void stop(){
    	stopSelf();
    }
    
    private void queryUpdate(){
    	//通知前台发现新版本,询问是否更新
    	Intent myIntent = new Intent();
    	// All four notify methods send the same action and differ only in the "cmd" value. Only
    	// query_update adds the update text and the new version number.
    	myIntent.setAction("cn.garmevio.pMix.MainActivity");
    	myIntent.putExtra("cmd", "query_update");
		myIntent.putExtra("info", mUpdateInfo);
		myIntent.putExtra("ver", mNewVer);
		sendBroadcast(myIntent);
    }
    
    private void queryInstall(){
    	//通知前台更新包已经下载完毕,询问是否安装
    	Intent myIntent = new Intent();
    	myIntent.setAction("cn.garmevio.pMix.MainActivity");
    	myIntent.putExtra("cmd", "query_install");
    	sendBroadcast(myIntent);
    }
    
    private void sendUpdateFail(){
    	//通知前台检查更新失败
    	Intent myIntent = new Intent();
    	myIntent.setAction("cn.garmevio.pMix.MainActivity");
    	myIntent.putExtra("cmd", "update_fail");
    	sendBroadcast(myIntent);
    }
    
    private void sendUpdateNo(){
    	//通知前台没有新版本
    	Intent myIntent = new Intent();
    	myIntent.setAction("cn.garmevio.pMix.MainActivity");
    	myIntent.putExtra("cmd", "update_no");
    	sendBroadcast(myIntent);
    }
    
    private void startDownload(){
    	//设置通知更新进度
		mUpdateIntent = new Intent(this, MainActivity.class);
		// Status goes back to WAIT before the thread starts, so a repeated "download" command
		// starts from a clean state.
		mUpdatePendingIntent=PendingIntent.getActivity(this, 0, mUpdateIntent, 0);
		//启动下载更新线程
		mDownloadStatus=STATUS_WAIT;
		new Thread(new UpdateRunnable()).start();
    }
    
    //下载更新文件
	public long downloadUpdateFile(String downloadUrl,File saveFile)throws Exception {
		// Streams downloadUrl into a .tmp file in mApkDir, then renames it to saveFile only when
		// it passes the size and package checks. It returns the byte count, or -1 when the file is
		// rejected. I/O errors and a 404 are thrown to the caller.
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		int percent=0;
		int currentSize = 0;
		long totalSize = 0;
		boolean downComplete=false;

		try {
			httpConnection = (HttpURLConnection) new URL(downloadUrl).openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			if (currentSize > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
			}
			httpConnection.setConnectTimeout(30000);
			httpConnection.setReadTimeout(30000);
			int updateTotalSize = httpConnection.getContentLength();
			if (httpConnection.getResponseCode() == 404) {
				// This exact message text is matched in UpdateRunnable to choose the "cannot
				// connect to server" reason.
				throw new Exception("can't connect server");
			}
			is = httpConnection.getInputStream();
			
			// mFileName becomes "/pMix.tmp", so an unfinished download never occupies the path
			// that CheckRunnable tests for an existing APK.
			String strTempFile=mApkDir+mFileName.replace(".apk", ".tmp");
			File tmpFile=new File(strTempFile);
			fos = new FileOutputStream(tmpFile, false);
			byte[] buffer = new byte[4096];
			int readsize = 0;
			
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				percent=(int)(totalSize*100/updateTotalSize);
			}
			fos.close();
			fos=null;
			// getContentLength gives -1 when the length is unknown. In that case any non-empty
			// body is enough; otherwise the sizes must match exactly. For example, a declared 1000
			// bytes with 900 received returns -1. The archive must also carry this app's package
			// name.
			if((updateTotalSize<0?totalSize>0:totalSize==updateTotalSize)&&isUpdatePackage(tmpFile)){
			    tmpFile.renameTo(saveFile);		
				downComplete=true;
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return downComplete?totalSize:-1;
	}
	
	/**
	 * Fetches the check URL and returns {status, info, ""}, where status is "yes", "no" or "fail".
	 * As side effects it sets mNewVer, mApkDir, mSaveFile and mDownloadUrl, which the later
	 * download and install steps rely on.
	 */
	public String[] checkUpdate(String downloadUrl,String old_ver){
		String res[]={"no","",""};

		URL url=null;
		String httpUrl=downloadUrl;
		try {
			url = new URL(httpUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} 
		if (url != null) {
			HttpURLConnection urlConn = null;
			try {
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setRequestMethod("GET");
				urlConn.setDoInput(true);
				urlConn.connect();// 连接,从openConnection()至此的配置必须要在connect之前完成
				if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream input = urlConn.getInputStream();
					StringBuffer sb = new StringBuffer();
					try {
						// The reply is decoded as GBK and rejoined with "\n". Each tag is then cut
						// out with indexOf, so only the first <ver>, <url> and <info> pair counts.
						InputStreamReader inputReader = new InputStreamReader(input, "GBK");
						BufferedReader reader = new BufferedReader(inputReader);
						String inputLine=null;
						while ((inputLine = reader.readLine()) != null) {
							sb.append(inputLine).append("\n");
						}
						reader.close();
						inputReader.close();
					} finally {
						input.close();
					}
					String strTxt=sb.toString();
					if(sb!=null){
						int pos1,pos2;
						pos1=strTxt.indexOf("<ver>");
						pos2=strTxt.indexOf("</ver>");
						if(-1!=pos1&&-1!=pos2){
							String new_ver=trimRN(strTxt.substring(pos1+"<ver>".length(),pos2));
							mNewVer=new_ver;
							// Each version gets its own subfolder, so an APK saved for one version
							// is never taken for another.
							mApkDir=mUpdateDir+"/"+new_ver;
							mSaveFile=mApkDir+mFileName;
							// Both versions are compared as whole numbers. Only a strictly larger
							// server value gives "yes", and an equal or smaller one leaves "no".
							long num_new=Long.parseLong(new_ver);
							long num_old=Long.parseLong(old_ver);
							if(num_new>num_old)
								res[0]="yes";
						}
						pos1=strTxt.indexOf("<url>");
						pos2=strTxt.indexOf("</url>");
						if(-1!=pos1&&-1!=pos2){
							mDownloadUrl=trimRN(strTxt.substring(pos1+"<url>".length(),pos2));
						}						
						pos1=strTxt.indexOf("<info>");
						pos2=strTxt.indexOf("</info>");
						if(-1!=pos1&&-1!=pos2){
							res[1]=trimRN(strTxt.substring(pos1+"<info>".length(),pos2));
						}
						PLog.out(res[0]);
						PLog.out(res[1]);
						PLog.out(mDownloadUrl);
					}
				}else{
					// Any HTTP status other than 200 counts as a failed check. The caller then
					// sends update_fail rather than update_no.
					res[0]="fail";
				}
				urlConn.disconnect();
			} catch (IOException e) {
				PLog.out(e.getMessage());
				res[0]="fail";
			} finally {
				if (urlConn != null) {
					urlConn.disconnect();
				}
			}
		}
		return res;
	}
	
	private boolean isUpdatePackage(File file){
		// getPackageArchiveInfo returns null for a file that cannot be read as an APK, and a
		// package with another name is also refused.
		PackageInfo info=getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
		return info!=null&&getPackageName().equals(info.packageName);
	}
	
	/**
	 * Removes at most one leading and one trailing CR, LF or CRLF. Tracing "\r\n123\r\n": pos1
	 * becomes 2 and pos2 becomes 5, giving "123".
	 */
	private String trimRN( String str ){
	    if(str==null||str.length()==0) return str;
	    int len = str.length() ;
	    int endi = len - 1;
	    
	    int pos1=0;
	    int pos2=endi+1;
	    
	    if(str.charAt( 0 ) == '\r' || str.charAt( 0 ) == '\n') pos1++;
	    if(endi > 0 && str.charAt( 1 ) == '\n' && str.charAt( 0 ) == '\r') pos1++;
	    
	    if(endi > 2){
		    if(str.charAt( endi ) == '\n') pos2--;
		    if(str.charAt( endi-1 ) == '\r') pos2--;
	    }
	    
	    if(pos1!=0||pos2!=endi) str=str.substring( pos1 , pos2 );
	    return str;
	}
	
	private void installApk(String strFile) {
		Intent myIntent = new Intent();
		// NEW_TASK is required because the activity is started from a Service context, not from an
		// activity. The read grant lets the installer open the FileProvider URI.
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_GRANT_READ_URI_PERMISSION);
		myIntent.setAction("android.intent.action.VIEW");
		myIntent.setDataAndType(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N?FileProvider.getUriForFile(this,"cn.garmevio.pMix.fileprovider1",new File(strFile)):Uri.fromFile(new File(strFile)), "application/vnd.android.package-archive");
		startActivity(myIntent);
	}

	/**
	 * Runs once per service start, on a plain thread. It reports a new version or an already
	 * downloaded APK and keeps the service alive for the user's answer. Otherwise it broadcasts
	 * the result and posts EXIT_SERVICE.
	 */
	class CheckRunnable implements Runnable {  //向服务器检查本应用是否有更新
		public void run() {
			String params="os_ver="+Build.VERSION.RELEASE+
					"&update_ver=201411071427"+
					"&cpu="+Build.CPU_ABI+
					"&client_ver="+mAppVer;
			// The random value makes each check URL distinct, so a cached reply is not reused.
			mCheckUrl=mCheckUrl+"?"+params+"&random="+Math.random();
			PLog.out(mCheckUrl);
			mChecked=false;
			String[]res=checkUpdate(mCheckUrl,"201411071427");
			mChecked=true;
			if(res[0]=="yes"){
				mHasUpdate=true;
				mUpdateInfo=res[1];
				File apkFile=new File(mApkDir+mFileName);
				// When an update exists but the app has exited, nothing is broadcast, and control
				// falls through to the exit message below.
				if(!mAppExit){
					if(apkFile.exists()&&isUpdatePackage(apkFile)){
						queryInstall();
						return; //不退出服务，等待用户交互
					}else {
						queryUpdate();
						return; //不退出服务，等待用户交互
					}
				}
			}else if(res[0].equals("fail")){
				sendUpdateFail();
			}else{
				sendUpdateNo();
			}
			Message message = new Message();   
			message.what=EXIT_SERVICE;   
			updateHandler.sendMessage(message);
		}   
	}  
	
	/**
	 * Carries out commands from the foreground, sent to this service's own action.
	 */
	public class UpdateReceiver extends BroadcastReceiver{
		public void onReceive(Context context, Intent intent){
			String cmd=intent.getStringExtra("cmd");
			// Commands are matched by substring, so the order matters: "app_exit" also contains
			// "exit" and must be tested before the generic exit branch.
			if(cmd.indexOf("download")!=-1){
				startDownload();
			}else if(cmd.indexOf("install")!=-1){
				installApk(mSaveFile);
				stop();
			}else if(cmd.indexOf("app_exit")!=-1){
				mAppExit=true;
			}else if(cmd.indexOf("app_live")!=-1){
				// When the app comes back, it is asked again about whatever is pending. Nothing is
				// sent while the check or a download is still running, because their threads
				// report when done.
				mAppExit=false;
				if(mDownloadStatus==STATUS_DOWNLOADED){
					queryInstall();
				}else if(mChecked&&mDownloadStatus!=STATUS_DOWNLOADING){
					if(mHasUpdate){
						queryUpdate();
					}else{
						stop();
					}
				}
			}else if(cmd.indexOf("exit")!=-1){
				Message message = new Message();   
				message.what=EXIT_SERVICE;   
				updateHandler.sendMessage(message);
			}
		}
	}
	
	class UpdateRunnable implements Runnable {  //启动线程下载文件
		/**
		 * The message is taken from the pool when the runnable is created and is sent exactly
		 * once, at the end of run.
		 */
		Message message = updateHandler.obtainMessage();
		public void run() {
			// Failure is the default result. Only a download that returns a positive size switches
			// it to DOWNLOAD_COMPLETE.
			message.what = DOWNLOAD_FAIL;
			try {
				File apkDir=new File(mApkDir);
				if(!apkDir.exists())
					apkDir.mkdirs();
				File apkFile=new File(mSaveFile);
				if(null!=apkFile){
					// A random query value is added so the download is not served from a cache.
					mDownloadUrl=mDownloadUrl+"?"+Math.random();
					mDownloadStatus=STATUS_DOWNLOADING;
					if(downloadUpdateFile(mDownloadUrl, apkFile)>0){
						mDownloadStatus=STATUS_DOWNLOADED;
						message.what = DOWNLOAD_COMPLETE;
					}else{
						mDownloadStatus=STATUS_WAIT;
					}
				}
			} catch (Exception e) {
				// Only these two exception messages are turned into specific reasons. Any other
				// error leaves obj null, and the handler shows the generic failure text.
				String err=e.getMessage();
				if(err!=null){
					if(err.equals("No space left on device")){
						message.obj="存储卡空间不足!";
					}else if(err.equals("can't connect server")){
						message.obj="连接服务器失败!";
					}
				}
			}
			updateHandler.sendMessage(message);
		}  
	}
}
