/*
 * Describes one pre-install entry and orders entries by rank, with -1 marking an unranked item.
 * New items start with rank 0, index -1, status NOT_HANDLER and type INSTALL, so PreInstallCache
 * ranks them when they are stored.
 */
package com.huawei.updatesdk.service.cache;

import java.io.Serializable;
import java.util.Comparator;

import status.StatusMapper;

public class PreInstallItem implements Comparator<PreInstallItem>, Serializable {
    public int index = -1;
    public boolean isHidden = false;
    public String name;
    public String packageName;
    public int rank;
    public InstallStatus status = InstallStatus.NOT_HANDLER;
    public InstallType type = InstallType.INSTALL;

    public PreInstallItem() {
    }

    public PreInstallItem(String name, String packageName) {
        setPackageName(packageName);
        setName(name);
    }

    @Override
    public int compare(PreInstallItem first, PreInstallItem second) {
        return compareRank(first, second);
    }

    /**
     * Returns 1 only when the first item has the higher rank, 0 for equal ranks or two unranked
     * items. An unranked first item gives -1.
     */
    public int compareRank(PreInstallItem first, PreInstallItem second) {
        if (first.isUnranked()) {
            return second.isUnranked() ? 0 : -1;
        }
        // With ranks 5 and 3 this gives 1, and with 3 and 5 it gives -1. A ranked first item
        // against an unranked second gives 1 whenever its rank is above -1.
        if (first.getRank() > second.getRank()) {
            return 1;
        }
        return first.getRank() == second.getRank() ? 0 : -1;
    }

    public InstallType getType() {
        return this.type;
    }

    public boolean isUnranked() {
        return getRank() == -1;
    }

    public void setHidden(boolean hidden) {
        this.isHidden = hidden;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStatus(InstallStatus installStatus) {
        // The field holds whatever StatusMapper.map returns for the argument, not the argument
        // itself.
        this.status = StatusMapper.map(installStatus);
    }

    public void setType(InstallType installType) {
        this.type = installType;
    }

    public int getRank() {
        return this.rank;
    }

    /**
     * A rank other than -1 set here is overwritten when the item is later stored through
     * PreInstallCache.putItem.
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getIndex() {
        return this.index;
    }

    public String getName() {
        return this.name;
    }

    public String getPackageName() {
        return this.packageName;
    }
}
