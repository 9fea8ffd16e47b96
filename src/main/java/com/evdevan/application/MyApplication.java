/*
 * Sets up process-wide services when the app starts and keeps shared static state for the rest of
 * the app. onCreate initialises xUtils, an OkHttp client with 10-second timeouts, the Baidu
 * location service, the vibrator, the Baidu map SDK with a location client, activity lifecycle
 * tracking and the crash handler. Lifecycle callbacks push each created activity onto a static
 * synchronized list and pop it on destroy. Static helpers read that list to find the top activity
 * or to finish activities by instance, by class or all at once. The static key-value map exists
 * only after onCreate has run.
 */
package com.evdevan.application;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.evdevan.baidu.LocationService;
import com.evdevan.bdmap.MyLocationListener;
import com.evdevan.modle.ConfigEntity;
import com.evdevan.modle.UsersEntity;
import com.evdevan.utils.CrashHandler;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.xutils.x;

public class MyApplication extends Application {

	private int leftTime;
	public static boolean isGetMyInfo=false;
	public LocationService locationService;
	public Vibrator mVibrator;
	/**
	 * Null until onCreate runs, so getInstance returns null before the Application is created.
	 */
	private static MyApplication instance;
	public static int fens = 0;
	public static String cardNo;
	public static String qiandao;
	public static UsersEntity mUserTable;
	public static ConfigEntity mConfigEntity;
	/**
	 * Configured in initBDmapSDK and then handed to mLocationClient.
	 */
	public LocationClientOption option = new LocationClientOption();
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Stays null until initBDmapSDK creates and starts the client.
	 */
	public LocationClient mLocationClient = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that the crash handler init at the end of onCreate can use
		// getInstance.
		instance = this;
		// Starts as an empty entity rather than null, so login checks elsewhere test its id
		// instead of null.
		mUserTable = new UsersEntity();
		// The map is created only here, so setMap, getMap, removeMap and clearMap throw
		// NullPointerException if called before onCreate.
		map=new HashMap<>();
		x.Ext.init(this);
		OkHttpClient okHttpClient = new OkHttpClient.Builder()  
		       .connectTimeout(10000L, TimeUnit.MILLISECONDS)  
		       .readTimeout(10000L, TimeUnit.MILLISECONDS )  
		       .build();  
		// Every OkHttpUtils request then shares this client and its 10-second connect and read
		// timeouts.
		OkHttpUtils.initClient(okHttpClient);
		/**
		 * 初始化百度位置信息
		 */
		locationService = new LocationService(getApplicationContext());
		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				VIBRATOR_SERVICE);
		/***
		 * 初始化百度地图
		 */
		SDKInitializer.initialize(getApplicationContext());
		initBDmapSDK();
		// Without these callbacks nothing fills mActivitys, and the stack helpers below would
		// always see an empty list.
		registerActivityListener();
		CrashHandler  crashHandler =  CrashHandler.getInstance();  
		crashHandler.init(MyApplication.getInstance());  
	}

	public static MyApplication getInstance() {
		return instance;
	}
      /**
       * A plain HashMap shared by all callers without locking; putting an existing key replaces
       * its value, and getMap returns null for a missing key.
       */
      private static Map<String,Object>  map;
      public static void setMap(String key,Object obj){
      	  map.put(key, obj);
      }
      public static Object   getMap(String key){
    	  return map.get(key);
      }
      public static void removeMap(String key){
      	map.remove(key);
      }
      public static void  clearMap(){
      	map.clear();
      }
	/**
	 * 关闭列表中的Activity并结束进程
	 */
	ArrayList<Activity> list= new ArrayList<Activity>();
	/**
	 * Finishes each non-null activity in this instance list, not in mActivitys, then kills the own
	 * process, so no code after this call runs.
	 */
	public void finishActivity() {
		for (Activity activity : list) {  
            if (null != activity) {  
            	activity.finish();  
            }  
        }  
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	/**
	 * 返回剩余时间
	 */
	public int getLeftTime() {
		return leftTime;
	}

	public void setLeftTime(int leftTime) {
		this.leftTime = leftTime;
	}

	/**
	 * 初始化百度地图的位置信息
	 */
	private void initBDmapSDK() {

		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置定位结果的坐标类型，bd09ll 百度坐标系

		int span = 20000; // 单位毫秒,代表每隔20秒更新定位。
		option.setScanSpan(span); // 设置发起定位请求的间隔
		option.setIsNeedAddress(true);
		option.setPriority(2); // 设置定位优先级

		mLocationClient = new LocationClient(this.getApplicationContext());

		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener);
		// Starts the polling set up above; each result is delivered to myListener.
		mLocationClient.start();

	}

	/**********************************************************************************************************
	 * *****************************以下用于Activity 的管理
	 * *********************************************
	 **/

	// Activity 栈
	private static List<Activity> mActivitys = Collections
			.synchronizedList(new LinkedList<Activity>());

	/**
	 * Appends at the end, so the last element is always the most recently created activity still
	 * tracked.
	 */
	public void pushActivity(Activity activity) {
		mActivitys.add(activity);
	}

	/**
	 * 将指定的Activity在堆栈中移除。
	 * 
	 * @param activity
	 */
	public void popActivity(Activity activity) {
		// Removes by equality; an activity not in the list is ignored.
		mActivitys.remove(activity);
	}

	/** 取得当前Activity */
	public static Activity currentActivity() {
		Activity activity = null;
		if (mActivitys != null && !mActivitys.isEmpty()) {
			// The top is the last index; with three tracked activities this reads index 2.
			activity = mActivitys.get(mActivitys.size() - 1);
		}
		return activity;
	}

	/** 结束当前Activity */
	public static void finishCurrentActivity() {
		if (mActivitys != null && !mActivitys.isEmpty()) {
			Activity activity = mActivitys.get(mActivitys.size() - 1);
			// Goes through finishActivity so the activity leaves the list before finish() is
			// called.
			finishActivity(activity);
		}
	}

	/** 结束指定的Activity */
	public static void finishActivity(Activity activity) {
		// Does nothing for a null activity or an empty list.
		if (mActivitys != null && !mActivitys.isEmpty() && activity != null) {
			mActivitys.remove(activity);
			activity.finish();
		}
	}

	/** 结束指定类名的Activity */
	public static void finishActivity(Class<?> cls) {
		if (mActivitys != null && !mActivitys.isEmpty()) {
			mActivitys.iterator();
			// Example with [A, B, B] and class B: i=1 removes B giving [A, B], i drops to 0 and
			// then rises to 1, so the second B is still checked.
			for (int i = 0; i < mActivitys.size(); i++) {
				if (mActivitys.get(i).getClass().equals(cls)) {
					finishActivity(mActivitys.get(i));
					// 元素已移除，下标回退以免跳过下一个
					i--;
				}
			}
		}

	}

	/* 根据类名返回activity */
	public static Activity findActivity(Class<?> cls) {
		Activity targetActivity = null;
		if (mActivitys != null) {
			// Returns the first match in creation order, the oldest instance, or null when none
			// matches.
			for (Activity activity : mActivitys) {
				if (activity.getClass().equals(cls)) {
					targetActivity = activity;
					break;
				}
			}
		}
		return targetActivity;
	}

	/**
	 * 获取栈顶Activity（堆栈中最后一个压入的）
	 */
	public Activity getTopActivity() {
		// Locks the synchronized list so that size and get act as one step against concurrent push
		// or pop.
		synchronized (mActivitys) {
			int index = mActivitys.size() - 1;
			if (index < 0) {
				return null;
			}
			return mActivitys.get(index);
		}
	}

	/**
	 * 获取栈顶Activity名称
	 * 
	 * @return 若栈里面没有Activity了，则返回null
	 */
	public String getTopActivityName() {
		String topActivityName;
		synchronized (mActivitys) {
			int index = mActivitys.size() - 1;
			if (index < 0) {
				topActivityName = null;
			} else {
				// Gives the fully qualified class name of the most recently created tracked
				// activity.
				topActivityName = mActivitys.get(index).getClass().getName();
			}
		}
		return topActivityName;
	}


	/** 结束所有Activity */
	public static void finishAllActivity() {
		if (mActivitys != null) {
			for (Activity activity : mActivitys) {
				activity.finish();
			}
			// Clearing here means later onActivityDestroyed calls find nothing left to pop.
			mActivitys.clear();
		}

	}


	/** 退出应用程序 */
	public static void appExit() {
		try {
			// Any exception is swallowed; unlike the instance finishActivity(), this does not kill
			// the process.
			finishAllActivity();
		} catch (Exception e) {
		}
	}
	public UsersEntity getmUserTable() {
		return mUserTable;
	}

	/**
	 * Static setter that replaces the user shared by every screen reading mUserTable.
	 */
	public static void setmUserTable(UsersEntity mUserTable) {
		MyApplication.mUserTable = mUserTable;
	}
	/**********************************************************************************************************
	 * *****************************设置当前Activity是哪一个*****************************************
	 **/

	private void registerActivityListener() {
		// Callbacks exist only from API 14; below that, activities are never tracked.
		if (Build.VERSION.SDK_INT >= 14) {
			registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

				@Override
				public void onActivityStopped(Activity activity) {
				}

				@Override
				public void onActivityStarted(Activity activity) {
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

				}

				@Override
				public void onActivityResumed(Activity activity) {
				}

				@Override
				public void onActivityPaused(Activity activity) {
				}

				@Override
				public void onActivityDestroyed(Activity activity) {
					if (mActivitys != null || !mActivitys.isEmpty()) {
						// Pops only tracked activities, so ones already removed by finishActivity
						// or finishAllActivity are skipped.
						if (mActivitys.contains(activity)) {
							popActivity(activity);
						}
					}
				}

				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
					// Tracking follows creation order, so the top entry is the newest created
					// activity, not necessarily the one in front.
					pushActivity(activity);
				}
			});
		}
	}
}
