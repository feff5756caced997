/*
 * Finds junk in one recursive walk of external storage on a background thread: leftover
 * Android/data folders of packages that are no longer installed, non-empty per-app cache folders,
 * every file under DCIM/.thumbnails, and any .apk file. It then reads per-app system cache sizes
 * from StorageStatsManager. Each find is added to a list and a running byte total, then reported
 * through the optional observer. A stop flag ends the walk early, and the scan-finished flag and
 * the observer share this object's lock.
 */
package com.gallabex.cleaner.booster.junkclean;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import com.gallabex.cleaner.booster.model.ApkInfo;
import com.gallabex.cleaner.booster.model.SystemCacheInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 垃圾扫描：外部存储上的应用缓存、缩略图、残留目录、apk文件，以及有系统缓存的应用。
 * getAllRubbishFile 在工作线程上扫描，回调也在工作线程上。
 */
public class CacheCleanUtils {
    //有系统缓存的应用（缓存大于0），不为null
    public List<SystemCacheInfo> hasSystemCachepackages = new ArrayList<>();

    private Context mContext;
    /**
     * Volatile because the scan thread reads it while the UI thread sets or clears it. Each
     * notifier copies it into a local first, so a stopScan between the null check and the call
     * cannot cause a null dereference.
     */
    private volatile CacheChangeObservor mCacheChangeObservor;
    //扫描是否已结束
    private boolean mIsScanFinished = false;
    /**
     * Checked before each entry in scanDir and getDirSize, so stopScan takes effect within about
     * one file.
     */
    private volatile boolean mIsStop = false;
    //当前扫描的文件
    private volatile String mScanningFile = "";

    private File mDataDir;
    private File mThumbnailDir;
    /**
     * Filled at the start of each scan, before the walk, because scanDir needs it to tell leftover
     * folders apart from the folders of installed packages.
     */
    private Set<String> mInstalledPackages;

    //应用缓存目录 Android/data/<包名>/cache
    private List<File> mAllCacheDir = new ArrayList<>();
    //缩略图文件
    private List<File> mAllThumbnail = new ArrayList<>();
    //已卸载应用的残留目录 Android/data/<包名>
    private List<File> mAllUnusedDir = new ArrayList<>();
    //apk文件
    private List<ApkInfo> mAllUnusedApk = new ArrayList<>();

    /**
     * These totals are added to only from the thread running the scan; volatile lets another
     * thread read a recent value while the scan runs.
     */
    private volatile long mCacheSize = 0;
    private volatile long mThumbnailSize = 0;
    private volatile long mResidualSize = 0;
    private volatile long mApkSize = 0;
    private volatile long mSysCacheSize = 0;

