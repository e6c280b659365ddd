/*
 * Activity that shows one magazine volume page by page. Pages come either from the static
 * cachedBitmaps list or, when cachedMode is false, are decoded from an ImageArchive file named in
 * the launching intent. onCreate reads the page count, restores the last page when the saved file
 * path matches, binds the buttons and the zoomable view to listener classes that share this
 * activity's fields, shows the current page and starts two timers. showCurrentPage also raises the
 * next-volume prompt and the register dialog at fixed pages. onDestroy cancels the timers and
 * writes the path and page back for loadSavedPage.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import alretra.yt.yht.ImageZoom.ImageZoomView;
import alretra.yt.yht.ImageZoom.ZoomState;
import alretra.yt.yht.download.DownloadManager;
import alretra.yt.yht.remote.AdImageLoader;
import alretra.yt.yht.remote.MagazineSync;
import alretra.yt.yht.remote.ServerRequestDispatcher;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MagazineRead extends Activity {
	Handler handler;
	private Timer adTimer;
	private TimerTask adTask;
	private Timer clockTimer;
	private TimerTask clockTask;
	ServerRequestDispatcher requestSender;
	Calendar calendar;
	DownloadManager downloadManager;
	private String filePath;
	/**
	 * When true, onCreate ignores the intent extras and pages come from cachedBitmaps; onDestroy
	 * resets it to false, so it must be set again before each cached launch.
	 */
	public static boolean cachedMode = false;

	/**
	 * Static list of decoded pages indexed by pageIndex; in cached mode its size is the page
	 * count.
	 */
	public static ArrayList cachedBitmaps = new ArrayList();

	private static boolean created = false;

	private ImageArchive imageArchive;

	private Button leftButton;

	private Button rightButton;

	private Button helpButton1;
	private Button helpButton2;

	private Button openButton1;
	private Button openButton2;
	TextView pageNumText;
	TextView adText;
	LinearLayout helpLayout;
	ImageView adImage;
	private LinearLayout adLayout;
	LinearLayout adPanel;
	LinearLayout adPanel2;
	private TouchZoomListener touchListener;
	Animation animation;
	ZoomControls zoomControls;
	Dialog loginDialog;
	EditText loginIdEdit;
	EditText loginPasswordEdit;
	Dialog registerDialog;
	EditText registerName, registerPassword, registerEmail,registerField;

	/**
	 * onKeyDown reads menuState as 0 for no panel open, 1 for adPanel open and 2 for adPanel2
	 * open, and sets it back to 0 when it hides a panel.
	 */
	int adIndex = 0, menuState = 0;

	/**
	 * Zero-based current page; the label shows pageIndex+1, and showCurrentPage passes pageIndex+1
	 * to the 1-based getImageBytes.
	 */
	int pageIndex=0;

	private int savedPage = 0;

	private String savedFilePath;

	private ImageZoomView imageView;

	ZoomState zoomState;

	float touchDownX = 0;

	private float pinchStartX = 0;

	private float pinchStartY = 0;

	private float pinchStartDistance = 0;

	float touchStartX, touchStartY, touchLastX, touchLastY;


	private int stateIdle = 0, stateSingle = 1, stateDrag = 2, statePinch = 3,stateZoom = 4, stateScroll = 5;

	long touchDownTime;

	/**
	 * URL of the next volume; an empty string means there is none, and onCreate turns a missing
	 * extra into an empty string so the equals check in showCurrentPage never meets null.
	 */
	private String nextUrl = "";
	
	int pageCount = 0;

	int zoomIdleSeconds = 0;

	int loadedFlag = 0;

	HashMap loginParams = new HashMap();

	HashMap registerParams = new HashMap();
	
    final void showRegisterDialog() {
  
    	// Each call builds a new dialog and rebinds the register fields to its views, so those
    	// fields refer to the dialog built most recently.
    	registerDialog = new Dialog(this);
    	registerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        registerDialog.setContentView(R.layout.registdialog);

        registerName = (EditText) registerDialog.findViewById(R.id.redialogname);
        registerPassword = (EditText) registerDialog.findViewById(R.id.redialogpassword);
        registerEmail = (EditText) registerDialog.findViewById(R.id.redialogreemailid);

        Button registOkButton = (Button) registerDialog.findViewById(R.id.registOKbtn);
        Button toLoginButton = (Button) registerDialog.findViewById(R.id.tologin);
        

        registOkButton.setOnClickListener(new RegisterOkListener(this));
        toLoginButton.setOnClickListener(new ShowLoginDialogListener(this));
        
        registerDialog.show();
    }

	static void promptDownload(MagazineRead read, String url)
	{
		// Without a network the prompt is skipped and this call starts no download.
		if(DukMagazine.networkAvailable)
			new AlertDialog.Builder(read)
			 .setTitle("下载提示")
		     .setMessage("确定下载？您可以在后台下载，浏览其他的内容")
		     .setPositiveButton("确定",new DownloadOkListener(read,url))
		     .setNegativeButton("取消",new DownloadCancelListener(read))
		     .create()
		     .show();
	}

	// Increments the view count of an already recorded service, or records a new one
	static void recordVisit(MagazineRead read, String serviceId, String type)
	{
		read.calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1; the fields are not zero-padded, so minute 5
		// appears as "5".
		String dateTime = read.calendar.get(Calendar.YEAR) + "-" + (read.calendar.get(Calendar.MONTH) + 1) + "-"
				+ read.calendar.get(Calendar.DAY_OF_MONTH) + " " + read.calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ read.calendar.get(Calendar.MINUTE);
		
		// Records are matched on service_id; only the first match is updated, and its type and
		// last_datetime stay as first recorded.
		for(int i = 0; i < DukMagazine.pvRecords.size(); i ++)
		{
			HashMap record = (HashMap)DukMagazine.pvRecords.get(i);
			
			if(serviceId.equals(record.get("service_id").toString()))
			{
				// pv is read through toString, so it parses whether it was stored as the Integer
				// put here or as a string.
				int pv = Integer.parseInt(record.get("pv").toString()) + 1;
				record.remove("pv");
				record.put("pv", pv);
				DukMagazine.pvRecords.set(i, record);
				return;
			}
		}
		
		HashMap record = new HashMap();
		record.put("service_id", serviceId);
		record.put("type", type);
		record.put("pv", 1);
		record.put("last_datetime", dateTime);
		DukMagazine.pvRecords.add(record);
	}

	// The page file holds a "saveFilepath=" line and a "pagenum=" line
	private void loadSavedPage()
   {
   	try{
   		FileReader fileReader = new FileReader(AppConfig.sdcardRoot+AppConfig.pageNumFile);
   		BufferedReader br =new BufferedReader(fileReader);
   		String readline = new String();
   		while((readline=br.readLine())!=null)
   		{
   			int start;
   			// 13 and 8 are the lengths of "saveFilepath=" and "pagenum=", so each substring is the
   			// value after its prefix; a later matching line overwrites an earlier one.
   			int savedFilePathIndex=readline.indexOf("saveFilepath=");
   			if(savedFilePathIndex!=-1)
   			{
   				start=savedFilePathIndex+13;
   				savedFilePath = readline.substring(start,readline.length());
   			}
   			int pageIndex=readline.indexOf("pagenum=");
   			if(pageIndex!=-1)
   			{
   				start=pageIndex+8;
   				savedPage = Integer.parseInt(readline.substring(start,readline.length()));
   			}
   		}
   		fileReader.close();
   	}catch (Exception e) {
   		System.out.println("未能读取到文件！");
   		savedFilePath="";
   		savedPage=0;
   	}
   }	
	
	final void showCurrentPage()
	{
		String clic=null;
		// On page 11, offer the next volume unless it is already queued or downloaded
		if(pageIndex == 10)
		{
			if(!nextUrl.equals(""))
			{
				clic = nextUrl;
				
				// flag stays true only if the URL is in neither taskList nor finishedList; both
				// lists are scanned in full.
				boolean flag = true;
				
				for(int i = 0; i < DownloadManager.taskList.size(); i ++)
				{
					HashMap task = (HashMap)DownloadManager.taskList.get(i);
					
					String key = (String)task.get("FileUrl");
					
					if(key.equals(clic))
						flag = false;
				}
				
				for(int i = 0; i < DownloadManager.finishedList.size(); i ++)
				{
					HashMap task = (HashMap)DownloadManager.finishedList.get(i);
					
					String key = (String)task.get("FileUrl");
					
					if(key.equals(clic))
						flag = false;
				}
				
				// The prompt also needs a network and is never shown in cached mode.
				if(DukMagazine.networkAvailable&&flag&&!cachedMode)
					new AlertDialog.Builder(this)
					 .setTitle("下载提示")
				     .setMessage("是否下载后一卷内容？")
				     .setPositiveButton("确定",new NextVolumeOkListener(this,clic))
				     .setNegativeButton("取消",new NextVolumeCancelListener(this))
				     .create()
				     .show();
			}
		}
		
		// Integer division picks the middle page: 21 pages gives index 10, where the next-volume
		// prompt above may also appear. The register dialog opens on every visit to this page
		// while the user is not logged in.
		if(pageIndex == this.pageCount/2)
		{
			
			if(!DukMagazine.isLoggedIn)
				this.showRegisterDialog();
		}
		
		if(cachedMode)
		{
			// pageIndex indexes cachedBitmaps directly, so it must stay below the list's size.
			imageView.setBitmap((Bitmap)MagazineRead.cachedBitmaps.get(this.pageIndex));
		}
		
		else
		{
			try{
				// A null result, for example from a bad range, makes the stream constructor throw;
				// the catch turns that into a short toast.
				byte[] imageData = imageArchive.getImageBytes(filePath,pageIndex+1);
		    	ByteArrayInputStream imageBuff = new ByteArrayInputStream(imageData);
		    	BitmapFactory.Options opts = new BitmapFactory.Options();
				// inSampleSize 1 decodes at full size; the purgeable and shareable options let the
				// system drop the pixels and decode them again from imageData under memory
				// pressure.
				opts.inSampleSize = 1;
		    	opts.inPurgeable = true;
		    	opts.inInputShareable = true;
				Bitmap bitmap=BitmapFactory.decodeByteArray(imageData, 0, imageData.length, opts);
				imageView.setBitmap(bitmap);
			}
			catch (Exception e) {
				Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
			}
			
			System.gc();
		}
	
	}	

	// Shows the current ad and moves the index on, wrapping to the first one
	static void showNextAd(MagazineRead read)
	{
		// The record from typeAAds and the bitmap from loadedBitmaps are read at the same adIndex,
		// so an entry in one list is shown with the entry at the same index in the other.
		if(!AdImageLoader.loadedBitmaps.isEmpty())
		{
			HashMap ad = (HashMap)AdImageLoader.typeAAds.get(read.adIndex);
			String adType = ad.get("adtype").toString();
			String adPos = ad.get("adpos").toString();
			
			// Only positions A and C are shown and move adIndex on; for any other position nothing
			// changes, so the next call looks at the same record.
			if(adPos.equals("A") || adPos.equals("C"))
			{
				// Type 1 shows the description text and type 2 clears it; the image is set for
				// either type.
				if(adType.equals("1"))
				{
					String desc = ad.get("addesc").toString();
					read.adText.setText(desc);
				}
				else if(adType.equals("2"))
				{
					read.adText.setText("");
				}
				
				System.out.println("广告索引为：" + read.adIndex);
				
				// If setting the bitmap throws, adIndex restarts at 0 before the wrap step below,
				// so the next call uses index 1 when at least two bitmaps are loaded.
				try{
					read.adImage.setImageBitmap((Bitmap)AdImageLoader.loadedBitmaps.get(read.adIndex));
				}catch (Exception e) {
					read.adIndex = 0;
				}
				
				// Wraps after the last bitmap: with 3 loaded, adIndex goes 0, 1, 2, 0; an index
				// already past the end is left as it is here.
				if(read.adIndex < AdImageLoader.loadedBitmaps.size() - 1)
					read.adIndex++;
				else if(read.adIndex == AdImageLoader.loadedBitmaps.size() - 1)
					read.adIndex = 0;
			}
		}
	}

	static void setLoaded(MagazineRead read)
	{
		read.loadedFlag = 1;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.imagelayout);

        
        adTimer = new Timer();
        clockTimer = new Timer();
        requestSender = new ServerRequestDispatcher(this);
        calendar = Calendar.getInstance();
        downloadManager = new DownloadManager(this);

    	this.imageArchive = new ImageArchive();
    	
    	// In cached mode the page count is the size of the cached list; otherwise the archive's
    	// count replaces it below.
    	this.pageCount = this.cachedBitmaps.size();
    	
        if(!cachedMode){
        	// Non-cached launches need extras that carry "filepath"; "NextUrl" is optional.
        	Bundle bundle = this.getIntent().getExtras();  
	        this.filePath = bundle.getString("filepath");
	        
	        this.nextUrl = bundle.getString("NextUrl");
	        
	        if(nextUrl == null)
	        	nextUrl = "";

	        this.pageCount = this.imageArchive.getImageCount(filePath);
	        System.out.println("the image num is:"+pageCount);
	        
	    	loadSavedPage();
			// The saved page is reused only for the same file; any other file starts at index 0.
			if(this.savedFilePath.equals(this.filePath))
				this.pageIndex=this.savedPage;
        }

        System.gc(); 
        helpButton1 = (Button) findViewById(R.id.rexjbtn1);
        helpButton2 = (Button) findViewById(R.id.rexjbtn2);
        openButton1 = (Button) findViewById(R.id.reopbtn1);
        openButton2 = (Button) findViewById(R.id.reopbtn2);
        
        leftButton = (Button) findViewById(R.id.leftbtn);
        rightButton = (Button) findViewById(R.id.rightbtn);
        zoomControls = (ZoomControls) findViewById(R.id.zoomControls);
        adText = (TextView) findViewById(R.id.admdtext);
        adImage = (ImageView) findViewById(R.id.admdImage);
        helpLayout = (LinearLayout) findViewById(R.id.imagehelp); 
        adLayout = (LinearLayout) findViewById(R.id.adv);
        adPanel = (LinearLayout) findViewById(R.id.advlayout);
        adPanel2 = (LinearLayout) findViewById(R.id.advlayout2);
        
        helpButton1.setOnClickListener(new HelpButtonListener(this));
        helpButton2.setOnClickListener(new HelpButtonListener2(this));
        openButton1.setOnClickListener(new OpenButtonListener(this));
        openButton2.setOnClickListener(new OpenButtonListener2(this));
        
        pageNumText = (TextView) findViewById(R.id.bottomnum);
        pageNumText.setText("第" + (pageIndex+1) + "页");
        
        leftButton.setOnClickListener(new PrevPageListener(this));
        rightButton.setOnClickListener(new NextPageListener(this));        
        zoomControls.setOnZoomInClickListener(new ZoomInListener(this));
        zoomControls.setOnZoomOutClickListener(new ZoomOutListener(this));
       
        helpLayout.setOnClickListener(new GuideClickListener(this));
        adLayout.setOnClickListener(new AdClickListener2(this));
        
        imageView = (ImageZoomView) findViewById(R.id.imageZoom);
        zoomState = new ZoomState();

        touchListener = new TouchZoomListener(this);

        // The touch listener and the view share one ZoomState, so gestures change the same
        // position the view draws from.
        touchListener.setZoomer(zoomState);

        imageView.setPosition(zoomState.getPosition());
        
        // The first page is drawn before the touch listener is attached, and this may open the
        // next-volume or register dialog at once.
        showCurrentPage();
        
        imageView.setOnTouchListener(touchListener);
        imageView.setLongClickable(true);
        zoomState.setZoomScale(imageView.getZoomScale());
        
        adTask = new PageAdvanceTask(this);
        clockTask = new PageFlipTask(this);
        
        // The ad task first runs after adPlayTime seconds and then repeats at that interval; the
        // clock task runs every second. Both run on the timers' own threads.
        adTimer.schedule(adTask, MagazineSync.adPlayTime*1000, MagazineSync.adPlayTime*1000);
        clockTimer.schedule(clockTask, 1000, 1000);

        handler = new ReadHandler(this);
    }

    @Override
    public void onDestroy()
    {
    		// The timers stop first so their tasks no longer fire after the activity is destroyed.
    		adTimer.cancel();
        clockTimer.cancel();
	    	try{
	    		// Both branches write the two lines that loadSavedPage parses, holding the current
	    		// file path and the zero-based page; an existing file is first deleted and
	    		// recreated.
	    		File file=new File(AppConfig.sdcardRoot+AppConfig.pageNumFile);
	    		if(file.exists())
	    		{
	    		   System.out.println("存储页码文件存在！");
	   	       file.delete(); 
	   	       file.createNewFile();
	   	       FileWriter fileWriter = new FileWriter(AppConfig.sdcardRoot+AppConfig.pageNumFile);
	   	       PrintWriter pw=new PrintWriter(fileWriter);
	   	       pw.println("saveFilepath="+this.filePath);
	   	       pw.println("pagenum="+pageIndex);
	   	       fileWriter.close();
	    		}
	    		else
	    		{
	    			System.out.println("存储页码文件不存在！创建！");
	    			file.createNewFile();
	   	   	  FileWriter fileWriter = new FileWriter(AppConfig.sdcardRoot+AppConfig.pageNumFile);
	   	 	    PrintWriter pw=new PrintWriter(fileWriter);
	   	 	    pw.println("saveFilepath="+this.filePath);
	   	 	    pw.println("pagenum="+pageIndex);
	   	 	    fileWriter.close();               	   
	    		   }
	    	}catch (Exception e) {
	    		// Write errors are only logged, and in that case the page is not remembered.
	    		System.out.println("存储页码文件错误！");
			}
    
    	// Resetting the flag here makes the next launch read its file from the intent unless
    	// cachedMode is set again.
    	cachedMode = false;
    
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats of a held key are ignored; back closes whichever ad panel menuState marks as
        // open, and finishes the activity only when no panel is open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if(menuState == 0)
            {
            	finish();
            }
            else if(menuState == 1)
            {
            	// Slides the panel down by twice its own height over one second, then hides it.
            	animation =new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
    		            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,0f, Animation.RELATIVE_TO_SELF, 2f);
                animation.setDuration(1000);
                
            	adPanel.startAnimation(animation);
            	adPanel.setVisibility(LinearLayout.GONE);
            	menuState = 0;
            }
            else if(menuState == 2)
            {
            	animation =new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
    		            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,0f, Animation.RELATIVE_TO_SELF, 2f);
                animation.setDuration(1000);
                
            	adPanel2.startAnimation(animation);
            	adPanel2.setVisibility(LinearLayout.GONE);
            	menuState = 0;
            }
        }
        return false;
    }
}
