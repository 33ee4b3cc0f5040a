/*
 * Supplies the bundle-specific steps of ResDownloader for the bundle catalogue. parseJson turns
 * bundles.json into Bundles entries, getLocalResources snapshots DataOperate.listBundles, and
 * downloadRes fetches a bundle zip into the bundle folder. Several methods read the inherited
 * mAllList as the fetched catalogue and match it to local bundles by zip name. saveRes carries
 * local iap and share settings onto it before saving, clearInvalidRes deletes files of local
 * bundles it no longer lists, and onBgUpdateComplete saves and then notifies MainActivity.main.
 */
package cn.garmevio.resLoader;

import cn.garmevio.bean.Bundles;
import cn.garmevio.data.Constant;
import cn.garmevio.data.DataOperate;
import cn.garmevio.pMix.MainActivity;
import cn.garmevio.pMix.PLog;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.MyStringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResBundlesUpdate extends ResDownloader {
	public static ResBundlesUpdate			instance;
	private static final String	TAG						= "ResBundlesUpdate";

	public ResBundlesUpdate(String jsonUrl, String iconUrl, String resUrl, String posUrl,
			String localIconDir, String localResDir, String localPosDir)
	{
		super(jsonUrl, iconUrl, resUrl, posUrl, localIconDir, localResDir, localPosDir);
	}
	
	/**
	 * The first call needs MainActivity.main and its relRootUrl; later calls return the same
	 * object.
	 */
	public static ResBundlesUpdate getInstance() {
		if(instance==null) {
			instance = new ResBundlesUpdate( MainActivity.main.relRootUrl + "bundles.json",
					MainActivity.main.relRootUrl + Constant.ICON_IMG_URL,
					MainActivity.main.relRootUrl + Constant.BUNDLES_ZIP_URL,
					MainActivity.main.relRootUrl + Constant.POSTER_IMG_URL,
					FileUtils.getSDPath() + "PhotoMix/icon",
					FileUtils.getSDPath() + "PhotoMix/bundle",
					FileUtils.getSDPath() + "PhotoMix/poster");
		}
		return instance;
	}

	/**
	 * Downloads the bundle's zip to a name ending in "_" and renames it only after downloadFile
	 * succeeds, so "summer.zip" is written as bundle/summer.zip_ and then becomes
	 * bundle/summer.zip. A null or empty zip name, or one resolving outside the folder, gives
	 * false. A successful download returns true even when the rename is skipped because the
	 * temporary file is missing.
	 */
	@Override
	protected boolean downloadRes(ResBase r, ProgressCallback cb)
	{
		Bundles res = (Bundles) r;
		
		boolean bSucess = false;
		
		String strZip = res.getZip();
		String strUrl = mResUrl + strZip;
		if(strZip!=null && strZip.length()>0)
		{
			String strFile1 = mLocalResDir + "/" + strZip + "_";
			String strFile2 = mLocalResDir + "/" + strZip;
			if(!isInsideDir(mLocalResDir, strFile1) || !isInsideDir(mLocalResDir, strFile2))
			{
				return false;
			}
			new File(mLocalResDir).mkdirs(); // the bundle folder, which nothing else makes
			if(downloadFile(strUrl, strFile1, null))
			{
				if(FileUtils.isExistFiles(strFile1)) {
					FileUtils.renameToNewFile(strFile1, strFile2);
				}
				bSucess = true;
			}
		}
		return bSucess;
	}
	
	@Override
	protected void addRes(ResBase res)
	{
		
	}
	
	/**
	 * Copies the values of DataOperate.listBundles into an array; filters are ignored and a null
	 * map gives null.
	 */
	@Override
	protected ResBase[] getLocalResources(int[] filters)
	{
		Bundles[] local = null;
		if(DataOperate.listBundles!=null)
		{
			List<Bundles> listRes = new ArrayList<Bundles>(DataOperate.listBundles.values());
			local = listRes.toArray(new Bundles[listRes.size()]);
		}
		return local;
	}
	
	/**
	 * No bundle is ever excluded by filters.
	 */
	@Override
	protected boolean filtered(ResBase res, int[] filters)
	{
		return false;
	}
	
	/**
	 * No bundle id is treated as deleted.
	 */
	@Override
	protected boolean isResDeleted(int id)
	{
		return false;
	}
		
	@Override
	protected void onDownloadListChange(ResBase[] download)
	{
		
	}
	
	@Override
	protected void onDownloadComplete(ResBase[] all, int newAdd)
	{
		
	}

	/**
	 * Carries the old entry's iap flag and share string, URL and poster over to the replacement
	 * entry.
	 */
	@Override
	protected void changeLocalResources(ResBase newRes, ResBase oldRes)
	{
		((Bundles) newRes).setIap(((Bundles) oldRes).getIap());
		((Bundles) newRes).setShareStr(((Bundles) oldRes).getShareStr());
		((Bundles) newRes).setShareUrl(((Bundles) oldRes).getShareUrl());
		((Bundles) newRes).setSharePos(((Bundles) oldRes).getSharePos());
		
	}

	/**
	 * For each entry in mAllList with the same zip as oldRes and a different iap, copies the iap
	 * and share settings of oldRes onto it; does nothing while mAllList is null.
	 */
	public void changeNewResources(ResBase oldRes)
	{
		if(mAllList!=null){
			Bundles bundlesOld = (Bundles)oldRes;
			int len = mAllList.size();

			for(int i=0;i<len;i++){
				Bundles bundNew = (Bundles) mAllList.get(i);
				if(bundNew.zip.equals(bundlesOld.zip)){
					if(!bundNew.getIap().equals(bundlesOld.getIap())){
						bundNew.setIap(bundlesOld.getIap());
						bundNew.setShareStr(bundlesOld.getShareStr());
						bundNew.setShareUrl(bundlesOld.getShareUrl());
						bundNew.setSharePos(bundlesOld.getSharePos());
					}

				}
			}
		}

	}

	/**
	 * For each local bundle whose zip no longer appears in mAllList, deletes its image (only when
	 * inside PhotoMix) and its unpacked folder, named after the zip without ".zip"; e.g.
	 * "summer.zip" removes PhotoMix/bundle/summer. Only files are touched, and the entries stay in
	 * DataOperate.listBundles.
	 */
	@Override
	public void clearInvalidRes()
	{
		if(mAllList != null){
			//清除失效资源
			Iterator iter = DataOperate.listBundles.entrySet().iterator();

			while(iter.hasNext()){
				Map.Entry<String, Bundles> entry = (Map.Entry<String, Bundles>)iter.next();

				Bundles local = entry.getValue();

				boolean flag = findLocalIsAvailableNet(local);
				if(!flag){

					String localPath = local.getImg();
					if(localPath != null && isInsideDir(FileUtils.getSDPath() + "PhotoMix", localPath)) {
						FileUtils.deleteFile(localPath);
					}
					
					String strzip = local.getZip();
					String strDir = strzip.substring(0, strzip.lastIndexOf(".zip"));
					String strBundleDir = FileUtils.getSDPath() + "PhotoMix/bundle";
					if(isInsideDir(strBundleDir, strBundleDir + "/" + strDir)) {
						FileUtils.deleteFile(strBundleDir + "/" + strDir);
					}
				}
			}
		}
	}
	
	//在网上捞东西中查不查这个bundle是否存在
	public boolean findLocalIsAvailableNet(Bundles local){
		for(int j=0;j<mAllList.size(); j++){
			Bundles bundles = (Bundles)mAllList.get(j);
			String netresString = bundles.zip;
			String locresString = local.zip;
			if(netresString.equals(locresString)){
				return true;//如果在网上捞东西中找到了返回true
			}
		}
		return false;
	}
	
	/**
	 * Where a local bundle is "free" and its matching catalogue entry says otherwise, the
	 * catalogue entry takes the local iap and share settings; e.g. local "free" against fetched
	 * "pay" leaves "free". mAllList is then saved through DataOperate.saveMainBundle.
	 */
	@Override
	public void saveRes()
	{
		if(mAllList != null){
			Iterator iter = DataOperate.listBundles.entrySet().iterator();

			while(iter.hasNext()){
				Map.Entry<String, Bundles> entry = (Map.Entry<String, Bundles>)iter.next();
				
				String key = entry.getKey();
				Bundles local = entry.getValue();



				for(int j=0;j<mAllList.size(); j++){
					Bundles bundles = (Bundles)mAllList.get(j);
					String netresString = bundles.zip;
					String locresString = local.zip;
					if(netresString.equals(locresString)){

						if(local.getIap().equals("free") && (!bundles.getIap().equals(local.getIap()))){
							//设置为设置的值
							bundles.setIap(local.getIap());
							bundles.setShareStr(local.getShareStr());
							bundles.setShareUrl(local.getShareUrl());
							bundles.setSharePos(local.getSharePos());
						}
					}
				}
			}
		}
		DataOperate.saveMainBundle(MainActivity.main.getApplicationContext(), mAllList, MainActivity.main.isDeBug);
	}
	
	@Override
	protected void onBgUpdateComplete(ResBase[] all)
	{
		// The fetched catalogue, with the icons it brought, is saved where the pages read it.
		saveRes();
		MainActivity.main.onBundlesUpdated();
	}
	/**
	 * Saves on a new thread; with no fetched list it saves the current local bundles instead.
	 */
	public void saveMainBundle()
	{
		PLog.out("AAAA", "saveMainBundle");
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				if(mAllList != null){
					DataOperate.saveMainBundle(MainActivity.main.getApplicationContext(), mAllList, MainActivity.main.isDeBug);
				}else{
					List<ResBase> listRes = new ArrayList<ResBase>(DataOperate.listBundles.values());

					DataOperate.saveMainBundle(MainActivity.main.getApplicationContext(), listRes,MainActivity.main.isDeBug);
				}
			}
		}).start();
	}
	
	@Override
	protected void reorder(ArrayList<ResBase> list)
	{
	}

	/**
	 * Reads the whole stream and expects models.model to be an array; a missing key or any parse
	 * error returns null.
	 */
	@Override
	protected ArrayList<ResBase> parseJson(InputStream is, boolean update)
	{
		InputStreamReader isr = null;
		BufferedReader br = null;
		StringBuffer sb = new StringBuffer();
		String inputLine = "";
		try
		{
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			
			while (true)
			{
				inputLine = br.readLine();
				if (inputLine == null)
					break;
				sb.append(inputLine).append("\n");
			}
			
			br.close();
			isr.close();

			String strJson = sb.toString();

			ArrayList<ResBase> bundlesList = new ArrayList<ResBase>();
			JSONObject root = new JSONObject(strJson);
			JSONObject models = root.getJSONObject("models");
			JSONArray modelAry = models.getJSONArray("model");

			for (int i = 0; i < modelAry.length(); i++)
			{
				JSONObject model = modelAry.getJSONObject(i);

				Bundles bundles = new Bundles();
				if (model.has("id"))
				{
					// Id and pos pass through MyStringUtils.filterUnNumberForInt before
					// Integer.parseInt, so a value that is still not a number ends the parse with
					// null.
					String idStr = model.getString("id");
					idStr = MyStringUtils.filterUnNumberForInt(idStr);
					bundles.id = Integer.parseInt(idStr);
				}
				
				if (model.has("pos"))
					bundles.pos = Integer.parseInt(MyStringUtils.filterUnNumberForInt(model.getString("pos")));
				
				if (model.has("zip"))
					bundles.zip = model.getString("zip");
				
				if (model.has("img"))
				{
					// thumb keeps the name as given, e.g. "p.jpg", while img stores the .img form,
					// "p.img".
					bundles.thumb = model.get("img");
					bundles.setImg(changeImgFileType(model.getString("img")));

				}
				
				// Every parsed bundle gets type 2 and restype 2 whatever the file says.
				bundles.type = 2;

				bundles.restype = 2;//资源类型
				
				if (model.has("name"))
					bundles.setName(model.getString("name"));

				//iap 文件中有值
				if (model.has("iap"))
					bundles.setIap(model.getString("iap"));

				if (model.has("share_this_buldle_str"))
					bundles.setShareStr(model.getString("share_this_buldle_str"));

				if (model.has("share_this_buldle_url"))
					bundles.setShareUrl(model.getString("share_this_buldle_url"));

				if (model.has("share_this_buldle_poster"))
					bundles.setSharePos(model.getString("share_this_buldle_poster"));

				//显示统计
				if(model.has("bs_showtj"))
					bundles.bsShowTj = model.getString("bs_showtj");

				bundlesList.add(bundles);
			}

			return bundlesList;
		}
		catch (Exception e)
		{

			PLog.outEro(TAG, "ParseJson of Net Ero"+e);
			return null;
		}
	}
	
	/**
	 * Same rule as in ResAdUpdate: "cover.webp" becomes "cover.img".
	 */
	private static String changeImgFileType(String fileName){
		String fileStr = fileName;
		int sub = fileStr.lastIndexOf(".");
		if(sub != -1){
			fileStr = fileStr.substring(0, sub) + ".img";
		}
		return fileStr;
	}

	/**
	 * True only when path, after canonical resolution, lies strictly under baseDir; e.g.
	 * bundle/../icon/x is rejected for the bundle folder.
	 */
	private static boolean isInsideDir(String baseDir, String path){
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
}
