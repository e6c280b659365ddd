/*
 * Keeps a queue of file downloads that runs at most one at a time, and records each finished
 * download. The queue lives in static lists shared by every instance and is persisted to the
 * DownLoadTaskList and FinishTaskList tables. startTask launches a DownloadThread only when no
 * download is running; otherwise it marks the task waiting. Completion, pause and stop all call
 * scheduleNext, which walks the queue as a ring to the next waiting task. UI handlers in DownLoad,
 * DukMagazine and MagazineService are sent Messages whenever the lists change.
 */
package alretra.yt.yht.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import alretra.yt.yht.db.DatabaseHelper;
import alretra.yt.yht.nygsmmx.UI.DownLoad;
import alretra.yt.yht.nygsmmx.UI.DukMagazine;
import alretra.yt.yht.nygsmmx.UI.MagazineService;
import alretra.yt.yht.remote.MagazineSync;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * All instances read and write the same static lists, so the state of a call on one instance is
 * seen by every other instance.
 */
public final class DownloadManager {
    private Context context;
    private DatabaseHelper dbHelper;
    /**
     * Each entry is a map holding "Url" and "Threadid" (the DownloadThread). Entries are added
     * only in startTask, and only when this list is empty, so it never holds more than one entry.
     */
    private static ArrayList runningTasks = new ArrayList();
    /**
     * Holds one map per pending task, with keys FileUrl, FileName, FilePath, Satus, FileSize,
     * DownFileSize and DownSpeed. The list order is the order scheduleNext walks.
     */
    public static ArrayList taskList = new ArrayList();
    /**
     * Each entry is a finished-download map, from FinishTaskList rows or moved here from taskList
     * by completeTask.
     */
    public static ArrayList finishedList = new ArrayList();
    public static String lastFinishedName;
    /**
     * Reused for every start on this instance, so the map added to runningTasks is this same
     * object each time.
     */
    private HashMap runningEntry = new HashMap();
    private HashMap newTask = new HashMap();
    /**
     * DownSpeed given to a task when it is loaded or added; speed is never read back from the
     * database.
     */
    private int initialSpeed = 0;
    /**
     * Status codes stored under the "Satus" key: 0 running, 1 paused, 2 waiting, 3 failed.
     */
    private int statusRunning = 0;
    private int statusPaused = 1;
    private int statusWaiting = 2;
    private int statusFailed = 3;
    private int flagOff = 0;
    private int flagOn = 1;

    /**
     * Because the lists are static, only the first instance reloads them. If there are no pending
     * tasks, however, each new instance reads both tables again.
     */
    public DownloadManager(Context context) {
        this.context = context;
        this.dbHelper = new DatabaseHelper(this.context);
        if (taskList.size() == 0)
            loadTasks();
    }

