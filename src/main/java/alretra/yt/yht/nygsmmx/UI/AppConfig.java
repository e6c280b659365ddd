/*
 * Holds the app's shared settings as static fields that other classes read: version strings,
 * download links, folder and file names, a connection timeout, and a mutable state value. Several
 * paths are built from appFolder and channelCode when the class initializes. Changing either value
 * therefore moves the SD card folders, the database name and the data directory together.
 */
package alretra.yt.yht.nygsmmx.UI;

public final class AppConfig {
	public static String appVersionDate = "01.07.07";
	public static String appVersion = "1.2";
	private static boolean enabledFlag = false;
	public static boolean autoUpdate = true;
	public static String legendApkUrl = "http://www.downloads.example/upload/download/adver/soft/xianjing/Android_Legend.apk";
	private static String legendApkName = "Android_Legend.apk";
	public static String oupengApkUrl = "http://www.downloads.example/upload/download/adver/soft/oupeng/oupengAndroid.apk";
	private static String oupengApkName = "oupengAndroid.apk";
	private static String appFolder = "alretra";
	public static String cartoonFolder = "Android_cartoon";
	public static String channelCode = "_CA0008";
	public static int versionCode = 1082;
	public static String appTitle = "光速蒙面侠";
	private static int modeFlag = 0;
	/**
	 * These derived fields must stay below appFolder and channelCode, because a static initializer
	 * cannot read a field by simple name before that field is declared. Here packageName becomes
	 * "alretra.yt.yht.nygsmmx.UI".
	 */
	public static String packageName = appFolder + ".yt.yht.nygsmmx.UI";
	public static int connectTimeout = 10000;
	public static String sdcardRoot = "/sdcard/" + appFolder + "/"
			+ channelCode + "/";
	public static String cartoonConfigFile = appFolder + "_CartoonConfig.txt";
	public static String sortConfigFile = appFolder + "_SortConfig.txt";
	private static String appDataDir = "/data/data/" + packageName + "/";
	private static String runConfigFile = appFolder + "_RunConfig.txt";
	public static int state = 0;
	public static String pageNumFile = "Mag_pagenum.txt";
	public static String pageImageDir = "/sdcard/" + appFolder
			+ "/DownLoad/" + channelCode + "/image";
	public static String adImageDir = "/sdcard/" + appFolder
			+ "/DownLoad/" + channelCode + "/ADVimage";
	public static String cartoonIdKey = "cartoon_id";
	public static final String databaseName = appFolder + "DB_"
			+ channelCode + ".db";
	public static String downloadDir = "/sdcard/" + appFolder
			+ "/DownLoad/" + channelCode;
	/**
	 * This is built from downloadDir, giving "/sdcard/alretra/DownLoad/_CA0008/update".
	 */
	public static String updateSavePath = downloadDir + "/update";
}
