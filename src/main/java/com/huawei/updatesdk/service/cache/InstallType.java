package com.huawei.updatesdk.service.cache;

/**
 * What a pre-install item asks for. PreInstallCache keys INSTALL items with its prefix.
 */
public enum InstallType {
    INSTALL,
    UNINSTALL
}
