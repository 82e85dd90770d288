package com.huawei.updatesdk.service.cache;

/**
 * Where a pre-install item stands: not yet handled, being installed, installed, failed.
 */
public enum InstallStatus {
    NOT_HANDLER,
    INSTALLING,
    INSTALLED,
    FAILED
}
