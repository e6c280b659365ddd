/*
 * Splash screen that runs full screen, keeps a config file on external storage in line with the
 * app version, and after three seconds posts launchTask on the main thread. onCreate parses
 * majorVersion and minorVersion from AppConfig.appVersionDate before any file work, because
 * checkVersionFile compares them with the version stored in the file. A missing file is created,
 * and an older one is deleted and rewritten, each time with a version line and a ServerUrl line.
 * Any exception during this file work is swallowed, so the delayed launch is always scheduled.
 */
package alretra.yt.yht.nygsmmx.UI;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 电子杂志程序启动加载
 */
public class ClientLoading extends Activity {
    // 定义动画对象
    private Animation animation;

    // 定义动画所改变的组件（此处是包含了背景图片全部组件的容器）
    private RelativeLayout loadingLayout;

    // 定义延迟对象
    private static Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.clientloading);      
        // The version string is read by fixed position: characters 0–1 are the major number and
        // 3–4 the minor, with one separator between, so "12.05" gives 12 and 5; a shorter or
        // non-numeric string throws here, outside the try.
        majorVersion=Integer.parseInt(AppConfig.appVersionDate.substring(0, 2));
        minorVersion=Integer.parseInt(AppConfig.appVersionDate.substring(3,5));
        //得到手机SD卡的位置
        try {
            String sdDir = AppConfig.sdcardRoot;
            File sdFile = new File(sdDir);
            if (!sdFile.exists() && !sdFile.isDirectory()) {
                if (sdFile.mkdirs()) {
                    System.out.println(" ok:创建文件夹成功！ ");
                } else {
                    System.out.println(" err:创建文件夹失败！ ");
                }
            }
            File cartoonConfigFile = new File(sdDir + AppConfig.cartoonConfigFile);
            // An existing file only goes through the version check; a missing one is created and
            // filled with the current version and the server address.
            if (cartoonConfigFile.exists()) {
                System.out.println("文件存在！");
                checkVersionFile();
            } else {
                System.out.println("文件不存在！创建！");
                cartoonConfigFile.createNewFile();
                FileWriter fwrite = new FileWriter(
                        sdDir + AppConfig.cartoonConfigFile);
                PrintWriter pWriter = new PrintWriter(fwrite);
                pWriter.println("version=" + AppConfig.appVersionDate);
               
                pWriter.println("ServerUrl=http://server.example:8090/app/npaper/message.action");
                fwrite.close();
            }
        }
        catch (Exception e) {
        }
        loadingLayout = (RelativeLayout) this.findViewById(R.id.clientload);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        animation.setDuration(1000);

        // 创建一个延迟对象，并在一定的延迟后启东线程
        handler = new Handler();
        // launchTask is a field initialised when the activity object is built, so it already
        // exists here; the Handler is created on the UI thread, so the runnable runs there 3000 ms
        // later.
        handler.postDelayed(launchTask, 3000);
    }

    private int majorVersion;
    private int minorVersion;
    // 定义延迟所执行的线程
    private Runnable launchTask = new StartMagazineRunnable(ClientLoading.this);
    private Runnable loadingTask = new OpenMagazineRunnable(ClientLoading.this);

    /**
     * Reads the whole file, and each line containing "version=" sets the stored numbers, so the
     * last such line wins.
     */
    private void checkVersionFile() {
        int majorVersionFile=0;
        int minorVersionFile=0;
        try {
            String sdDir = AppConfig.sdcardRoot;
            FileReader fread = new FileReader(sdDir + AppConfig.cartoonConfigFile);
            BufferedReader bufReader = new BufferedReader(fread);
            String strValue=new String();
            int versionIndex=0;
            while ((strValue = bufReader.readLine()) != null) {
                versionIndex=strValue.indexOf("version=");
                if(versionIndex!=-1){       
                    // Takes two digits starting 8 characters after the match and two starting 11
                    // after, so "version=12.05" yields 12 and 5; with no matching line both values
                    // stay 0.
                    majorVersionFile=Integer.parseInt(strValue.substring(versionIndex+8, versionIndex+10));
                    minorVersionFile=Integer.parseInt(strValue.substring(versionIndex+11, versionIndex+13));
                }

            }
            fread.close();
            // Rewrites only when the file is older, e.g. a file at 12.03 with the app at 12.05
            // triggers it, while 13.00 does not; a file with no version line (0.0) is rewritten
            // for any app version above 00.00.
            if((majorVersionFile<majorVersion)||(majorVersionFile==majorVersion&&minorVersionFile<minorVersion)){
                System.out.println("更新配置文件");
                File cartoonConfigFile = new File(sdDir + AppConfig.cartoonConfigFile);
                cartoonConfigFile.delete();
                //再次确认删除成功
                if(cartoonConfigFile.exists()){
                    System.out.println("文件未删除！");
                    return;
                }else{
                    System.out.println("更新配置文件！");
                    cartoonConfigFile.createNewFile();
                    FileWriter fwrite = new FileWriter(
                            sdDir + AppConfig.cartoonConfigFile);
                    PrintWriter pWriter = new PrintWriter(fwrite);
                    pWriter.println("version=" + AppConfig.appVersionDate);
                   
                    pWriter.println("ServerUrl=http://server.example:8090/app/npaper/message.action");
                    fwrite.close();
                }

                
            }else{
                return;
            }
        } catch (Exception e) {
            System.out.println("loading未能读取到文件！");
        }
        
    }

}