    // Restores the pending and finished task lists from the database.
    private void loadTasks() {
        // Rows are read in ascending id order. saveTasks rewrites the table in list order, so that
        // order is kept across restarts.
        SQLiteDatabase taskDb = this.dbHelper.getReadableDatabase();
        Cursor taskCursor = taskDb.query("DownLoadTaskList", null, null, null, null, null, "id asc");
        ArrayList loadedTasks = new ArrayList();
        if (taskCursor.getCount() != 0) {
            int urlIndex = taskCursor.getColumnIndex("FileUrl");
            int nameIndex = taskCursor.getColumnIndex("FileName");
            int pathIndex = taskCursor.getColumnIndex("FilePath");
            int statusIndex = taskCursor.getColumnIndex("Satus");
            int sizeIndex = taskCursor.getColumnIndex("FileSize");
            int downSizeIndex = taskCursor.getColumnIndex("DownFileSize");
            taskCursor.moveToFirst();
            while (!taskCursor.isAfterLast()) {
                // Prefixing with "" turns a null column into the text "null" rather than a null
                // value.
                String url = "" + taskCursor.getString(urlIndex);
                String fileName = "" + taskCursor.getString(nameIndex);
                String filePath = "" + taskCursor.getString(pathIndex);
                int status = taskCursor.getInt(statusIndex);
                int fileSize = taskCursor.getInt(sizeIndex);
                int downFileSize = taskCursor.getInt(downSizeIndex);
                HashMap task = new HashMap();
                task.put("FileUrl", url);
                task.put("FileName", fileName);
                task.put("FilePath", filePath);
                task.put("Satus", Integer.valueOf(status));
                task.put("FileSize", Integer.valueOf(fileSize));
                task.put("DownFileSize", Integer.valueOf(downFileSize));
                // Speed is not a stored column, so every loaded task starts at initialSpeed.
                task.put("DownSpeed", Integer.valueOf(this.initialSpeed));
                loadedTasks.add(task);
                taskCursor.moveToNext();
            }
            // This assignment is reached only when the table has rows; an empty table leaves the
            // current taskList as it was.
            taskList = (ArrayList) loadedTasks.clone();
            taskCursor.close();
            taskDb.close();
        }
        taskCursor.close();
        SQLiteDatabase finishedDb = this.dbHelper.getReadableDatabase();
        Cursor finishedCursor = finishedDb.query("FinishTaskList", null, null, null, null, null, "id asc");
        ArrayList loadedFinished = new ArrayList();
        if (finishedCursor.getCount() != 0) {
            int urlIndex = finishedCursor.getColumnIndex("FileUrl");
            int nameIndex = finishedCursor.getColumnIndex("FileName");
            int pathIndex = finishedCursor.getColumnIndex("FilePath");
            int typeIndex = finishedCursor.getColumnIndex("FileType");
            int sizeIndex = finishedCursor.getColumnIndex("FileSize");
            finishedCursor.moveToFirst();
            while (!finishedCursor.isAfterLast()) {
                String url = "" + finishedCursor.getString(urlIndex);
                String fileName = "" + finishedCursor.getString(nameIndex);
                String filePath = "" + finishedCursor.getString(pathIndex);
                String fileType = "" + finishedCursor.getString(typeIndex);
                int fileSize = finishedCursor.getInt(sizeIndex);
                HashMap finished = new HashMap();
                finished.put("FileUrl", url);
                finished.put("FileName", fileName);
                finished.put("FilePath", filePath);
                finished.put("FileSize", Integer.valueOf(fileSize));
                finished.put("FileType", fileType);
                loadedFinished.add(finished);
                finishedCursor.moveToNext();
            }
            // The list is cleared and refilled in place, not replaced, so existing references to
            // finishedList stay valid.
            finishedList.clear();
            finishedList.addAll(loadedFinished);
            finishedCursor.close();
            finishedDb.close();
        }
        finishedCursor.close();
        taskDb.close();
    }

    /**
     * Looks up the url in taskList. A waiting task is started; any other status passes control to
     * the task after it. Example: in [A paused, B waiting], resumeTask(A) calls scheduleNext(A),
     * which resumes B, and B is started. An unknown url returns without doing anything.
     */
    private void resumeTask(String url) {
        for (int i = 0; ; i++) {
            if (i >= taskList.size())
                return;
            HashMap task = new HashMap();
            task = (HashMap) taskList.get(i);
            // The waiting check comes first, so a matching waiting task is started rather than
            // skipped.
            if ((statusWaiting == Integer.parseInt(task.get("Satus").toString())) && (url.equals(task.get("FileUrl").toString()))) {
                startTask(url);
                break;
            }
            if (url.equals(task.get("FileUrl").toString())) {
                scheduleNext(url);
                break;
            }
        }
    }

    // If any task is waiting, walks on from the task after the given one (wrapping to the first).
    private void scheduleNext(String url) {
        // The walk only begins if some task is waiting. That guarantee is what lets the mutual
        // recursion with resumeTask end at a waiting task.
        int hasWaiting = 0;
        for (int j = 0; j < taskList.size(); j++) {
            if (statusWaiting == Integer.parseInt(((HashMap) taskList.get(j)).get("Satus").toString()))
                hasWaiting = 1;
        }
        if (hasWaiting != 0) {
            String nextUrl = null;
            for (int k = 0; k < taskList.size(); k++) {
                if (url.equals(((HashMap) taskList.get(k)).get("FileUrl").toString())) {
                    // The successor of the last task is the first one. Example: in [A, B, C], the
                    // successor of C is A.
                    if (k == taskList.size() - 1)
                        nextUrl = ((HashMap) taskList.get(0)).get("FileUrl").toString();
                    else
                        nextUrl = ((HashMap) taskList.get(k + 1)).get("FileUrl").toString();
                }
            }
            System.out.println("下一个任务URL是：" + nextUrl);
            // Recurses through resumeTask. Each hop moves one position around the ring until a
            // waiting task is reached.
            resumeTask(nextUrl);
            return;
        }
    }

