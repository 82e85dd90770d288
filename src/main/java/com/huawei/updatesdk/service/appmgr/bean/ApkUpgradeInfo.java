package com.huawei.updatesdk.service.appmgr.bean;

import bean.BaseBean;

import java.io.Serializable;

/**
 * One newer version of a package, as the store server answers it.
 */
public class ApkUpgradeInfo extends BaseBean implements Serializable {
    public String packageName;
    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public long size;
    public String sha256;
}
