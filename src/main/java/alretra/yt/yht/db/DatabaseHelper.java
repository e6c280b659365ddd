/*
 * Opens the app's SQLite database under the name from AppConfig at schema version 4 and defines
 * its five tables. On a fresh install onCreate creates the download queue, the finished-download
 * list, the magazine list, the magazine cover resources and the advertisement images tables. When
 * the stored version is lower, onUpgrade only makes sure the advertisement table exists and leaves
 * the other tables as they are. Every statement uses IF NOT EXISTS, so running it against a
 * database that already holds the table changes nothing.
 */
package alretra.yt.yht.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import alretra.yt.yht.nygsmmx.UI.AppConfig;

/**
 * 数据库连接帮助类
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper: a device whose stored database has a lower number gets
     * onUpgrade, and one with a higher number gets the default onDowngrade, which throws.
     */
    private static int version = 4; // 注意版本号,每次修改数据库后都要修改版本号

    /**
     * 构造方法
     * 
     * @param context
     *            上下文引用
     */
    public DatabaseHelper(Context context) {
        super(context, AppConfig.databaseName, null, version);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Queue of unfinished downloads, where DownFileSize is the byte count already fetched
        // against FileSize; code that reads or writes the status must use the column name exactly
        // as spelled here, Satus.
        String createTaskListSql = "CREATE TABLE IF NOT EXISTS DownLoadTaskList "
                + "(id integer primary key autoincrement,FileUrl varchar(100),"
                + "FileName varchar(100)," + "FilePath varchar(100),"
                + "Satus INTEGER,"
                + " FileSize INTEGER,DownFileSize INTEGER)";
        db.execSQL(createTaskListSql);
        /**
         * 创建下载完成表：
         */
        String createFinishSql = "CREATE TABLE IF NOT EXISTS FinishTaskList "
                + "(id integer primary key autoincrement,FileUrl varchar(100),"
                + "FileName varchar(100)," + "FilePath varchar(100),"
                + "FileType varchar(100),"
                + " FileSize INTEGER)";
        db.execSQL(createFinishSql);
        /**
         * 创建期刊表：
         */
        String createMagazineSql = "CREATE TABLE IF NOT EXISTS MagazineList "
                + "(id integer primary key autoincrement,MagazineID varchar(100),"
                + "MagazineUrl varchar(100)," + "MagazineName varchar(100),"
                + "MagazineLog INTEGER," + "MagazineTime INTEGER,MagazinePath varchar(100))";
        db.execSQL(createMagazineSql);
        
        /**
         * 创建期刊封面资源表：
         */
        String createMagazineResListSql = "CREATE TABLE IF NOT EXISTS MagazineReamImageList "
                + "(id integer primary key autoincrement,periodical_id varchar(100),"
                + "name varchar(100)," + "cover varchar(100),"
                + "resurl varchar(100)," + "ImagePath varchar(100))";
        db.execSQL(createMagazineResListSql);
        
        /**
         *此表用来存放广告图片的对列：
         */
        String createAdvImageListSql = "CREATE TABLE IF NOT EXISTS AdvImageList "
            + "(id integer primary key autoincrement,adtime varchar(100), adplaytime varchar(100), ad_id varchar(100),"
            + "adtype varchar(100),adpos varchar(100),adicon varchar(100),addesc varchar(100),adimg_url varchar(100),"
            + "adres_url varchar(100),ImagePath varchar(100))";
        db.execSQL(createAdvImageListSql);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Same statement as in onCreate; oldVersion and newVersion are not consulted, so every
        // upgrade path runs just this one statement, and it does nothing when the table is already
        // there.
        String createAdvImageListSql = "CREATE TABLE IF NOT EXISTS AdvImageList ("
            + "id integer primary key autoincrement,adtime varchar(100), adplaytime varchar(100),ad_id varchar(100),"
            + "adtype varchar(100),adpos varchar(100),adicon varchar(100),addesc varchar(100),adimg_url varchar(100),"
            + "adres_url varchar(100),ImagePath varchar(100))";
        db.execSQL(createAdvImageListSql);
    }
}
