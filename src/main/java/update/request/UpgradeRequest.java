/*
 * Builds a "client.updateCheck" request, version "1.2", that describes the device and a list of
 * installed packages. The constructor fills the device, locale, network, user and signing fields
 * from helper singletons and creates an HttpClient. buildFromPackages then wraps each PackageInfo
 * in a LocalPackageInfo inside a PackageList. Each LocalPackageInfo records version data, app
 * category, a SHA-256 of the first signature and a SHA-256 of the APK file, caching the file hash
 * in CacheStore per package name.
 */
package update.request;

import app.util.PgyerLogger;

import app.common.AppVersionUtil;
import app.common.HashDigest;
import crypto.FileHasher;
import crypto.HashUtils;

import util.DeviceInfoHelper;
import util.HttpClient;

import app.environment.AppEnvironment;

import bean.BaseBean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.updatesdk.service.flags.HwFlags;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import packages.HwPackageManager;

import common.BaseRequest;
import common.CacheStore;

public class UpgradeRequest extends BaseRequest {
    public String deviceType;
    public String imei;
    public String language;
    public String model;
    public String packageName;
    public String romVersion;
    public String userId;
    public String versionName;
    public int protocolVersion = 1;
    public int signType;
    /**
     * Stays 0 unless changed; forPackage sets it to 1.
     */
    public int checkType = 0;
    public int networkType = 0;
    public int upgradeFlag = 0;
    public int retryCount = 0;
    public int channel = 0;
    public int hwSystemFlag;
    public int density;
    /**
     * Null until setPackageList; buildFromPackages always sets it.
     */
    public PackageList packageList;
    public String oaid;
    public HttpClient httpClient;

    /**
     * One entry per checked package; all hashing and cache work happens in the constructor.
     */
    public static class LocalPackageInfo extends BaseBean {
        public String fileHash;
        public int hwFlag;
        public String packageName;
        public String signatureHash;
        public int targetSdkVersion;
        public int versionCode;
        public String versionName;
        public int appType;

        public LocalPackageInfo(PackageInfo packageInfo) {
            this.packageName = packageInfo.packageName;
            this.versionCode = packageInfo.versionCode;
            // A null versionName becomes the literal text "null", not a Java null.
            this.versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
            this.targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
            // Holds 0, 1 or 2 as decided by getAppCategory.
            this.appType = UpgradeRequest.getAppType(packageInfo);
            this.hwFlag = HwFlags.getHwFlags(this.packageName);
            Signature[] signatures = packageInfo.signatures;
            // Only the first signature is hashed; without signatures, as in forPackage's
            // placeholder, signatureHash stays null.
            if (signatures != null) {
                // toCharsString yields the signature as hex, so it is decoded back to raw bytes
                // before hashing, then the digest is hex-encoded.
                byte[] signatureBytes = HashUtils.fromHex(signatures[0].toCharsString());
                this.signatureHash = HashUtils.toHex(new HashDigest("SHA-256").computeDigest(signatureBytes));
            }
            // Cache keys are a prefix plus the package name, e.g. "packagekeya.b" and
            // "fileshakeya.b".
            String packageKey = "packagekey" + this.packageName;
            String fileShaKey = "fileshakey" + this.packageName;
            // With no APK path, which includes forPackage's placeholder, both cache entries are
            // dropped so a later real entry must recompute.
            if (TextUtils.isEmpty(packageInfo.applicationInfo.sourceDir)) {
                this.fileHash = null;
                CacheStore.getInstance().remove(packageKey);
                CacheStore.getInstance().remove(fileShaKey);
                return;
            }
            // The cached package stamp tells whether the cached file hash is still valid
            StringBuilder sb = new StringBuilder();
            // The stamp joins lastUpdateTime, versionCode and package name with no separator, e.g.
            // 1000, 5, "a.b" gives "10005a.b".
            sb.append(packageInfo.lastUpdateTime);
            sb.append(packageInfo.versionCode);
            sb.append(this.packageName);
            // Any mismatch with the stored stamp counts as a change, and the new stamp is stored
            // at once.
            boolean changed = !TextUtils.equals(sb.toString(), CacheStore.getInstance().getString(packageKey));
            if (changed) {
                CacheStore.getInstance().putString(packageKey, sb.toString());
            }
            String fileSha = CacheStore.getInstance().getString(fileShaKey);
            // The whole APK is read and rehashed only when no hash is cached or the stamp changed;
            // otherwise the cached hash is reused.
            if (TextUtils.isEmpty(fileSha) || changed) {
                fileSha = FileHasher.hash(packageInfo.applicationInfo.sourceDir, "SHA-256");
                CacheStore.getInstance().putString(fileShaKey, fileSha);
            }
            this.fileHash = fileSha;
        }
    }

