package com.huawei.updatesdk.service.cache;

import java.util.concurrent.ConcurrentHashMap;

public class PreInstallCache extends ConcurrentHashMap<String, PreInstallItem> {
    public int sequence = 0;

    public enum CacheKeyType {
        INSTALL_TYPE
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * Reads the same prefixed key that putItem uses for INSTALL entries.
     */
    public PreInstallItem getInstallItem(String str, CacheKeyType cacheKeyType) {
        return (PreInstallItem) super.get("pre_hispace_install_" + str);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public PreInstallItem put(String str, PreInstallItem preInstallItem) {
        // Routes every put through putItem so that ranking and key prefixing always apply.
        return putItem(str, preInstallItem);
    }

    public PreInstallItem putItem(String str, PreInstallItem preInstallItem) {
        // A null item is not stored and returns null instead of throwing.
        if (preInstallItem == null) {
            return null;
        }
        // Any rank except -1 is replaced by the next sequence value, for example 1 and then 2 on a
        // fresh cache.
        if (-1 != preInstallItem.getRank()) {
            int i = this.sequence + 1;
            this.sequence = i;
            preInstallItem.setRank(i);
        }
        // Install entries are stored under a prefixed key
        if (preInstallItem.getType() == InstallType.INSTALL) {
            str = "pre_hispace_install_" + str;
        }
        super.remove(str);
        return (PreInstallItem) super.put(str, preInstallItem);
    }
}
