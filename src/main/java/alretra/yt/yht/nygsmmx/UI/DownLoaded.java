/*
 * Finished-downloads screen backed by the static DownloadManager.finishedList and shown through
 * DownloadedListAdapter. Tapping a row opens its file: .dmag and .dcag files go to MagazineRead
 * with the path in the "filepath" extra, and everything else goes to FileOpener. If the file is
 * gone from storage, the row is removed from the list, the adapter refreshed and the matching
 * FinishTaskList rows deleted by URL. A long press records the position and installs the
 * context-menu listener.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.app.ListActivity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import alretra.yt.yht.db.DatabaseHelper;
import alretra.yt.yht.download.DownloadManager;

public class DownLoaded extends ListActivity implements
        android.widget.AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    DownloadedListAdapter adapter;

    private DownloadManager downloadManager;

    private DatabaseHelper dbHelper;

    private Button toDownloadButton;

    Button allButton;

    private static Handler handler;

    /**
     * Holds the same list object as DownloadManager.finishedList, so changes through either name
     * are seen by both.
     */
    private ArrayList downloadedList = DownloadManager.finishedList;

    private int selectedPosition;

    // 点击“全部”按钮时切换其背景
    static void updateButtonBackground(DownLoaded downLoaded, View view) {
        switch (view.getId()) {
            case R.id.allbtn:
                downLoaded.allButton.setBackgroundDrawable(downLoaded.getResources().getDrawable(R.drawable.button_down));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.downloaded);
        downloadManager = new DownloadManager(this);
        dbHelper = new DatabaseHelper(this);
        allButton = (Button) this.findViewById(R.id.allbtn);
        toDownloadButton = (Button) this.findViewById(R.id.todownload);
        allButton.setOnClickListener(new DownLoadedClickListener(
                        DownLoaded.this));
        toDownloadButton.setOnClickListener(new FinishClickListener(
                DownLoaded.this));
        ListView lv = (ListView) findViewById(android.R.id.list);

        // 准备要添加的数据条目
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        // 实例化一个适配器
        adapter = new DownloadedListAdapter(this);
        // 将ListView和数据适配器关联
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        lv.setOnItemLongClickListener(this);
        handler = new DownLoadedHandler(this);
    }

    @Override
    public void onItemClick(AdapterView<?> view, View source, int position,
            long id) {
        // The position is used directly as the index into finishedList, so the adapter must show
        // rows in the same order as that list; each entry must hold FilePath, FileName and
        // FileUrl, or toString throws.
        HashMap<String, Object> map = (HashMap<String, Object>) DownloadManager.finishedList
                .get(position);
        String fullPath = map.get("FilePath").toString() + "/"
                + map.get("FileName").toString();
        String fileUrl = map.get("FileUrl").toString();
        File f = new File(fullPath);
        if (f.exists()) {
            String fileName = f.getName();
            // Extension after the last '.', lowercased, e.g. "Issue.MP3" gives "mp3"; a name with
            // no dot gives the whole name, which falls through to "*".
            String end = fileName.substring(fileName.lastIndexOf(".") + 1,
                fileName.length()).toLowerCase();
            String type = "";
            if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
                    || end.equals("xmf") || end.equals("ogg")
                    || end.equals("wav")) {
                type = "audio";
            } else if (end.equals("3gp") || end.equals("mp4")) {
                type = "video";
            } else if (end.equals("jpg") || end.equals("gif")
                    || end.equals("png") || end.equals("jpeg")
                    || end.equals("bmp")) {
                type = "image";
            } else if (end.equals("apk")) {
                type = "application/vnd.android.package-archive";
            } else if (end.equals("dmag") || end.equals("dcag")) { // 专用杂志格式。
                type = "dmag";
            } else {
                type = "*";
            }

            // Only the dmag result changes the path taken here; every other type, including "*",
            // goes to FileOpener.
            if (!type.equals("dmag")) {
                FileOpener opener = new FileOpener(this);
                opener.openFile(f);
            } else {
                Intent mIntent = new Intent();
                mIntent.setClass(DownLoaded.this, MagazineRead.class);
                Bundle bd = new Bundle();
                bd.putString("filepath", fullPath);
                mIntent.putExtras(bd);
                startActivity(mIntent);
            }
        } else {
            Toast.makeText(DownLoaded.this, "此文件已被删除，请重新下载！",
                Toast.LENGTH_SHORT).show();
            // The entry is removed before notifyDataSetChanged so the list and the adapter stay in
            // step; the delete matches on FileUrl, so every finished row with that URL is removed,
            // not just this one.
            DownloadManager.finishedList.remove(position);
            adapter.notifyDataSetChanged();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql = "FileUrl = ?";
            db.delete("FinishTaskList", sql, new String[] { fileUrl });
            db.close();
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {
        // Stored before the context menu is built so that its listener can act on this row;
        // returning false lets the list go on to show the menu.
        this.selectedPosition = arg2;
        // 监听菜单项
        getListView().setOnCreateContextMenuListener(
                new DownLoadedContextMenuListener(DownLoaded.this));

        return false;
    }

}
