/*
 * Singleton front for the StatAgent analytics library. init stores the application context,
 * initialises StatAgent and subscribes to FrameHub timing records. The record methods forward
 * names to StatAgent with that context, and timing records reach StatAgent as plain events through
 * recordTask.
 */
package cn.garmevio.pMix.statistics;

import android.app.Application;
import android.content.Context;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.statisticlibs.StatAgent;

import com.elnenor.frame.util.LogUtils;

import frame.FrameHub;
import frame.TimingRecord;

import org.json.JSONObject;

public class StatisticsManager 
{
	
	private static final String TAG = "StatisticsManager";
	private static StatisticsManager instance;
	private Context context;
	
	private StatisticsManager() 
	{
		// 私有构造函数
	}
	
	public static StatisticsManager getInstance() 
	{
		if (instance == null) 
		{
			synchronized (StatisticsManager.class) 
			{
				if (instance == null) 
				{
					instance = new StatisticsManager();
				}
			}
		}
		return instance;
	}
	
	// 初始化方法
	public void init(Application application) 
	{
		// The record methods pass this field to StatAgent, so init must run first; before it runs,
		// the field is null.
		this.context = application;
		StatAgent.init(application);
		
		// 注册计时记录监听，收到记录后作为事件上报
		FrameHub.getInstance().setRecordListener(new FrameHub.RecordListener() {
			@Override
			public void onRecord(TimingRecord record) {
				recordTask(record);
			}
		});

		onStart();
	}
	
	// 通用日志方法
	public void logMessage(String message) 
	{
		LogUtils.log(TAG, "stats:string: " + message);
	}
	
	// 记录事件
	public void recordEvent(String eventName) 
	{
		StatAgent.onEvent(context, eventName);
	}
	
	// 记录页面浏览
	public void recordPageView(String pageName) 
	{
		// Pairs with recordAction, which calls pageStart for a name; this method calls pageEnd.
		StatAgent.pageEnd(context, pageName);
	}
	
	// 记录带标签的事件，仅上报事件名
	public void recordEventWithLabel(String eventName, String label) 
	{
		StatAgent.onEvent(context, eventName);
	}
	
	public void recordTask(TimingRecord tr) 
	{
		// The duration in seconds becomes the label, so the event reported to StatAgent is
		// tr.getName() alone.
		recordEventWithLabel(tr.getName(), String.valueOf(tr.getDurationSeconds()));
	}

	public void recordAction(String pageName) 
	{
		StatAgent.pageStart(context, pageName);
	}
	
	public void recordDetailedEvent(String userId, String sex, String birthday, String mobile, String loginTime, String registerTime) 
	{
		StatAgent.setUserId(context, userId);
	}
	
	public void recordStringRes(int resId) 
	{

		// Resolves the resource through CoreApplication's application context rather than the
		// stored field, then reports the resolved string as the event name; a null context skips
		// the event.
		Context context = CoreApplication.getInstance().getApplicationContext();
		if (context != null) 
		{
			String eventName = context.getResources().getString(resId);
			recordEvent(eventName);
		}
	}

	public void onStart() {
	}

	public void onIntEvent(int number) {
	}

	public void onFloatEvent(String Name, float number) {
	}

	public void onJsonEvent(String Name, JSONObject number) {
	}

	public void onStringEvent(String Name) {
	}

	public void onReportEvent(String event) {
	}

	public void onMarkEvent(String name) {
	}

}