    /**
     * Only a task that is waiting, failed or paused can be started; a running task is left alone.
     * If a download is already running, the task is queued as waiting instead.
     */
    public final void startTask(String url) {
        for (int i = 0; ; i++) {
            if (i >= taskList.size())
                return;
            HashMap task = (HashMap) taskList.get(i);
            // FileUrl is compared with equals on the stored object, which is the String put by
            // addTask or loadTasks.
            if (((statusWaiting == Integer.parseInt(task.get("Satus").toString())) && (url.equals(task.get("FileUrl")))) || ((statusFailed == Integer.parseInt(task.get("Satus").toString())) && (url.equals(task.get("FileUrl")))) || ((statusPaused == Integer.parseInt(task.get("Satus").toString())) && (url.equals(task.get("FileUrl")))))
                if (runningTasks.size() <= 0) {
                    String fileName = (String) task.get("FileName");
                    String filePath = (String) task.get("FilePath");
                    int fileSize = Integer.parseInt(task.get("FileSize").toString());
                    int downFileSize = Integer.parseInt(task.get("DownFileSize").toString());
                    // The thread is given the bytes already downloaded, so a paused or failed task
                    // continues from downFileSize.
                    DownloadThread downloadThread = new DownloadThread(this, this.context, url, fileName, filePath, fileSize, downFileSize);
                    // The download screen is told to refresh (what = 1) only while it reports
                    // itself as running.
                    if (DownLoad.isRunning) {
                        Message message = new Message();
                        message.what = 1;
                        DownLoad.handler.sendMessage(message);
                    }
                    this.runningEntry.put("Url", url);
                    this.runningEntry.put("Threadid", downloadThread);
                    runningTasks.add(this.runningEntry);
                    task.put("Satus", statusRunning);
                    taskList.set(i, task);
                } else {
                    System.out.println("线程已到上限！");
                    task.remove("Satus");
                    task.put("Satus", Integer.valueOf(this.statusWaiting));
                    taskList.set(i, task);
                }
        }
    }