    /**
     * Holds the list by reference, so buildFromPackages can attach the list first and fill it
     * afterwards.
     */
    public static class PackageList extends BaseBean {
        public List<LocalPackageInfo> packageInfos;

        public void setPackageInfos(List<LocalPackageInfo> packageInfos) {
            this.packageInfos = packageInfos;
        }
    }

    public static int getAppType(PackageInfo packageInfo) {
        return getAppCategory(packageInfo);
    }

    /**
     * The placeholder has version "1.0", code 1, target SDK 19, no flags, signatures or APK path,
     * so it yields appType 0 and null hashes and clears this package's cache entries.
     */
    public static UpgradeRequest forPackage(String packageName) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.versionName = "1.0";
        packageInfo.versionCode = 1;
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.targetSdkVersion = 19;
        packageInfo.applicationInfo = applicationInfo;
        ArrayList<PackageInfo> packages = new ArrayList<>();
        packages.add(packageInfo);
        UpgradeRequest request = buildFromPackages(packages);
        // Set after building, since the constructor leaves checkType at 0.
        request.setCheckType(1);
        return request;
    }

    /**
     * Adds one entry per input in input order; an empty list gives an empty packageInfos, while a
     * null list throws on iteration.
     */
    public static UpgradeRequest buildFromPackages(List<PackageInfo> packages) {
        UpgradeRequest upgradeRequest = new UpgradeRequest();
        PackageList packageList = new PackageList();
        upgradeRequest.setPackageList(packageList);
        List<LocalPackageInfo> packageInfos = new ArrayList<>();
        packageList.setPackageInfos(packageInfos);
        for (PackageInfo packageInfo : packages) {
            packageInfos.add(new LocalPackageInfo(packageInfo));
        }
        return upgradeRequest;
    }

    // 0: not a system app, 1: Huawei system app, 2: other system app
    public static int getAppCategory(PackageInfo packageInfo) {
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        // Without FLAG_SYSTEM the app is category 0 whatever its Huawei flags say.
        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return 0;
        }
        return isHwSystemApp(applicationInfo) ? 1 : 2;
    }

    // Checks the Huawei specific flag either in the regular flags or in the hidden hwflags field
    public static boolean isHwSystemApp(ApplicationInfo applicationInfo) {
        Field hwFlagsField;
        int flags = applicationInfo.flags;
        Integer hwFlagValue = HwFlags.getSystemAppFlag();
        // First test: a non-null mask from HwFlags checked against the standard flags.
        if (hwFlagValue != null && (hwFlagValue.intValue() & flags) != 0) {
            return true;
        }
        // Fallback reads the reflected int field and tests bit 0x2000000.
        if ((hwFlagsField = HwFlags.getHwFlagsField()) != null) {
            try {
                return (hwFlagsField.getInt(applicationInfo) & 33554432) != 0;
            } catch (IllegalAccessException | IllegalArgumentException e) {
                PgyerLogger.logError("UpgradeRequest", "can not get hwflags" + e.toString());
                return false;
            }
        }
        return false;
    }

    /**
     * Every construction, including each forPackage call, queries all the singletons again;
     * AppEnvironment must already hold an app context.
     */
    public UpgradeRequest() {
        Context appContext = AppEnvironment.getInstance().getAppContext();
        setMethod("client.updateCheck");
        setVersion("1.2");
        setDeviceType(DeviceInfoHelper.getDeviceType());
        setLocale(DeviceInfoHelper.getLocale());
        setImei(DeviceInfoHelper.getImei(appContext));
        setLanguage(DeviceInfoHelper.getLanguage());
        setModel(Build.MODEL);
        setRomVersion(DeviceInfoHelper.getRomVersion(appContext));
        setDensity(DeviceInfoHelper.getDensity(appContext));
        // Stored as 1 or 0 rather than a boolean.
        setHwSystemFlag(DeviceInfoHelper.isHwSystem(appContext) ? 1 : 0);
        setVersionName(AppVersionUtil.getVersionName(appContext));
        // The hosting app's own package name, not that of any checked package.
        setPackageName(AppEnvironment.getInstance().getAppContext().getPackageName());
        setUpgradeFlag(HwPackageManager.getInstance().getUpgradeFlag());
        setUserId(CacheStore.getInstance().getUserId());
        setNetworkType(DeviceInfoHelper.getInstance().getNetworkType());
        setSignType(DeviceInfoHelper.getInstance().getSignType());
        this.httpClient = new HttpClient.Builder(appContext).setEnabled(true).build();
        setOaid(DeviceInfoHelper.getOaid(appContext));
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setPackageList(PackageList packageList) {
        this.packageList = packageList;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setHwSystemFlag(int hwSystemFlag) {
        this.hwSystemFlag = hwSystemFlag;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setUpgradeFlag(int upgradeFlag) {
        this.upgradeFlag = upgradeFlag;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
