/*
 * Tracks open activities in one static stack, most recent on top, so any of them can be found or
 * finished by instance or by class. getInstance creates both the instance and the stack. It must
 * run before the instance methods, which use the stack without a null check.
 */
package cn.garmevio.materialcenter;

import android.app.Activity;

import java.util.Stack;

public class McAppManager {
	private static McAppManager INSTANCE;
	private static Stack<Activity> sActivityStack;

	private McAppManager() {
	}

	public static McAppManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new McAppManager();
		}

		if (sActivityStack == null) {
			sActivityStack = new Stack<>();
		}
		return INSTANCE;
	}

	public static Activity getActivity(Class<?> cls) {
		if (sActivityStack != null) {
			for (Activity activity : sActivityStack) {
				if (activity.getClass().equals(cls)) {
					return activity;
				}
			}
		}
		return null;
	}

	/**
	 * 添加指定的Activity到堆栈中
	 */
	public void addActivity(Activity activity) {
		sActivityStack.add(activity);
	}

	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 */

	public Activity currentActivity() {
		// lastElement throws NoSuchElementException on an empty stack instead of returning null.
		Activity activity = sActivityStack.lastElement();

		return activity;
	}

	/**
	 * 结束当前Activity（堆栈中最后一个压入的）
	 */
	public void finishActivity() {
		Activity activity = sActivityStack.lastElement();
		finishActivity(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity != null && sActivityStack.contains(activity)) {
			sActivityStack.remove(activity);

			activity.finish();
		}
	}

	public void removeActivity(Activity activity) {
		if (activity != null && sActivityStack.contains(activity)) {
			sActivityStack.remove(activity);
		}
	}

	/**
	 * 结束指定的Activity
	 */

	public void finishActivity(Class<?> cls) {
		// Stops at the first match, so only the oldest activity of that class is finished.
		// Breaking right after the removal also keeps the loop from stepping over the changed
		// stack.
		for (Activity activity : sActivityStack) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
				break;
			}
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		int size = sActivityStack.size();
		while (0 < size) {

			if (sActivityStack.get(0) != null) {
				finishActivity(sActivityStack.get(0));
			}
			size = sActivityStack.size();
		}
		sActivityStack.clear();
	}

	/**
	 * 退出应用程序
	 */

	public void AppExit() {
		try {
			finishAllActivity();
		} catch (Exception e) {
		}
	}
}
