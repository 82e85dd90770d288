/*
 * Process-wide holder of device and performance snapshots and of the page names that
 * ActivityTracker shifts on each activity start. fillDeviceInfo, called from SdkRegister.init,
 * resets currentPage and reads screen, memory, storage, CPU, brightness and network values once
 * from PgyerSdk.sContext. The getters hand out the same mutable DeviceInfo and PerformanceInfo
 * objects on every call.
 */
package app.activity;

import app.core.DeviceUtils;
import app.core.PgyerSdk;
import app.util.NetworkUtils;
import app.model.DeviceInfo;
import app.model.PerformanceInfo;

public class AppInfoCollector {

    public DeviceInfo deviceInfo = new DeviceInfo();
    public PerformanceInfo performanceInfo = new PerformanceInfo();

    /**
     * toString() id of the most recently started activity; copied into currentPage on the next
     * start.
     */
    public String lastActivityName;
    public String currentPage;
    /**
     * Filled lazily by ActivityTracker from the first created activity while it is empty.
     */
    public String appToken;

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getLastActivityName() {
        return lastActivityName;
    }

    public void setLastActivityName(String lastActivityName) {
        this.lastActivityName = lastActivityName;
    }

    public PerformanceInfo getPerformanceInfo() {
        return performanceInfo;
    }

    /**
     * Created on the first getInstance call and kept for the process.
     */
    public static AppInfoCollector instance;

    public static AppInfoCollector getInstance() {
        if (instance == null) {
            synchronized (AppInfoCollector.class) {
                if (instance == null) {
                    instance = new AppInfoCollector();
                }
            }
        }
        return instance;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void fillDeviceInfo() {
        // Reset here so the first activity start finds no previous page and records a visit
        // without a page name.
        currentPage = "";
        deviceInfo.setScreenHeight(DeviceUtils.getDisplayMetrics(PgyerSdk.sContext).heightPixels);
        deviceInfo.setScreenWidth(DeviceUtils.getDisplayMetrics(PgyerSdk.sContext).widthPixels);
        deviceInfo.setDensity(DeviceUtils.getDisplayMetrics(PgyerSdk.sContext).density);

        performanceInfo.setMaxMemory(DeviceUtils.getMaxMemory(PgyerSdk.sContext));
        performanceInfo.setAvailableMemory(DeviceUtils.getFreeMemory());
        // Used memory is derived as total minus free; totals of 256 and 96 give 160.
        performanceInfo.setUsedMemory(DeviceUtils.getTotalMemory() - DeviceUtils.getFreeMemory());
        performanceInfo.setTotalMemory(DeviceUtils.getTotalMemory());
        performanceInfo.setTotalStorage(DeviceUtils.getTotalStorage());
        performanceInfo.setAvailableStorage(DeviceUtils.getAvailableStorage(PgyerSdk.sContext));
        performanceInfo.setCpuFrequency(DeviceUtils.getCpuFrequency());
        performanceInfo.setBrightness(DeviceUtils.getScreenBrightness(PgyerSdk.sContext));
        performanceInfo.setNetworkState(NetworkUtils.getNetworkState(PgyerSdk.sContext));
        performanceInfo.setNetworkSpeed(DeviceUtils.getNetworkSpeed(PgyerSdk.sContext));
        performanceInfo.setNetworkType(DeviceUtils.getNetworkType(PgyerSdk.sContext));
        performanceInfo.setPlatform("Android");
    }

}