    /**
     * Synchronized so that completions from different download threads do not interleave their
     * edits to the lists and tables.
     */
    public final synchronized void completeTask(String url, String fileName, String filePath, int fileSize) {
        // A download is written to "<fileName>.cp" and renamed to its final name only here.
        File partFile = new File(filePath, fileName + ".cp");
        File finalFile = new File(filePath, fileName);
        partFile.renameTo(finalFile);
        for (int i = 0; i < runningTasks.size(); i++) {
            new HashMap();
            if (url.equals(((HashMap) runningTasks.get(i)).get("Url").toString()))
                runningTasks.remove(i);
        }
        // scheduleNext runs while the finished task is still in taskList with status running. The
        // ring walk therefore starts from its successor and cannot restart the finished task.
        if (runningTasks.size() != 1)
            scheduleNext(url);
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        // The extension is the text after the last dot, lowercased. Example: "Issue.DMAG" gives
        // "dmag", which maps to "Mag". A name with no dot gives the whole name, which falls
        // through to "*".
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        String fileType;
        if ((extension.equals("m4a")) || (extension.equals("mp3")) || (extension.equals("mid")) || (extension.equals("xmf")) || (extension.equals("ogg")) || (extension.equals("wav")))
            fileType = "audio";
        else if ((extension.equals("3gp")) || (extension.equals("mp4")))
            fileType = "video";
        else if ((extension.equals("jpg")) || (extension.equals("gif")) || (extension.equals("png")) || (extension.equals("jpeg")) || (extension.equals("bmp")))
            fileType = "image";
        else if (extension.equals("apk"))
            fileType = "application/vnd.android.package-archive";
        else if ((extension.equals("dmag")) || (extension.equals("dcag")))
            fileType = "Mag";
        else
            fileType = "*";
        // Moves the matching task from the pending list and table to the finished list and table.
        for (int j = 0; j < taskList.size(); j++) {
            HashMap task = (HashMap) taskList.get(j);
            if (url.equals(task.get("FileUrl").toString())) {
                // The map moved here keeps its task keys and has no FileType key, unlike the
                // finished entries built by loadTasks.
                finishedList.add(task);
                taskList.remove(j);
                ContentValues finishedDetails = new ContentValues();
                finishedDetails.put("FileUrl", url);
                finishedDetails.put("FileName", fileName);
                finishedDetails.put("FilePath", filePath);
                finishedDetails.put("FileType", fileType);
                finishedDetails.put("FileSize", Integer.valueOf(fileSize));
                db.insert("FinishTaskList", null, finishedDetails);
                db.delete("DownLoadTaskList", "FileUrl = ?", new String[]{url});
            }
        }
        // For magazine files, the catalogue row and the in-memory periodical cache both get the
        // local path, with their log flag reset to 0.
        if (fileType.equals("Mag")) {
            Cursor magazineCursor = db.query("MagazineList", null, null, null, null, null, "id asc");
            int urlIndex = magazineCursor.getColumnIndex("MagazineUrl");
            magazineCursor.moveToFirst();
            while (!magazineCursor.isAfterLast()) {
                if (("" + magazineCursor.getString(urlIndex)).equals(url)) {
                    ContentValues newMagazineDetails = new ContentValues();
                    newMagazineDetails.put("MagazinePath", filePath + "/" + fileName);
                    newMagazineDetails.put("MagazineLog", Integer.valueOf(0));
                    db.update("MagazineList", newMagazineDetails, "MagazineUrl = ?", new String[]{url});
                }
                magazineCursor.moveToNext();
            }
            magazineCursor.close();
            // Mirrors the database update into MagazineSync.periodicalCache so views reading the
            // cache see the new path without a reload.
            for (int i = 0; i < MagazineSync.periodicalCache.size(); i++) {
                HashMap periodical = (HashMap) MagazineSync.periodicalCache.get(i);
                if (url.equals(periodical.get("pres_url"))) {
                    periodical.remove("Log");
                    periodical.remove("pres_path");
                    periodical.put("Log", Integer.valueOf(0));
                    periodical.put("pres_path", filePath + "/" + fileName);
                    MagazineSync.periodicalCache.set(i, periodical);
                }
            }
            Message magazineMessage = new Message();
            magazineMessage.what = 1;
            DukMagazine.updateHandler.sendMessage(magazineMessage);
        }
        db.close();
        if (DownLoad.isRunning) {
            Message listMessage = new Message();
            listMessage.what = 1;
            DownLoad.handler.sendMessage(listMessage);
        }
        // Recorded before the service is told (what = 2, with the full path under "COUNT"), so a
        // reader of lastFinishedName sees this file.
        lastFinishedName = fileName;
        Message message = new Message();
        message.what = 2;
        Bundle bundle = new Bundle();
        bundle.putString("COUNT", filePath + "/" + fileName);
        message.setData(bundle);
        MagazineService.messageHandler.sendMessage(message);
    }

    /**
     * Called with progress for a url. It updates the in-memory task, persists the two sizes, and
     * asks the download screen to redraw.
     */
    public final void updateProgress(String url, int fileSize, int downFileSize, int downSpeed) {
        for (int i = 0; i < taskList.size(); i++) {
            if (url.equals(((HashMap) taskList.get(i)).get("FileUrl").toString())) {
                HashMap task = (HashMap) taskList.get(i);
                task.put("DownFileSize", downFileSize);
                task.put("FileSize", fileSize);
                task.put("DownSpeed", downSpeed);
                taskList.set(i, task);
                // Only the sizes are written to the database; DownSpeed exists only in memory.
                SQLiteDatabase db = this.dbHelper.getReadableDatabase();
                ContentValues progress = new ContentValues();
                progress.put("DownFileSize", downFileSize);
                progress.put("FileSize", fileSize);
                db.update("DownLoadTaskList", progress, "FileUrl = ?", new String[]{url});
                db.close();
                if (DownLoad.isRunning) {
                    Message message = new Message();
                    message.what = 1;
                    DownLoad.handler.sendMessage(message);
                }
            }
        }
    }