    public CacheCleanUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 开始扫描。观察者可以在之后设置：之前的进度回调会丢失，但 scanFinish 一定回调一次。
     */
    public void getAllRubbishFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Rebuilt on every call, so a new scan sees packages installed or removed since
                // the last one.
                mInstalledPackages = new HashSet<>();
                for (PackageInfo info : ApkUtils.getAllInstalledApk(mContext)) {
                    mInstalledPackages.add(info.packageName);
                }
                File root = Environment.getExternalStorageDirectory();
                mDataDir = new File(root, "Android/data");
                mThumbnailDir = new File(root, "DCIM/.thumbnails");
                scanDir(root);
                // Stopping during the walk returns here without a scanFinish, so an observer must
                // not wait for one after stopScan.
                if (mIsStop) {
                    return;
                }
                getAllCache();
                // System cache sizes arrive all at once, so observers hear one cacheChange for
                // them, and only if some package has cache.
                if (mSysCacheSize > 0) {
                    notifyCacheChange();
                }
                // getAllCache does not look at the stop flag, so the flag is checked again before
                // the single scanFinish.
                if (!mIsStop) {
                    notifyScanFinish();
                }
            }
        }).start();
    }

    private void scanDir(File dir) {
        // listFiles returns null for a folder that cannot be read or for a non-directory, and that
        // case is treated as empty.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (mIsStop) {
                return;
            }
            onScanningFile(file);
            if (file.isDirectory()) {
                // A direct child of Android/data whose name matches no installed package counts
                // whole as residue. It is not walked further, so any cache folders or apks inside
                // it are not counted a second time.
                if (dir.equals(mDataDir) && !mInstalledPackages.contains(file.getName())) {
                    // 已卸载应用留下的目录
                    mAllUnusedDir.add(file);
                    mResidualSize += getDirSize(file);
                    notifyCacheChange();
                } else if (mDataDir.equals(dir.getParentFile()) && file.getName().equals("cache")) {
                    long size = getDirSize(file);
                    if (size > 0) {
                        mAllCacheDir.add(file);
                        mCacheSize += size;
                        notifyCacheChange();
                    }
                } else if (file.equals(mThumbnailDir)) {
                    addThumbnails(file);
                } else {
                    scanDir(file);
                }
            } else if (file.getName().toLowerCase(Locale.US).endsWith(".apk")) {
                addApk(file);
            }
        }
    }

    private void addThumbnails(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            onScanningFile(file);
            if (file.isDirectory()) {
                addThumbnails(file);
            } else {
                mAllThumbnail.add(file);
                mThumbnailSize += file.length();
                notifyCacheChange();
            }
        }
    }

    private void addApk(File file) {
        PackageManager pm = mContext.getPackageManager();
        ApkInfo info = new ApkInfo();
        info.apkPath = file.getAbsolutePath();
        info.size = file.length();
        info.isSelected = true;
        PackageInfo packageInfo = null;
        try {
            // Parse errors are caught so that one broken archive does not end the walk; either a
            // null result or an exception marks the apk as damaged below.
            packageInfo = pm.getPackageArchiveInfo(info.apkPath, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            // 不设置路径就读不到安装包里的名称和图标
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            appInfo.sourceDir = info.apkPath;
            appInfo.publicSourceDir = info.apkPath;
            info.packageName = packageInfo.packageName;
            info.appName = appInfo.loadLabel(pm).toString();
            info.icon = appInfo.loadIcon(pm);
        } else {
            info.isDamaged = true;
            info.appName = file.getName();
        }
        mAllUnusedApk.add(info);
        mApkSize += info.size;
        notifyCacheChange();
    }

    //目录大小，同时报告扫描的文件
    private long getDirSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            // When stopped, this returns the size counted so far, and the caller still adds it to
            // its total.
            if (mIsStop) {
                break;
            }
            onScanningFile(file);
            if (file.isDirectory()) {
                size += getDirSize(file);
            } else {
                size += file.length();
            }
        }
        return size;
    }

    private void onScanningFile(File file) {
        // Set before the file is classified, so getScanningFile shows the entry being looked at,
        // including entries inside folders that are being sized.
        mScanningFile = file.getAbsolutePath();
        CacheChangeObservor observor = mCacheChangeObservor;
        if (observor != null) {
            observor.scanningFileChange();
        }
    }

    private void notifyCacheChange() {
        CacheChangeObservor observor = mCacheChangeObservor;
        if (observor != null) {
            observor.cacheChange();
        }
    }

    private void notifyScanFinish() {
        CacheChangeObservor observor;
        // The flag and the observer change together under the same lock as setCacheChangeObservor.
        // An observer set before this block is read here; one set after it sees the flag as true
        // and is called by the setter. Either way, each observer gets scanFinish once.
        synchronized (this) {
            mIsScanFinished = true;
            observor = mCacheChangeObservor;
        }
        if (observor != null) {
            observor.scanFinish();
        }
    }

    /**
     * 扫描有系统缓存的应用（API 26及以上），在调用线程上同步执行，重新填充 hasSystemCachepackages
     */
    public void getAllCache() {
        // Results go into a local list and replace the public list only after every package has
        // been queried.
        List<SystemCacheInfo> list = new ArrayList<>();
        long total = 0;
        // Below API 26 nothing is queried, so the list ends up empty and the system cache total
        // becomes 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager pm = mContext.getPackageManager();
            StorageStatsManager statsManager = (StorageStatsManager) mContext.getSystemService(Context.STORAGE_STATS_SERVICE);
            for (ApplicationInfo appInfo : pm.getInstalledApplications(0)) {
                try {
                    // UUID_DEFAULT is the primary internal storage volume; stats are asked for the
                    // calling user only.
                    StorageStats stats = statsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, appInfo.packageName, Process.myUserHandle());
                    long cacheSize = stats.getCacheBytes();
                    if (cacheSize > 0) {
                        SystemCacheInfo info = new SystemCacheInfo();
                        info.packageName = appInfo.packageName;
                        info.applicationname = appInfo.loadLabel(pm).toString();
                        info.icon = appInfo.loadIcon(pm);
                        info.systemcachesize = cacheSize;
                        list.add(info);
                        total += cacheSize;
                    }
                } catch (Exception e) {
                    // 没有使用情况访问权限或找不到包
                }
            }
        }
        hasSystemCachepackages.clear();
        hasSystemCachepackages.addAll(list);
        mSysCacheSize = total;
    }

    /**
     * 扫描已结束时立即回调 scanFinish
     */
    public void setCacheChangeObservor(CacheChangeObservor observor) {
        boolean finished;
        synchronized (this) {
            mCacheChangeObservor = observor;
            finished = mIsScanFinished;
        }
        if (finished && observor != null) {
            observor.scanFinish();
        }
    }

    /**
     * 停止扫描，之后不再回调
     */
    public synchronized void stopScan() {
        mIsStop = true;
        mCacheChangeObservor = null;
    }

    //扫描到的垃圾总大小
    public long getCurrentCacheSize() {
        // Sum of the five totals, e.g. 10 MB cache + 2 MB thumbnails + 0 residue + 5 MB apks + 3
        // MB system cache = 20 MB.
        return mCacheSize + mThumbnailSize + mResidualSize + mApkSize + mSysCacheSize;
    }

    public String getScanningFile() {
        return mScanningFile;
    }

    /**
     * Returns the live list, which the scan thread keeps adding to until scanFinish.
     */
    public List<File> getAllCacheDir() {
        return mAllCacheDir;
    }

    public long getCacheSize() {
        return mCacheSize;
    }

    public List<File> getAllThumbnail() {
        return mAllThumbnail;
    }

    public long getThumbnailSize() {
        return mThumbnailSize;
    }

    public List<File> getAllUnusedDir() {
        return mAllUnusedDir;
    }

    public long getResidualSize() {
        return mResidualSize;
    }

    public List<ApkInfo> getAllUnusedApk() {
        return mAllUnusedApk;
    }

    public long getSysCacheSize() {
        return mSysCacheSize;
    }

    public interface CacheChangeObservor {
        //找到的垃圾变大
        void cacheChange();

        //扫描的文件变化
        void scanningFileChange();

        //扫描结束，只回调一次
        void scanFinish();
    }
}
