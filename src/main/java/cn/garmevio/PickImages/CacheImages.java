/*
 * Holds the image picker's shared static state: the chosen paths for the GIF and puzzle flows,
 * thumbnail caches keyed by file path, one loading queue per screen and a single background
 * loader. Lists and queues are created lazily by their getters and emptied or dropped by the clear
 * methods, so later getters start fresh. curAct, set by setCurActivity, picks which queue and
 * queue size apply. pickImageFrom, set by setPickImageFrom, also fixes how many images may be
 * selected.
 */
package cn.garmevio.PickImages;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CacheImages {
	//不同的图片来源        
	public static final int    FOLDER = 1, GIF = 2, PUZZLE = 3;
	
	
	public static List<String>     mChoosePathList   = null;
	/**
	 * Starts at 40, but setPickImageFrom replaces it with 8 for PUZZLE or 30 for any other source.
	 */
	public static int MAX_SELECTED_NUM        = 40;
	public static int Min_SELECTED_NUM        = 2;
	/**
	 * Defaults to PUZZLE without adjusting MAX_SELECTED_NUM; only setPickImageFrom keeps the
	 * source and the limit in step.
	 */
	public static int pickImageFrom           = PUZZLE;
	
	public static AsynImageLoader mAsynImageLoader = null;

	//当前活动的状态
	public static int curAct = 0;
	
	public static List<ImgAndPath>        mImageIconsCache           = null;//需要去添加的图片列表
	public static List<ImgAndPath>        mFolderIconsCache          = null;//需要去添加的文件夹列表
	
	/**
	 * Created by their getInstance methods and set back to null by clearAllPuzzledata.
	 */
	public static ArrayList<HashMap<String, Bitmap>> mPuzzleCacheList  = null;
	public static ArrayList<String>                  mPuzzleChooseList = null;
	
	public static OnSelectPicsListener   mOnSelectPicsListener = null;
	
	/**
	 * One queue per screen, created on demand by getCurQueue and cleared and nulled by
	 * clearAllThumbIcons.
	 */
	public static AsyncImageQueue mFolder_Queue = null;
	
	public static AsyncImageQueue mGif_Queue = null;

	public static AsyncImageQueue mPuzzle_Queue = null;
	
	public interface OnSelectPicsListener {
		public void onSelected(String[] paths);
	}
	
	private static boolean beautify = false;
	public static void setBeautify(boolean b)
	{
		beautify = b;
	}
	public static boolean getBeautify()
	{
		return beautify;
	}
	
	public static List<String> getChoosePathList() {
		if (mChoosePathList == null) {
			mChoosePathList = new ArrayList<String>();
		}
		return mChoosePathList;
	}
	
	//保证一个单例
	public static AsynImageLoader getAsynImageLoaderInstance()
	{
		// Reuses the loader if one exists, otherwise builds it and starts it before returning, so
		// callers always get a started loader until shutAsynImageLoader clears the field.
		if(mAsynImageLoader != null)
		{
			return mAsynImageLoader;
		}
		else
		{
			mAsynImageLoader = new AsynImageLoader();
			mAsynImageLoader.start();
			return mAsynImageLoader;
		}
	}
	
	/**
	 * 关闭线程和队列
	 */
	public static void shutAsynImageLoader()
	{
		if(mAsynImageLoader != null)
		{
			mAsynImageLoader.quit();
			// Nulling the field makes the next getAsynImageLoaderInstance call build and start a
			// new loader instead of handing back the quit one.
			mAsynImageLoader = null;
		}
	}
	
	public static void setOnSelectPicsListener(OnSelectPicsListener l) {
		mOnSelectPicsListener = l;
	}
	
	/**
	 * Queues are cleared and dropped so getCurQueue makes new ones, while the icon lists are only
	 * emptied and keep their identity, so references already held see an empty list.
	 */
	public static void clearAllThumbIcons() {
		if(mFolder_Queue != null) {
			mFolder_Queue.clearAll();
			mFolder_Queue = null;
		}
		if(mGif_Queue != null) {
			mGif_Queue.clearAll();
			mGif_Queue = null;
		}
		if(mPuzzle_Queue != null) {
			mPuzzle_Queue.clearAll();
			mPuzzle_Queue = null;
		}
		if(mFolderIconsCache != null)
		{
			mFolderIconsCache.clear();
		}
		if(mImageIconsCache != null) {
			mImageIconsCache.clear();
		}
	}
	public static List<ImgAndPath> getFolderIconsInstance() {
		if (mFolderIconsCache != null) {
			return mFolderIconsCache;
		} else {
			mFolderIconsCache = new ArrayList<ImgAndPath>();
			return mFolderIconsCache;
		}
	}
	
	public static List<ImgAndPath> getImageIconsInstance() {
		if (mImageIconsCache != null) {
			return mImageIconsCache;
		} else {
			mImageIconsCache = new ArrayList<ImgAndPath>();
			return mImageIconsCache;
		}
	}
	
	/**
	 * 
	 * @Description:方法描述:从全部图片预览中的暂存中找出一张图片.
	 * @param curItemStrOfUrl:图片的地址.
	 * @return
	 */
	public static Bitmap getImageCacheImg(String curItemStrOfUrl) {
		Bitmap bm = null;
		if (mImageIconsCache == null) {
			bm = null;
		} else {
			// Scans the whole list without stopping, so when several entries share a path
			// (compared ignoring case) the last one's bitmap is returned; no match or no list
			// gives null.
			for (int mi = 0; mi < mImageIconsCache.size(); mi++) {
				if (mImageIconsCache.get(mi).getUrl().equalsIgnoreCase(curItemStrOfUrl)) {
					bm = mImageIconsCache.get(mi).getImg();
				}
			}
		}
		return bm;
	}
	
	/**
	 * 
	 * @Description:从文件夹图片的暂存中找出一张图片.
	 * @param curItemStrOfUrl:图片的地址.
	 * @return
	 */
	public static Bitmap getFolderCacheImg(String curItemStrOfUrl) {
		Bitmap bm = null;
		if (mFolderIconsCache == null) {
			bm = null;
		} else {
			// Same scan as getImageCacheImg: the last case-insensitive match wins, and no match
			// gives null.
			for (int mi = 0; mi < mFolderIconsCache.size(); mi++) {
				//查找某路径的图片.
				if (mFolderIconsCache.get(mi).getUrl().equalsIgnoreCase(curItemStrOfUrl)) {
					bm = mFolderIconsCache.get(mi).getImg();
				}
			}
		}
		return bm;
	}
	
	
	
	
	//拼图需要的缓存数据 mPuzzleChooseList, mPuzzleCacheList
	public static List<String> getPuzzleChooseListInstance() {
		if (mPuzzleChooseList == null) {
			mPuzzleChooseList = new ArrayList<String>();
		}
		return mPuzzleChooseList;
	}
	
	
	//拼图缓存
	public static ArrayList<HashMap<String, Bitmap>> getPuzzleCacheListInstance() {
		if (mPuzzleCacheList == null) {
			mPuzzleCacheList = new ArrayList<HashMap<String, Bitmap>>();
		}
		return mPuzzleCacheList;
	}
	public static void clearAllPuzzledata() {
		if (mPuzzleChooseList != null) {
			mPuzzleChooseList.clear();
			mPuzzleChooseList = null;
		}
		if (mPuzzleCacheList != null) {
			mPuzzleCacheList.clear();
			mPuzzleCacheList = null;
		}
	}
	/**
	 * 
	 * @Description:方法描述: 设置图片的来源，如果是拼图最多选择8张，其他的最多选择30张.
	 * @param index
	 */
	public static void setPickImageFrom(int index) {
		pickImageFrom = index;
		// PUZZLE caps the selection at 8; every other source, GIF and FOLDER included, caps it at
		// 30.
		if(pickImageFrom == PUZZLE) {
			setMaxSelectNum(8);
		} else {
			setMaxSelectNum(30);
		}
		
	}
	
	/**
	 * Returns 12 for FOLDER, 28 for GIF and 24 for PUZZLE or any other value, including the
	 * initial 0.
	 */
	public static int getCurQueueMaxSize() {
		int mQueueSize = 24;
		switch (curAct) {
		case FOLDER:
			mQueueSize = 12;
			break;
		case GIF:
			mQueueSize = 28;
			break;
		default:
			mQueueSize = 24;
			break;
		}
		return mQueueSize;
	}
	/**
	 * 
	 * @Description:获取相应的队列，分别为拼图，动态，文件夹.
	 * @return
	 */
	public static AsyncImageQueue getCurQueue() {
		AsyncImageQueue mQueue = null;
		// An unset curAct (0) or an unknown value falls back to the puzzle queue, and whichever
		// queue is chosen is created on first use.
		switch (curAct) {
		case FOLDER:
			mQueue = getFolderQueueInstance();
			break;
		case GIF:
			mQueue = getGifQueueInstance();
			break;
		case PUZZLE:
			mQueue = getPuzzleQueueInstance();
			break;
		default:
			mQueue = getPuzzleQueueInstance();
			break;
		}
		return mQueue;  
	}
	
	static AsyncImageQueue getFolderQueueInstance() {
		if(mFolder_Queue != null) {
			return mFolder_Queue;
		} else {
			mFolder_Queue = new AsyncImageQueue();
			return mFolder_Queue;
		}
	}
	private static AsyncImageQueue getGifQueueInstance() {
		if(mGif_Queue != null) {
			return mGif_Queue;
		} else {
			mGif_Queue = new AsyncImageQueue();
			return mGif_Queue;
		}
	}
	private static AsyncImageQueue getPuzzleQueueInstance() {
		if(mPuzzle_Queue != null) {
			return mPuzzle_Queue;
		} else {
			mPuzzle_Queue = new AsyncImageQueue();
			return mPuzzle_Queue;
		}
	}
	
	//获得当前的从那个地方选取图片
	public static int getPickImageFrom() {
		return pickImageFrom;
	};


	/**=============================================gif图的选择======================================================================*/
	// 设置当前的活动.
	  public static void setCurActivity(int act) { curAct = act; }
	  // 获取当前的选择.
	  public static int getCurActivity() { return curAct; }
	  // 设置最大的选择图片的数目.
	  public static void setMaxSelectNum(int num) { MAX_SELECTED_NUM = num; }
	  // 获取最大的数目.
	  public static int getMaxSelectNum() { return MAX_SELECTED_NUM; }

	  /**
	   * Only empties the list and keeps the object, unlike clearAllPuzzledata, so addItemByStr
	   * still works afterwards.
	   */
	  public static void clearAllGifdata() {
		    if (mChoosePathList!=null) {
		      mChoosePathList.clear();
		    }
		  }
	  // 添加一张图片.
	  public static int addItemByStr(String path) {
			// Needs mChoosePathList to exist already, for example through getChoosePathList;
			// returns the new count, so the first add returns 1.
			mChoosePathList.add(path);
			return mChoosePathList.size();
		  }
	  // 返回已选择的图片路径.
	  public static String[] getGifImgs() {
			// The array is sized by getSize, which gives a zero-length array when the list was
			// never created.
			String[] imgArray = new String[getSize()];
			if (mChoosePathList != null) {
				int j =0;
				for (int i = 0; i < mChoosePathList.size(); i++) {
					imgArray[j++] = mChoosePathList.get(i);
				}
				return imgArray;
			} else {
				return imgArray;
			}
		}
	  
	//拼图返回的数据
		public static String[] getPuzzleImgs() {
			// After clearAllPuzzledata the list is null, so this yields an empty array rather than
			// failing.
			String[] imgArray = new String[mPuzzleChooseList == null ? 0 : mPuzzleChooseList.size()];
			if (mPuzzleChooseList != null) {
				int j =0;
				for (int i = 0; i < mPuzzleChooseList.size(); i++) {
					imgArray[j++] = mPuzzleChooseList.get(i);
				}
				return imgArray;
			} else {
				return imgArray;
			}
		}
		// 获取当前容器的包含图片的数目，边界情况.
		public static int getSize() {
			if (mChoosePathList == null) {
				return 0;
			} else {
				return mChoosePathList.size();
			}
		}
		/**
		 * 
		 * @Description:点击列表容器的X号，删除选择的路径.
		 * @param path
		 */
		public static void removeItemByStr(String path) {
			if (mChoosePathList != null) {
				for (int i = 0; i < mChoosePathList.size(); i++) {
					// Removes only the first path that matches ignoring case, then returns, so any
					// later duplicates stay.
					if (mChoosePathList.get(i).equalsIgnoreCase(path)) {
						mChoosePathList.remove(i);
						return;
					}
				}
			};
		}
}
