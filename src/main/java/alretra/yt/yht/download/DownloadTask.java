/*
 * Builds a download entry for one URL without transferring anything. The constructor makes sure
 * the download directory from AppConfig exists and derives the local file name. start() then hands
 * the URL, name, directory, waiting status 2 and zero sizes to a new DownloadManager's addTask, so
 * the task is only queued once start is called.
 */
package alretra.yt.yht.download;

import android.content.Context;

import alretra.yt.yht.nygsmmx.UI.AppConfig;

import java.io.File;
import java.util.UUID;

/**
 * 下载任务创建类
 */
public final class DownloadTask {

    /**
     * 下载任务数据文件保存路径
     */
    private String savePath = AppConfig.downloadDir;

    /**
     * 上下文引用
     */
    private Context context;

    /**
     * 下载的文件地址
     */
    private String url;

    /**
     * 本地保存目录
     */
    private File file = null;

    /**
     * 文件名
     */
    private String fileName;

    /**
     * 已经下载的字节大小
     */
    private int downloadedSize = 0;

    /**
     * 总下载的字节数
     */
    private int totalSize = 0;

    /**
     * 新任务的状态：等待
     */
    private int waitingStatus = 2;

    /**
     * 下载任务管理器
     */
    private DownloadManager manager;

    /**
     * 构造方法
     * 
     * @param context
     *            上下文引用
     * @param url
     *            下载的地址
     */
    public DownloadTask(Context context, String url) {
        super();
        this.context = context;
        this.url = url;
        file = new File(savePath);
        // The directory and its parents are created only when missing; a failed mkdirs is just
        // printed and construction carries on.
        if (!file.exists() && !file.isDirectory()) {
            if (file.mkdirs()) {
                System.out.println(" ok:Creat File sucssful!!! ");
            } else {
                System.out.println(" err:Creat File wrong!!! ");
            }
        }
        // 取地址中最后一个 '/' 之后的部分作为文件名
        String fName = this.url.substring(this.url.lastIndexOf('/') + 1);
        if (null == fName || "".equals(fName.trim())) {
            fName = UUID.randomUUID() + ".tmp";
        }
        this.fileName = fName;
    }

    /**
     * 启动下载任务
     */
    public final void start() {
        // Each call creates a new DownloadManager, so calling start twice calls addTask twice with
        // the same values.
        manager = new DownloadManager(context);
        // 加入下载任务列表
        manager.addTask(url, this.fileName, this.savePath, this.waitingStatus,
                this.totalSize, this.downloadedSize);
    }

}
