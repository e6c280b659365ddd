/*
 * Parses JSON replies from the server and turns them into app state: static lists of periodicals,
 * recommendations, ads and products, user fields, update URLs and ad rows in SQLite.
 * handleResponse reads the reply's "type" and picks a branch. Each branch checks "result", parses
 * "body" when it is "0000", and notifies a UI or service Handler by setting what on one shared
 * Message. The "live" branch compares server timestamps with the newest local ones and asks the
 * ServerRequestDispatcher for new ad, recommendation and periodical lists. Those replies come back
 * through handleResponse as "adlist", "recommendlist" and "periodicallist". Parsing uses instance
 * fields that each call overwrites, so they hold the values from the latest reply.
 */
package alretra.yt.yht.remote;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import alretra.yt.yht.db.DatabaseHelper;
import alretra.yt.yht.download.DownloadTask;
import alretra.yt.yht.nygsmmx.UI.AppConfig;
import alretra.yt.yht.nygsmmx.UI.DukMagazine;
import alretra.yt.yht.nygsmmx.UI.MagazineListSaveThread;
import alretra.yt.yht.nygsmmx.UI.MagazineService;
import alretra.yt.yht.nygsmmx.UI.MoreActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MagazineSync {
	/**
	 * Scratch fields shared by every parse branch; each reply overwrites them, so after a call
	 * they hold that reply's values.
	 */
	private JSONObject responseJson;
	private JSONObject bodyJson;
	private JSONArray periodicalArray;
	private JSONArray adArray;
	private JSONObject engineJson;
	private JSONArray productArray;
	private String resultCode;
	private String body;
	private String messageType;
	/**
	 * Collects one map per parsed periodical; restoreLogState merges cached state into these maps
	 * before they are cloned into periodicalCache.
	 */
	private ArrayList periodicalBuffer = new ArrayList();
	private ArrayList recommendBuffer = new ArrayList();
	private int updateType;
	private String newEngine;
	private int isForce;
	/**
	 * Set from "res_url" when an update reply has update_type 1, then passed to DownloadTask.
	 */
	private static String updateUrl;
	private ServerRequestDispatcher dispatcher;
	private DatabaseHelper dbHelper;
	private Context context;
	private Message message;
	private MagazineCoverLoader imageDownloader;
	
	/**
	 * Set from the "url" of the nested new_engine object in an update reply with update_type 2.
	 */
	public static String apkUrl;
	/**
	 * Static and written once per recommended item, so after a parse it holds the res_url of the
	 * last item read.
	 */
	public static String resUrl;
	/**
	 * Holds the periodical list shown to the user, reversed when AppConfig.state is 1; it is also
	 * the source of the Log and pres_path values carried into a newly fetched list.
	 */
	public static ArrayList periodicalCache = new ArrayList();
	/**
	 * After a successful parse this list always has at least 10 entries, because short lists are
	 * padded with placeholder entries.
	 */
	public static ArrayList recommendList = new ArrayList();
	public static ArrayList adList = new ArrayList();  //广告列表
	/**
	 * Used until an "adlist" reply sets it from "play_time"; it is shared with any other code that
	 * reads the static field.
	 */
	public static int adPlayTime = 10;  //广告播放时间
	public static ArrayList productList = new ArrayList();  //更多商品列表
	
	/**
	 * Request type codes passed as the second argument of dispatcher.dispatch; only typeUpdate,
	 * typeAd, typeRecommend and typePeriodical are sent from this class.
	 */
	private final int typeUpdate = 0;
	private final int typeOnline = 1;
	private final int typeRegister = 2;
	private final int typeLive = 3;
	private final int typePeriodical = 4;
	private final int typeRecommend = 5;
	private final int typeAd = 6;
	private final int typeFeedback = 7;

    /**
     * 广告消息相关数据。
     */
    private int adTimestamp;
    private String adId;
    private String adType;
    private String adPos;
    private String adIcon;
    private String adDesc;
    private String adImgUrl;
    private String adResUrl;

	/**
	 * Mode codes for dispatch; only modeDefault is used here.
	 */
	private final int modeDefault = 0;
	private final int modeAlternate = 1;
	
	/**刊物列表相关数据*/
	private String periodicalId;
	private String periodicalName;
    private String cover;
	private String periodicalResUrl;
    private int periodicalTimestamp;

    /**
     * Static, so the update request in the "live" branch goes out only once per process, even when
     * several instances exist.
     */
    private static boolean firstLaunch = true;  //首次启动标志

    /** 广告服务推送消息要使用的时间戳。*/
    private int remoteAdTimestamp;
    /** 杂志列表服务推送消息要使用的时间戳。*/
    private int remotePeriodicalTimestamp;

	/**更多商品列表*/
	private String productId;
    private String productType;
    private String productName;
    private String productCover;
    private String productResUrl;
	
	/**用户数据*/
	private String userInfo;
	public static String userName;


	
	/**
	 * The Message is created once and reused for every Handler notification this instance sends;
	 * the dispatcher and DatabaseHelper are also per instance.
	 */
	public MagazineSync(Context context) {
		this.context = context;
		this.message = new Message();
		this.dispatcher = new ServerRequestDispatcher(this.context);
		this.dbHelper = new DatabaseHelper(this.context);
	}

    /**
     * Walks every AdvImageList row in ascending id order and returns the adtime of the last row,
     * not the largest value; for adtime values 100, 120, 110 in id order it returns 110.
     */
    private int readAdTimestamp() {
        int dbAdTimestamp = 0;
        int index = 0;
    	SQLiteDatabase database = dbHelper.getReadableDatabase();
    	Cursor cursor = database.query("AdvImageList", null, null, null, null, null, "id asc");
    	// This checks columns, not rows; with no rows isAfterLast is already true, so the loop
    	// does not run and 0 is returned.
    	if (cursor.getColumnCount()!= 0) {
    		index = cursor.getColumnIndex("adtime");
        	cursor.moveToFirst();
        	while (!cursor.isAfterLast()) {  //得到数据库中保存的时间戳               	
        		// adtime is read as a string and parsed here; a non-numeric value throws
        		// NumberFormatException, which this method does not catch.
        		dbAdTimestamp = Integer.parseInt(cursor.getString(index));  //获取广告数据库中的时间戳
        		cursor.moveToNext();
        	} 
    	}

    	cursor.close();
    	database.close();

		return dbAdTimestamp;
    }

    /**
     * Same scan as readAdTimestamp over MagazineList, reading MagazineTime with getInt and
     * returning the last row's value, or 0 when the table is empty.
     */
    private int readPeriodicalTimestamp() {
        int dbPeriodicalTimestamp = 0;
        int index = 0;
     	SQLiteDatabase database = dbHelper.getReadableDatabase();
     	Cursor cursor = database.query("MagazineList", null, null, null, null, null, "id asc");
     	if (cursor.getColumnCount()!= 0) {
     		index = cursor.getColumnIndex("MagazineTime");
         	cursor.moveToFirst();
         	while (!cursor.isAfterLast()) { //得到数据库中保存的时间戳
         		dbPeriodicalTimestamp = cursor.getInt(index);  //获取刊物列表数据库中的时间戳
         		cursor.moveToNext();
         	} 
     	}
     	cursor.close();
     	database.close();

		return dbPeriodicalTimestamp;
    }

    /**
     * Copies the Log flag and pres_path from each cached periodical onto the buffered entry with
     * the same periodical_id, so a newly fetched list keeps the recent-open marker and download
     * path. For example, cached id "7" with Log 3 turns a buffered id "7" with Log 1 and empty
     * path into Log 3 with the cached path.
     */
    private void restoreLogState() {
        System.out.println(periodicalBuffer.size());

        if (!periodicalCache.isEmpty()) {
            for (int i = 0; i < periodicalCache.size(); i++) {
                HashMap cacheMap = (HashMap) periodicalCache.get(i);
                String periodicalIdCached = cacheMap.get("periodical_id").toString();  //刊物ID
                String pResUrlCached = cacheMap.get("pres_url").toString();  //刊物地址
                int resFlagCached = Integer.parseInt(cacheMap.get("Log").toString());  //资源标识,用于判断用户最近打开过的刊物

                // Nested scan over cache and buffer; entries with no id match keep the defaults
                // set in parsePeriodicalList.
                for (int j = 0; j < periodicalBuffer.size(); j++) {
                    HashMap bufferMap = (HashMap) periodicalBuffer.get(j);
                    String periodicalIdBuffer = bufferMap.get("periodical_id").toString();  //刊物ID

                    if (periodicalIdCached.equals(periodicalIdBuffer)) {
                        bufferMap.remove("Log");
                        bufferMap.put("Log", resFlagCached);
                        bufferMap.put("pres_path", cacheMap.get("pres_path"));  //已下载刊物的文件路径
                        periodicalBuffer.set(j, bufferMap);
                    }
                }
            }
        }
    }

	/**
	 * Turns a "periodicallist" reply into buffer maps, merges the old cache state, replaces
	 * periodicalCache, starts the list save thread and notifies DukMagazine.
	 */
	private void parsePeriodicalList(String jsonStr) {
        try {
            responseJson = new JSONObject(jsonStr);
            resultCode = responseJson.getString("result");  //获取请求结果，不为零请求失败
            body = responseJson.getString("body");  //获取服务器返回正文

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (resultCode.equals("0000")) {
            try {
                bodyJson = new JSONObject(body);
                // A missing or non-numeric "timestamp" sets the list timestamp to 0 instead of
                // stopping the parse.
                try{
                    periodicalTimestamp = Integer.parseInt(bodyJson.getString("timestamp"));
                }catch(Exception e){
                    periodicalTimestamp=0;
                }

                periodicalArray = bodyJson.getJSONArray("periodicals");

            } catch (JSONException e) {
                e.printStackTrace();

            }
            for (int i = 0; i < periodicalArray.length(); i++) {
                JSONObject periodicalNode = (JSONObject) periodicalArray.opt(i);
                try {
                    periodicalId = periodicalNode
                            .getString("periodical_id");
                    periodicalName = periodicalNode.getString("name");

                    periodicalResUrl = periodicalNode
                            .getString("res_url");
                } catch (JSONException e) {
                    e.printStackTrace();

                }

                String mPeriodicalId = periodicalId;
                String mPeriodicalName = periodicalName;
                String mPeriodicalResUrl = periodicalResUrl;
                // Each new entry starts with Log 1 and an empty pres_path; restoreLogState
                // overwrites both for ids already present in the cache.
                int mResFlag = 1;
                // Every entry in one reply gets the same list-wide timestamp under the "Time" key.
                int mPeriodicalTimestamp = periodicalTimestamp;

                HashMap mMap = new HashMap();
                mMap.put("periodical_id", mPeriodicalId);
                mMap.put("name", mPeriodicalName);
                mMap.put("pres_url", mPeriodicalResUrl);
                mMap.put("pres_path", "");
                mMap.put("Log", mResFlag);
                mMap.put("Time", mPeriodicalTimestamp);
                periodicalBuffer.add(mMap);

            }

            // Must run before periodicalCache is cleared below, because it reads the previous
            // cache contents.
            restoreLogState();  //恢复刊物的日志状态

            periodicalCache.clear();  //清空刊物缓存表
            // The clone is shallow, so buffer and cache share the same map objects.
            periodicalCache = (ArrayList) periodicalBuffer.clone();  //进行刊物列表缓存
            // The save thread gets only the context; it starts after the cache is replaced and
            // before the optional reversal below.
            MagazineListSaveThread saveThread=new MagazineListSaveThread(context);
            saveThread.start();
            // When AppConfig.state is 1, the cache is rebuilt in reverse order: for buffer [A, B,
            // C], index 0 takes element 2, giving [C, B, A]. The buffer itself keeps server order.
            if(AppConfig.state == 1)//倒转列表
            {
            	ArrayList reversed = new ArrayList();
            	for (int i = 0; i < periodicalBuffer.size(); i++) {
            		reversed.add(periodicalBuffer.get(periodicalBuffer.size()-1 - i));
                }
                periodicalCache = (ArrayList) reversed.clone();
             }

            // Success goes to DukMagazine.updateHandler with what 1; codes 1001 and 1002 go to
            // MagazineService.messageHandler with what set to the code.
            message.what = 1;
            DukMagazine.updateHandler.sendMessage(message); 
        }
        if (resultCode.equals("1001")) {
            message.what = 1001;
            MagazineService.messageHandler.sendMessage(message);

        }
        if (resultCode.equals("1002")) {
            message.what = 1002;
            MagazineService.messageHandler.sendMessage(message);
        }
	}

	/**
	 * Turns a "recommendlist" reply into maps with id, name, cover and res_url, pads the list,
	 * publishes it as recommendList and starts cover downloads.
	 */
	private void parseRecommendList(String jsonStr) {
        try {
            responseJson = new JSONObject(jsonStr);
            resultCode = responseJson.getString("result");  //获取请求结果，不为零请求失败
            body = responseJson.getString("body");  //获取服务器返回正文

        } catch (JSONException e) {
            e.printStackTrace();

        }
        if (resultCode.equals("0000")) {
            try {
                bodyJson = new JSONObject( body);

                periodicalArray = bodyJson.getJSONArray("periodicals");

            } catch (JSONException e) {
                e.printStackTrace();

            }
            for (int i = 0; i < periodicalArray.length(); i++) {

                try {

                    JSONObject periodicalNode = periodicalArray
                            .getJSONObject(i);
                    periodicalId = periodicalNode
                            .getString("periodical_id");
                    periodicalName = periodicalNode.getString("name");
                    cover = periodicalNode.getString("cover");
                    // This writes the static resUrl field, so every item overwrites it.
                    resUrl = periodicalNode.getString("res_url");


                } catch (JSONException e) {

                    e.printStackTrace();

                }
                String mPeriodicalId = periodicalId;
                String mPeriodicalName = periodicalName;
                String mRecommendCover = cover;
                String mRecommendResUrl = resUrl;

                HashMap mMap = new HashMap();
                mMap.put("periodical_id", mPeriodicalId);
                mMap.put("name", mPeriodicalName);
                mMap.put("cover", mRecommendCover);
                mMap.put("res_url", mRecommendResUrl);
                recommendBuffer.add(mMap);
            }
            
            // Pads to 10 entries with placeholder maps that have empty id, cover and url: 7 items
            // give num 3 and three placeholders. With 12 items num is -2 and the guard skips
            // padding. The for loop is the unbraced body of the if.
            int num = 10 - recommendBuffer.size();
            if(recommendBuffer.size() < 10)
            	for(int i = 0; i <num; i ++ )
            {
            	HashMap hm = new HashMap();
            	hm.put("periodical_id", "");
            	hm.put("name", "敬请期待");
            	hm.put("cover", "");
            	hm.put("res_url", "");
            	recommendBuffer.add(hm);
            }
            // recommendList is replaced by a shallow copy, and the cover loader gets that list,
            // placeholders included.
            recommendList = (ArrayList) recommendBuffer.clone();
            System.out.println("开始下载推荐图片");
		    imageDownloader = new MagazineCoverLoader(recommendList,context);
		    imageDownloader.start();
        }
        if (resultCode.equals("1001")) {
            message.what = 1001;
            MagazineService.messageHandler.sendMessage(message);

        }
        if (resultCode.equals("1002")) {
            message.what = 1002;
            MagazineService.messageHandler.sendMessage(message);
        }
	}

    /**
     * 保存广告列表相关信息入库。(先清空表，再逐条插入。)
     * */
    private void saveAdList(){
        // This query only checks whether rows exist; the delete with where clause "1" then removes
        // every row before the new ads are inserted.
        SQLiteDatabase database=dbHelper.getReadableDatabase();
        Cursor cursor=database.query("AdvImageList", null, null, null, null, null, "id asc");
        if(cursor.getCount()!=0)
        {
            database.delete("AdvImageList", "1", null);

        }
        // Reads each map built by parseAdList; the keys here must match the ones used there, such
        // as "adtimetamp".
        for(int i=0;i<adList.size();i++)
        {
            ContentValues cValues = new ContentValues();
            HashMap map=(HashMap)adList.get(i);
            String timestamp=map.get("adtimetamp").toString();
            String playtime=map.get("adplay_time").toString();
            String adid=map.get("ad_id").toString();
            String adtype=map.get("adtype").toString();
            String adpos=map.get("adpos").toString();
            String adresurl=map.get("adres_url").toString();
            String imagepath=map.get("imagepath").toString();

            // Type "1" stores icon and description with an empty image URL, and type "2" the
            // reverse; for any other type none of these three columns is put.
            if(adtype.equals("1")){
                String adIcon=map.get("adicon").toString();
                String adDesc=map.get("addesc").toString();
                cValues.put("adicon",adIcon);
                cValues.put("addesc",adDesc);
                cValues.put("adimg_url", "");	
            }else if(adtype.equals("2")){
                String adImgUrl=map.get("adimg_url").toString();
                cValues.put("adicon", "");
                cValues.put("addesc", "");
                cValues.put("adimg_url",adImgUrl);
            }
            // Stored as adtime, which readAdTimestamp later parses back when a "live" reply
            // arrives.
            cValues.put("adtime",timestamp);
            cValues.put("adplaytime",playtime);
            cValues.put("ad_id ",adid);
            cValues.put("adtype",adtype);
            cValues.put("adpos",adpos);
            cValues.put("adres_url",adresurl);
            // parseAdList always sets imagepath to an empty string, so new rows start with an
            // empty Imagepath.
            cValues.put("Imagepath",imagepath);
            database.insert("AdvImageList", null, cValues);
        }
        cursor.close();
        database.close();

    }

	/**
	 * Turns an "adlist" reply into ad maps, replaces adList, writes them to AdvImageList and
	 * starts the image loader.
	 */
	private void parseAdList(String jsonStr) {
        ArrayList buff = new ArrayList();  //广告列表数据缓存

        try {
            responseJson = new JSONObject(jsonStr);
            resultCode = responseJson.getString("result");  //结果
            body = responseJson.getString("body");  //正文

        } catch (JSONException e) {
            e.printStackTrace();

        }
        if (resultCode.equals("0000")) {
            try {
                bodyJson = new JSONObject( body);
                // Both values come as strings and are parsed; play_time also updates the static
                // adPlayTime.
                adTimestamp = Integer.parseInt(bodyJson.getString("timestamp"));  //推送的时间戳
                adPlayTime = Integer.parseInt(bodyJson.getString("play_time"));  //广告播放时间
                adArray = bodyJson.getJSONArray("advertisements");

            } catch (JSONException e) {
                e.printStackTrace();

            }
            for (int i = 0; i < adArray.length(); i++) {
                JSONObject advArrayJo;  //广告数组JSONOBject
                try {
                    advArrayJo = adArray.getJSONObject(i);
                    adId = advArrayJo.getString("ad_id");
                    adType = advArrayJo.getString("type");
                    adPos = advArrayJo.getString("pos");
                    // Icon and description are read only for type "1", and img_url only for type
                    // "2"; other types carry neither.
                    if (adType.equals("1")) {
                        adIcon = advArrayJo.getString("icon");
                        adDesc = advArrayJo.getString("desc");
                    }
                    if (adType.equals("2")) {
                        adImgUrl = advArrayJo.getString("img_url");
                    }
                    adResUrl = advArrayJo.getString("res_url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                HashMap mMap = new HashMap();  //广告map
                // Every ad map repeats the list-wide timestamp and play time, so each database row
                // carries them as well.
                mMap.put("adtimetamp", adTimestamp);
                mMap.put("adplay_time", adPlayTime);
                mMap.put("ad_id", adId);
                mMap.put("adtype", adType);
                mMap.put("adpos", adPos);
                mMap.put("imagepath", "");

                if (adType.equals("1")) {
                    mMap.put("adicon", adIcon);
                    mMap.put("addesc", adDesc);
                }
                if (adType.equals("2")) {
                    mMap.put("adimg_url", adImgUrl);
                }

                mMap.put("adres_url", adResUrl);
                buff.add(mMap);
            }

            // adList must be assigned before saveAdList, which reads the static list; the loader
            // starts only after the rows are written.
            adList = (ArrayList) buff.clone();  //广告列表缓存
            saveAdList();  //将广告列表存入数据库
            AdImageLoader advImageDownLoad = new AdImageLoader(context);  //广告图片加载器
            advImageDownLoad.start();  //加载广告图片
        }
        // Only code 1002 is forwarded here; other non-success codes send nothing.
        if (resultCode.equals("1002")) {
            message.what = 1002;
            MagazineService.messageHandler.sendMessage(message);
        }

	}

	/**
	 * Turns a "morelist" reply into product maps and tells MoreActivity.loadHandler whether
	 * loading succeeded.
	 */
	private void parseProductList(String jsonStr) {
        try {
            responseJson = new JSONObject(jsonStr);

            resultCode = responseJson.getString("result");
            body = responseJson.getString("body");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (resultCode.equals("0000")) {
            // The loop is inside the try, so a JSON error on any product ends the loop and skips
            // the success message; products already read stay in the list.
            try {
                bodyJson = new JSONObject(body);
                productArray = bodyJson.getJSONArray("products");

                for (int i = 0; i < productArray.length(); i++) {
                    JSONObject proArrayJo = productArray.getJSONObject(i);
                    productId = proArrayJo.getString("product_id");
                    productType = proArrayJo.getString("type");
                    productName = proArrayJo.getString("name");
                    productCover = proArrayJo.getString("cover");
                    productResUrl = proArrayJo.getString("res_url");

                    HashMap mMap = new HashMap();
                    mMap.put("product_id", productId);
                    mMap.put("type", productType);
                    mMap.put("name", productName);
                    mMap.put("cover", productCover);
                    // The resource URL is stored under "resurl", unlike the "res_url" key of the
                    // other lists, so readers of productList must use this key.
                    mMap.put("resurl", productResUrl);

                    // Appends to the static productList instead of replacing it.
                    productList.add(mMap);

                }

                // Success sends what 1 and code 1002 sends what 2; any other result sends nothing.
                message.what = 1;
                MoreActivity.loadHandler.sendMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (resultCode.equals("1002")) {
            message.what = 2;
            MoreActivity.loadHandler.sendMessage(message);
        }
	}


	
	/**
	 * Entry point for every server reply. An empty string is ignored. Otherwise result, type and
	 * body are read once to choose a branch, and most branches parse the reply again before
	 * acting.
	 */
	public final void handleResponse(String jsonStr) {
		if (!"".equals(jsonStr)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				
				resultCode = jsonObject.getString("result");  //返回结果
				messageType = jsonObject.getString("type");
				body = jsonObject.getString("body");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if (messageType.equals("update")) {  //版本更新消息处理

                try {
                    responseJson=new JSONObject(jsonStr);
                    resultCode=responseJson.getString("result");//结果
                    body=responseJson.getString("body");//正文
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(resultCode.equals("0000"))  //无错误
                {

                    try {
                    	bodyJson=new JSONObject(body);
                        // update_type 1 downloads from res_url with DownloadTask; 2 reads the
                        // nested engine data; any other value does nothing.
                        updateType=Integer.parseInt(bodyJson.getString("update_type"));


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    switch(updateType){
                        case 1:  //应用更新
                            try {
                                updateUrl=bodyJson.getString("res_url");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            new DownloadTask(context, updateUrl).start();

                            break;
                        case 2:  //引擎更新
                            try {
                                newEngine=bodyJson.getString("new_engine");  //新引擎
                                // new_engine is itself a JSON string inside the body and is parsed
                                // a second time.
                                engineJson=new JSONObject(newEngine);
                                isForce=Integer.parseInt(engineJson.getString("force_update"));
                                apkUrl=engineJson.getString("url");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // force_update 1 sends what 1014 and 0 sends 1013, both to
                            // DukMagazine.updateHandler; other values send no message.
                            if(isForce == 1)  //强制更新
                            {
                                message.what = 1014;
                                DukMagazine.updateHandler.sendMessage(message);
                            }else if(isForce == 0)  //非强制更新
                            {
                                message.what = 1013;
                                DukMagazine.updateHandler.sendMessage(message);
                            }
                            break;
                    }
                }

                if (resultCode.equals("1001")) {  //程序错误.
                    message.what = 1001;
                    MagazineService.messageHandler.sendMessage(message);

                }
                if (resultCode.equals("1002")) {  //参数错误
                    message.what = 1002;
                    MagazineService.messageHandler.sendMessage(message);
                }
                
                
			} else if (messageType.equals("online")) {  //在线状态消息处理
                try {
                    responseJson=new JSONObject(jsonStr);
                    resultCode=responseJson.getString("result");
                    body=responseJson.getString("body");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(resultCode.equals("0000"))
                {
                    try {
                    	bodyJson=new JSONObject(body);
                        // user_info is an embedded JSON string; its user_id goes to
                        // DukMagazine.userId and its user_name to the static userName.
                        userInfo=bodyJson.getString("user_info");
                        
                        JSONObject userJson=new JSONObject(userInfo);
                        DukMagazine.userId=userJson.getString("user_id");
                        userName=userJson.getString("user_name");

                    } catch (JSONException e) {
                                e.printStackTrace();
                            }

                    // A successful online reply notifies DukMagazine with what 2, while codes 1001
                    // to 1004 each go to MagazineService with what set to the code.
                    message.what = 2;
                    DukMagazine.updateHandler.sendMessage(message);
                }
                if (resultCode.equals("1001")) {
                    message.what = 1001;
                    MagazineService.messageHandler.sendMessage(message);
                }
                if (resultCode.equals("1002")) {
                    message.what = 1002;
                    MagazineService.messageHandler.sendMessage(message);
                }
                if (resultCode.equals("1003")) {
                    message.what = 1003;
                    MagazineService.messageHandler.sendMessage(message);
                }
                if (resultCode.equals("1004")) {
                    message.what = 1004;
                    MagazineService.messageHandler.sendMessage(message);
                }

			} else if (messageType.equals("register")) {  //注册消息处理
                try {
                    responseJson=new JSONObject(jsonStr);
                    resultCode=responseJson.getString("result");
                    body=responseJson.getString("body");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(resultCode.equals("0000"))
                {
                    try {
                    	bodyJson=new JSONObject(body);
                        userInfo=bodyJson.getString("user_info");
                        
                        JSONObject userJson=new JSONObject(userInfo);
                        DukMagazine.userId=userJson.getString("user_id");
                        userName=userJson.getString("user_name");

                    } catch (JSONException e) {
                                e.printStackTrace();
                            }
					
					// A successful register reply notifies MagazineService with what 1, while
					// codes 1001, 1002 and 1006 are forwarded with what set to the code.
					message.what = 1;
					MagazineService.messageHandler.sendMessage(message);
                }
                if (resultCode.equals("1001")) {
                    message.what = 1001;
                    MagazineService.messageHandler.sendMessage(message);

                }
                if (resultCode.equals("1002")) {
                    message.what = 1002;
                    MagazineService.messageHandler.sendMessage(message);
                }
                if (resultCode.equals("1006")) {
                    message.what = 1006;
                    MagazineService.messageHandler.sendMessage(message);
                }

				
			} else if (messageType.equals("live")) {  //在线消息处理
				
				// Uses the larger of the stored and in-memory timestamps, so comparisons run
				// against the newest known value: stored 100 and field 120 keep 120.
				int dbMagazineTimestamp = readPeriodicalTimestamp();
				int dbAdTimestamp = readAdTimestamp();
				
				if (dbMagazineTimestamp > periodicalTimestamp) {
					periodicalTimestamp = dbMagazineTimestamp;
				}
				if (dbAdTimestamp > adTimestamp) {
					adTimestamp = dbAdTimestamp;
				}
				System.out.println("数据库中列表时间戳为:" + periodicalTimestamp);
				System.out.println("数据库中广告时间戳为:" + adTimestamp);
                try {

                    responseJson=new JSONObject(jsonStr);
                    resultCode=responseJson.getString("result");
                    body=responseJson.getString("body");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(resultCode.equals("0000"))
                {
					
					// Only the first successful "live" reply in the process sends the update
					// request.
					if (firstLaunch == true) {
						dispatcher.dispatch(null, typeUpdate, modeDefault, null);
						firstLaunch = false;
					}

                    try {
                    	bodyJson=new JSONObject(body);
                        remotePeriodicalTimestamp=Integer.parseInt(bodyJson.getString("periodical_timestamp"));
                        remoteAdTimestamp=Integer.parseInt(bodyJson.getString("advertisement_timestamp"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Ad refresh also needs AppConfig.autoUpdate; the field is set to the server
                    // value when the request is sent, so a later "live" reply with the same
                    // timestamp does not ask again.
                    if(remoteAdTimestamp > adTimestamp && AppConfig.autoUpdate){  //广告时间戳大于本地数据库中时间戳
                        System.out.println("广告服务时间大于本地时间");
						dispatcher.dispatch(null, typeAd, modeDefault, null);
						adTimestamp = remoteAdTimestamp;
                    }
                    // With local 120 and server 130, both lists are requested and the field
                    // becomes 130.
                    if(remotePeriodicalTimestamp > periodicalTimestamp){  //服务推送时间大于本地时间
                        System.out.println("列表服务时间大于本地时间");
						// Recommendations are requested before periodicals; both replies arrive
						// later through handleResponse.
						dispatcher.dispatch(null, typeRecommend, modeDefault, null);
						dispatcher.dispatch(null, typePeriodical, modeDefault, null);
						periodicalTimestamp = remotePeriodicalTimestamp;
                    }

                }
                // Errors in a "live" reply are only printed and not forwarded to any Handler.
                if (resultCode.equals("1001")) {
                    System.out.println("Service is wrong!");
                }
                if (resultCode.equals("1002")) {
                    System.out.println("Parameter is error!");
                }
			} else if (messageType.equals("periodicallist")) {  //刊物列表请求处理
				parsePeriodicalList(jsonStr);  //解析刊物列表
			} else if (messageType.equals("recommendlist")) {  //推荐杂志列表
				
				parseRecommendList(jsonStr);  //保存刊物推荐列表
			} else if (messageType.equals("adlist")) {
				
				parseAdList(jsonStr);  //保存广告列表
			} else if (messageType.equals("feedback")) {  //反馈信息请求处理
                try {
                    responseJson=new JSONObject(jsonStr);
                    resultCode=responseJson.getString("result");
                    body=responseJson.getString("body");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A successful feedback reply notifies MagazineService with what 1005; other
                // results send nothing.
                if(resultCode.equals("0000"))
                {
					message.what = 1005;
					MagazineService.messageHandler.sendMessage(message);
                }
			} else if (messageType.equals("morelist")) {  //更多请求处理
				
				parseProductList(jsonStr);
				
			}
		}
	}

}
