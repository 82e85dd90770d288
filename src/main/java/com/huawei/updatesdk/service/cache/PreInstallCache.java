/*
 * Maps keys to PreInstallItem entries in a concurrent map, and every put goes through putItem.
 * putItem stamps each ranked item with the next value of the shared sequence counter and prefixes
 * the key of INSTALL items. getInstallItem always adds that prefix, whatever its second argument.
 */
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

    public PreInstallItem getInstallItem(String key, CacheKeyType cacheKeyType) {
        return super.get("pre_hispace_install_" + key);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public PreInstallItem put(String key, PreInstallItem item) {
        return putItem(key, item);
    }

    public PreInstallItem putItem(String key, PreInstallItem item) {
        if (item == null) {
            return null;
        }
        // Items with rank -1 keep it, and any other rank is replaced. Starting from sequence 0,
        // the second such put gives its item rank 2.
        if (-1 != item.getRank()) {
            int i = this.sequence + 1;
            this.sequence = i;
            item.setRank(i);
        }
        // Install entries are stored under a prefixed key
        if (item.getType() == InstallType.INSTALL) {
            key = "pre_hispace_install_" + key;
        }
        // Because the key is removed first, the put below normally returns null rather than the
        // item it replaced.
        super.remove(key);
        return super.put(key, item);
    }
}
