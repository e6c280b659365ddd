/*
 * Download manager screen that lists unfinished tasks through DownloadAdapter. isRunning and
 * handler are static, so code outside this class can tell whether the screen is open and post to
 * it. onCreate sets both, and onDestroy clears only isRunning. A long press records the row and
 * installs the context-menu listener. onContextItemSelected then asks for confirmation before
 * deleting or restarting, leaving the action itself to the dialog listeners, each of which
 * receives this activity.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import alretra.yt.yht.download.DownloadManager;

public class DownLoad extends ListActivity implements
        android.widget.AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    DownloadManager downloadManager;

    DownloadAdapter adapter;

    private Button backButton;

    private Button toDownloadedButton;

    int selectedPosition;

    // 标记是否处在下载管理界面
    public static boolean isRunning = false;

    public static Handler handler;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else {
            if ((this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
            }
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        item.getMenuInfo();
        // The two item checks are independent, and both fall through to the superclass call; the
        // dialogs only show, and nothing is deleted or restarted until a button is pressed.
        if (item.getItemId() == R.id.del) {

            new AlertDialog.Builder(this).setTitle("注意")
            .setMessage("确定删除？")
            .setPositiveButton("确定", new StartDownloadClickListener(this))
            .setNegativeButton("取消", new NoopDownLoadClickListener(this))
            .show();
        }

        if (item.getItemId() == R.id.res) {
            new AlertDialog.Builder(this).setTitle("注意").setMessage("确定重新下载？")
            .setPositiveButton("确定", new DownloadActionClickListener(this))
            .setNegativeButton("取消", new NoopDialogClickListener(this))
            .show();
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.download);

        isRunning = true;

        downloadManager = new DownloadManager(this);

        toDownloadedButton = (Button) this.findViewById(R.id.todownloaded);

        toDownloadedButton.setOnClickListener(new OpenDownLoadedListener(this));
        backButton = (Button) this.findViewById(R.id.downloadback);

        backButton.setOnClickListener(new DownLoadCloseListener(this));

        ListView lv = (ListView) findViewById(android.R.id.list);

        // 准备要添加的数据条目
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        // 实例化一个适配器
        adapter = new DownloadAdapter(this);
        // 将ListView和数据适配器关联
        lv.setAdapter(adapter);
        // Only the long-click listener is registered on the list, so a plain tap does not reach
        // onItemClick.
        lv.setOnItemLongClickListener(this);

        handler = new DownLoadHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false; // 标记下载管理界面处在停止状态

        System.out.println("this is Destroy");

    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {

        System.out.println("click this item!");

    }

    @Override
    public boolean onItemLongClick(AdapterView arg0, View arg1, int arg2,
            long arg3) {
        // The menu and dialog listeners read selectedPosition later, so it must be stored before
        // the menu appears; returning false leaves the press unconsumed, so the list goes on to
        // open the context menu with the listener just installed.
        this.selectedPosition = arg2;

        // 监听菜单项
        getListView().setOnCreateContextMenuListener(new DownLoadContextMenuListener(this));

        return false;
    }

}