    // Stops running downloads, marks every task paused and rewrites the task table.
    public final void saveTasks() {
        if (!runningTasks.isEmpty()) {
            for (int i = 0; i < runningTasks.size(); i++) {
                ((DownloadThread) ((HashMap) runningTasks.get(i)).get("Threadid")).stop();
                runningTasks.remove(i);
            }
        }
        for (int j = 0; j < taskList.size(); j++) {
            new HashMap();
            HashMap task = (HashMap) taskList.get(j);
            task.put("Satus", Integer.valueOf(statusPaused));
            taskList.set(j, task);
        }
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor cursor = db.query("DownLoadTaskList", null, null, null, null, null, "id asc");
        // The where clause "1" matches every row. All rows are deleted and reinserted in taskList
        // order, which gives them new ids in that order.
        db.delete("DownLoadTaskList", "1", null);
        for (int j = 0; j < taskList.size(); j++) {
            HashMap task = (HashMap) taskList.get(j);
            String url = task.get("FileUrl").toString();
            String fileName = task.get("FileName").toString();
            String filePath = task.get("FilePath").toString();
            int status = Integer.parseInt(task.get("Satus").toString());
            int fileSize = Integer.parseInt(task.get("FileSize").toString());
            int downFileSize = Integer.parseInt(task.get("DownFileSize").toString());
            task.get("Time");
            ContentValues taskDetails = new ContentValues();
            taskDetails.put("FileUrl", url);
            taskDetails.put("FileName", fileName);
            taskDetails.put("FilePath", filePath);
            taskDetails.put("Satus", Integer.valueOf(status));
            taskDetails.put("FileSize", Integer.valueOf(fileSize));
            taskDetails.put("DownFileSize", Integer.valueOf(downFileSize));
            db.insert("DownLoadTaskList", null, taskDetails);
        }
        cursor.close();
        db.close();
    }

    /**
     * Stops and unregisters the running thread for this url, lets the next waiting task start,
     * then marks this task paused.
     */
    public final void pauseTask(String url) {
        for (int i = 0; i < runningTasks.size(); i++) {
            HashMap running = (HashMap) runningTasks.get(i);
            if (url.equals(running.get("Url").toString())) {
                ((DownloadThread) running.get("Threadid")).stop();
                runningTasks.remove(i);
            }
        }
        // scheduleNext runs before this task is marked paused, so it still has status running and
        // the walk skips past it. With a single task there is nothing else to start.
        if (taskList.size() != 1)
            scheduleNext(url);
        for (int i = 0; i < taskList.size(); i++) {
            HashMap task = (HashMap) taskList.get(i);
            if (url.equals(task.get("FileUrl").toString())) {
                task.put("Satus", Integer.valueOf(statusPaused));
                taskList.set(i, task);
            }
        }
    }

    /**
     * Stops any running thread for the url, deletes its partial ".cp" file and its list entry and
     * row, then hands the url to download so it starts from scratch.
     */
    public final void restartTask(String url) {
        for (int i = 0; ; i++) {
            if (i >= runningTasks.size()) {
                for (i = 0; ; i++) {
                    if (i >= taskList.size())
                        return;
                    if (url.equals(((HashMap) taskList.get(i)).get("FileUrl").toString())) {
                        new File(((HashMap) taskList.get(i)).get("FilePath").toString(), ((HashMap) taskList.get(i)).get("FileName").toString() + ".cp").delete();
                        taskList.remove(i);
                        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
                        db.delete("DownLoadTaskList", "FileUrl = ?", new String[]{url});
                        db.close();
                        download(url);
                        return;
                    }
                }
            }
            if (url.equals(((HashMap) runningTasks.get(i)).get("Url").toString())) {
                ((DownloadThread) ((HashMap) runningTasks.get(i)).get("Threadid")).stop();
                runningTasks.remove(i);
            }
        }
    }

    /**
     * saveTasks runs first, so removing one task also stops the running download and marks every
     * remaining task paused.
     */
    public final void removeTask(String url) {
        saveTasks();
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        for (int i = 0; ; i++) {
            if (i >= taskList.size()) {
                db.close();
                if (!DownLoad.isRunning)
                    return;
                Message message = new Message();
                message.what = 1;
                DownLoad.handler.sendMessage(message);
                return;
            }
            HashMap task = (HashMap) taskList.get(i);
            if (url.equals(task.get("FileUrl").toString())) {
                taskList.remove(i);
                // Deletes the partial file; a finished file without the ".cp" suffix is not
                // touched.
                new File(task.get("FilePath").toString() + "/" + task.get("FileName").toString() + ".cp").delete();
                db.delete("DownLoadTaskList", "FileUrl = ?", new String[]{url});
            }
        }
    }

