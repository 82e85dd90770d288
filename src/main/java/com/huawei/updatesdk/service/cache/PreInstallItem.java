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

    /**
     * The first argument is the name and the second the package name.
     */
    public PreInstallItem(String str, String str2) {
        setPackageName(str2);
        setName(str);
    }

    @Override
    public int compare(PreInstallItem preInstallItem, PreInstallItem preInstallItem2) {
        return compareRank(preInstallItem, preInstallItem2);
    }

    /**
     * Returns 1 only when the first item has the higher rank, 0 for equal ranks or two unranked
     * items. An unranked first item gives -1.
     */
    public int compareRank(PreInstallItem preInstallItem, PreInstallItem preInstallItem2) {
        if (preInstallItem.isUnranked()) {
            return preInstallItem2.isUnranked() ? 0 : -1;
        }
        if (preInstallItem.getRank() > preInstallItem2.getRank()) {
            return 1;
        }
        return preInstallItem.getRank() == preInstallItem2.getRank() ? 0 : -1;
    }

    public InstallType getType() {
        return this.type;
    }

    /**
     * A rank of -1 marks an item as unranked, while the field itself starts at 0.
     */
    public boolean isUnranked() {
        return getRank() == -1;
    }

    public void setHidden(boolean z) {
        this.isHidden = z;
    }

    public void setIndex(int i) {
        this.index = i;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setPackageName(String str) {
        this.packageName = str;
    }

    public void setStatus(InstallStatus installStatus) {
        // The given status is stored after passing through StatusMapper.map.
        this.status = StatusMapper.map(installStatus);
    }

    public void setType(InstallType installType) {
        this.type = installType;
    }

    public int getRank() {
        return this.rank;
    }

    public void setRank(int i) {
        this.rank = i;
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
