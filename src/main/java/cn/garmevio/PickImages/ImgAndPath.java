/*
 * Pairs a file path with its decoded thumbnail; CacheImages keeps these in its icon caches and
 * matches getUrl ignoring case to find the bitmap.
 */
package cn.garmevio.PickImages;

import android.graphics.Bitmap;

public    class  ImgAndPath    {   
			public Bitmap    mBmOfImg;
			public String    mStrOfUrl;
			
			public ImgAndPath(String url,Bitmap bm){
				this.mStrOfUrl = url;
				this.mBmOfImg = bm;
			}
			 
			public String getUrl() {
				return mStrOfUrl;
			}
			
			public void setUrl(String mStrOfUrl) {
				this.mStrOfUrl = mStrOfUrl;
			}
			
			public  Bitmap getImg() {
					return mBmOfImg;
			}

			public void setImg(Bitmap mBmOfImg) {
				this.mBmOfImg = mBmOfImg;
			}
	}
