package status;

import com.huawei.updatesdk.service.cache.InstallStatus;

public class StatusMapper {
    /**
     * A status not yet known reads as NOT_HANDLER.
     */
    public static InstallStatus map(InstallStatus status) {
        return status == null ? InstallStatus.NOT_HANDLER : status;
    }
}