    /**
     * Adds a new task unless the url is already pending or already finished; in either case a
     * toast is shown and the method returns. The row is inserted with the given status.
     */
    public final void addTask(String url, String fileName, String filePath, int status, int fileSize, int downFileSize) {
        this.newTask = new HashMap();
        this.newTask.put("FileUrl", url);
        this.newTask.put("FileName", fileName);
        this.newTask.put("FilePath", filePath);
        this.newTask.put("Satus", Integer.valueOf(status));
        this.newTask.put("FileSize", Integer.valueOf(fileSize));
        this.newTask.put("DownFileSize", Integer.valueOf(downFileSize));
        this.newTask.put("DownSpeed", Integer.valueOf(this.initialSpeed));
        System.out.println("Task it's in TaskList!!" + taskList.size());
        // The duplicate check compares urls only, so the same url with a different file name or
        // path is still rejected.
        for (int i = 0; i < taskList.size(); i++) {
            HashMap queued = (HashMap) taskList.get(i);
            if (this.newTask.get("FileUrl").toString().equals(queued.get("FileUrl").toString())) {
                System.out.println("Task it's in TaskList!!");
                Toast.makeText(this.context, "此文件已存在于下载列表中", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        for (int i = 0; i < finishedList.size(); i++) {
            new HashMap();
            HashMap finished = (HashMap) finishedList.get(i);
            if (this.newTask.get("FileUrl").equals(finished.get("FileUrl"))) {
                Toast.makeText(this.context, "此文件已经下载过，请查看已下载列表", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        taskList.add(this.newTask);
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        ContentValues taskDetails = new ContentValues();
        taskDetails.put("FileUrl", url);
        taskDetails.put("FileName", fileName);
        taskDetails.put("FilePath", filePath);
        taskDetails.put("Satus", Integer.valueOf(status));
        taskDetails.put("FileSize", Integer.valueOf(fileSize));
        taskDetails.put("DownFileSize", Integer.valueOf(downFileSize));
        db.insert("DownLoadTaskList", null, taskDetails);
        db.close();
        // startTask starts or queues the task only if status is waiting, paused or failed. A task
        // added with status 0 stays as it is.
        startTask(url);
    }

    /**
     * Ends the bookkeeping for a download that stopped. If other tasks exist it queues this one as
     * waiting and moves the schedule on; if it is the only task it marks it failed.
     */
    public final void stopTask(String url) {
        for (int i = 0; ; i++) {
            if (i >= runningTasks.size()) {
                break;
            }
            String runningUrl = ((HashMap) runningTasks.get(i)).get("Url").toString();
            if (url.equals(runningUrl)) {
                // Only the entry is removed; the thread is not stopped here.
                runningTasks.remove(i);
            }
        }

        HashMap taskDetails = new HashMap();
        for (int i = 0; ; i++) {
            if (i >= taskList.size())
                break;
            if (url.equals(((HashMap) taskList.get(i)).get("FileUrl").toString())) {
                taskDetails = (HashMap) taskList.get(i);
                // Example: with tasks [A, B], stopping A sets it waiting. With only [A], A becomes
                // failed and is not retried.
                if (taskList.size() != 1)
                    taskDetails.put("Satus", Integer.valueOf(statusWaiting));
                else
                    taskDetails.put("Satus", Integer.valueOf(statusFailed));
                taskList.set(i, taskDetails);
            }
        }
        // The walk starts after this task. If no other task is waiting, it wraps round to this
        // one, now waiting, and restarts it. Example: [A just stopped, B paused] leads from B back
        // to A, and A starts again.
        if (taskList.size() != 1)
            scheduleNext(url);
        if (DownLoad.isRunning) {
            Message message = new Message();
            message.what = 1;
            DownLoad.handler.sendMessage(message);
        }
    }

    /**
     * Starts a new DownloadTask thread for the url and returns at once.
     */
    public final void download(String url) {
        new DownloadTask(this.context, url).start();
    }
}
