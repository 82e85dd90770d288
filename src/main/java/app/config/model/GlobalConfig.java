/*
 * Mutable bag of device, build and environment values, shared process-wide through ConfigManager's
 * single instance, with plain getters and setters over public fields. Two reads are derived rather
 * than stored: getRetryBackoff doubles retryCount, and getEffectiveId picks between two id fields.
 * No setter exists for retryCount, cacheEnabled, extraTag or extraInfo, so only direct field
 * writes change them.
 */
package app.config.model;

import android.content.Context;
import android.text.TextUtils;

/**
 * Device and environment metadata.
 */
public class GlobalConfig {
    /**
     * Null until setContext is called; GlobalSettings.getContext passes it through unchanged.
     */
    public Context context;

    public String hardwareId;
    public String deviceType;
    public String osVersion;
    public String manufacturer;
    public String brand;
    public String romVersion;

    public String appVersion;
    public String sdkVersion;

    public String country;

    public String clientId;
    public String oaid;
    public String overrideId;
    public String rootUrl;

    /**
     * Default 5, which makes getRetryBackoff return 10.
     */
    public int retryCount = 5;
    public boolean cacheEnabled = true;

    public String extraTag = "";
    public String extraInfo = "";

    public String getHardwareId() {
        return hardwareId;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * Derived on each call as twice retryCount; for example, 5 gives 10. A retryCount above half
     * of Integer.MAX_VALUE overflows int and wraps to a negative value.
     */
    public int getRetryBackoff() {
        return retryCount * 2;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getCountry() {
        return country;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOverrideId(String overrideId) {
        this.overrideId = overrideId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getClientId() {
        return clientId;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either kind of override falls back to
     * oaid; for example, overrideId "" with oaid "abc" gives "abc". A non-empty override always
     * wins, even when oaid is set.
     */
    public String getEffectiveId() {
        return TextUtils.isEmpty(overrideId) ? oaid : overrideId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public String getRootUrl() {
        return rootUrl;
    }
}
