/*
 * Carries the update-check reply as two collections of ApkUpgradeInfo on top of ResponseBean.
 */
package update.request;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import java.util.ArrayList;
import java.util.List;

import com.huawei.updatesdk.response.result.ResponseBean;

public class UpgradeResponse extends ResponseBean {
    public ArrayList<ApkUpgradeInfo> upgradeInfos;
    public List<ApkUpgradeInfo> upgradeInfoItems;
}
