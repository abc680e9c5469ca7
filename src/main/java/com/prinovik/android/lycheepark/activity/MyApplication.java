/*
 * Process-wide application object: it sets up the Baidu map SDK, the download directory, the app
 * version string, the Tencent sharing instance, the image loader and a device-id file, and it
 * installs a crash handler that writes the stack trace to a log file and then kills the process.
 * It keeps a list that screens add themselves to, and it exposes the logged-in user and the saved
 * credentials, both read from SharedPrefUtil on every call rather than held in fields. onCreate
 * sets instance, and its order matters: the image loader must be set up before createIMEI, which
 * asks it for its disk cache directory.
 */
package com.prinovik.android.lycheepark.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.prinovik.android.lycheepark.entity.AccountInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheepark.util.FileHelper;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheepark.util.Util;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MyApplication extends Application {

    private static MyApplication instance;
    private List<Activity> activityList;
    private Tencent mTencent;
    private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    public String go_url;//跳转url
    public int go_type = -1;//跳转类型

    /**
     * instance is assigned in onCreate, so once the application has started this returns the
     * framework-created object.
     */
    public static synchronized MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    private BMapManager mapManager;

    public BMapManager getMapManager() {
        // Created on the first call and reused afterwards.
        return mapManager != null ? mapManager : (mapManager = new BMapManager(this));
    }

    public Tencent getTencent() {
        return mTencent;
    }

    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }

    public AccountInfo getAccountInfo() {
        return SharedPrefUtil.getAccountInfo(this.getApplicationContext());
    }

    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }

    /**
     * Read from SharedPrefUtil on each call, so a user stored by SharedPrefUtil.setUserInfo is
     * visible at once.
     */
    public UserInfo getMe() {
        return SharedPrefUtil.getUserInfo(this.getApplicationContext());
    }

    public void addActivity(Activity act) {
        activityList.add(act);
    }

    /**
     * Removes at most one entry, the first match, and then stops.
     */
    public void removeActivity(ComponentName act) {
        for (int i = 0; i < activityList.size(); i++) {
            if (activityList.get(i).getComponentName() == act) {
                activityList.remove(i);
                break;
            }
        }
    }

    public List<Activity> getActivityList() {
        return activityList;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        activityList = new ArrayList<Activity>();
        SDKInitializer.initialize(this);
        FileHelper.createDownloadDir();
        try {
			// If the package lookup fails, AppConfig.version keeps whatever value it had.
			AppConfig.version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e){
		}
        try {
            //qq分享
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        } catch (Exception e) {
        }

        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this.getApplicationContext());
        // Must come before createIMEI, which reads the loader's disk cache directory.
        ImageLoader.getInstance().init(config);
        createIMEI();
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
    }

    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            try {
                Writer result = new StringWriter();
                PrintWriter printWriter = new PrintWriter(result);
                StackTraceElement[] trace = ex.getStackTrace();
                // Three extra frames (device model, Android release, build fingerprint), each with
                // line -1, so they print at the end of the trace.
                StackTraceElement[] trace2 = new StackTraceElement[trace.length + 3];
                System.arraycopy(trace, 0, trace2, 0, trace.length);
                trace2[trace.length + 0] = new StackTraceElement("Android", "model", Build.MODEL, -1);
                trace2[trace.length + 1] = new StackTraceElement("Android", "version", Build.VERSION.RELEASE, -1);
                trace2[trace.length + 2] = new StackTraceElement("Android", "finger_print", Build.FINGERPRINT, -1);
                ex.setStackTrace(trace2);
                ex.printStackTrace(printWriter);
                String stacktrace = result.toString();
                File file = new File(FileHelper.DOWNLOAD_DIR, "log.txt");
                if (!file.exists()) {
                    file.createNewFile();
                } else {
                    // An existing log.txt is deleted and recreated, so the file holds only the
                    // latest crash even though it is opened in append mode.
                    file.delete();
                    file.createNewFile();
                }

                FileOutputStream fos = new FileOutputStream(file, true);
                fos.write(("\r\n" + Util.getStringDate() + "\r\n" + stacktrace).getBytes("utf-8"));
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not writing the log succeeded, so the process always ends after
                // an uncaught exception.
                android.os.Process.killProcess(android.os.Process.myPid());
            }

        }
    };

    /**
     * Writes a random UUID into appCache in the image loader's disk cache directory only when that
     * file does not exist yet, so the same id is kept across launches until the file is removed.
     */
    private void createIMEI() {
		String filePath = ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath();
        File file = new File(filePath, "appCache");
        FileOutputStream fileOutputStream = null;
        if (!file.exists()) {
            try {
                file.createNewFile();
                fileOutputStream = new FileOutputStream(file, false);
                UUID uuid = UUID.randomUUID();
                fileOutputStream.write(uuid.toString().getBytes());
                fileOutputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
