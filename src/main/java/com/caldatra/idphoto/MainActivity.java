/*
 * Home screen that lists preset ID-photo sizes in a two-column grid and checks for app updates.
 * onCreate fills photoTypes with eighteen entries, hands them to typeAdapter and starts two update
 * checks through PgyerSdk. Whichever check reports a version first stores it in updateInfo and
 * shows an UpdateDialog, unless that version was marked as ignored. Cancelling the dialog offers
 * to ignore that version.
 */
package com.caldatra.idphoto;

import app.common.IgnoreUpdateDialog;
import app.common.UpdateIgnoreStore;
import app.common.UpdateDialog;
import app.common.UpdateDialogListener;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldatra.idphoto.adapter.PhotoType;
import com.caldatra.idphoto.adapter.TypeAdapter;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;

import app.core.PgyerSdk;

import app.callback.CheckListener;
import app.callback.CheckCallback;

import app.model.CheckSoftModel;

public class MainActivity extends ActionBarActivity {
    public RecyclerView rvTypes;
    /**
     * Null until the first update result arrives; once set, later results from either check are
     * dropped.
     */
    public CheckSoftModel updateInfo;
    public TypeAdapter typeAdapter = new TypeAdapter();
    public ArrayList<PhotoType> photoTypes = new ArrayList<>();

    /**
     * Starts a silent check and a regular check that share the same handling. The updateInfo guard
     * lets at most one dialog appear per activity instance. Failures and status messages are
     * ignored.
     */
    public final void fetchUpdateInfo() {
        PgyerSdk.checkUpdateSilent(this, new CheckListener() {
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onUpdateFound(CheckSoftModel info) {
                if (MainActivity.this.updateInfo != null) {
                    return;
                }
                MainActivity.this.updateInfo = info;
                MainActivity.this.showUpdateDialog(MainActivity.this.updateInfo);
            }

            @Override
            public void onStatus(String status) {
            }
        });
        PgyerSdk.checkUpdate(this, new CheckCallback() {
            @Override
            public void onError(String msg) {
            }

            @Override
            public void onSuccess(CheckSoftModel info) {
                if (MainActivity.this.updateInfo != null) {
                    return;
                }
                MainActivity.this.updateInfo = info;
                MainActivity.this.showUpdateDialog(MainActivity.this.updateInfo);
            }
        });
    }

    public final void showUpdateDialog(final CheckSoftModel info) {
        // skip the version the user chose to ignore
        if (UpdateIgnoreStore.getInstance().getIgnoredVersion().equals(info.getBuildVersion().replaceAll("\"", ""))) {
            return;
        }
        UpdateDialog updateDialog = new UpdateDialog(this, info.getBuildVersion(), info.getBuildUpdateDescription(), info.getDownloadUrl(), info.isNeedForceUpdate());
        updateDialog.setCommonDialogListener(new UpdateDialogListener() {
            @Override
            public void onCancel() {
                // Cancel passes the unstripped build version to IgnoreUpdateDialog; confirm has no
                // action in this listener.
                new IgnoreUpdateDialog(MainActivity.this, info.getBuildVersion()).show();
            }

            @Override
            public void onConfirm() {
            }
        });
        updateDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatService.start(this);
        this.rvTypes = findViewById(R.id.rv_types);
        // Each entry has an id equal to its list position, a display name and a printed size in
        // millimetres. Two ints follow that keep the printed width-to-height ratio, e.g. 295x413
        // for 25mm x 35mm, both about 0.714. The last int is 0 for every entry except the marriage
        // registration photo, which is the only landscape size.
        this.photoTypes.add(new PhotoType(0, "标准一寸照", "25mm x 35mm", 295, 413, 0));
        this.photoTypes.add(new PhotoType(1, "小一寸照", "22mm x 32mm", 260, 378, 0));
        this.photoTypes.add(new PhotoType(2, "大一寸照", "33mm x 48mm", 390, 567, 0));
        this.photoTypes.add(new PhotoType(3, "标准二寸照", "35mm x 49mm", 413, 579, 0));
        this.photoTypes.add(new PhotoType(4, "小二寸照", "35mm x 45mm", 413, 531, 0));
        this.photoTypes.add(new PhotoType(5, "大二寸照", "35mm x 53mm", 413, 626, 0));
        this.photoTypes.add(new PhotoType(6, "三寸照", "55mm x 84mm", 649, 991, 0));
        this.photoTypes.add(new PhotoType(7, "四寸照", "76mm x 102mm", 897, 1204, 0));
        this.photoTypes.add(new PhotoType(8, "五寸照", "89mm x 127mm", 1050, 1500, 0));
        this.photoTypes.add(new PhotoType(9, "六寸照", "102mm x 152mm", 1200, 1800, 0));
        this.photoTypes.add(new PhotoType(10, "结婚登记照", "49mm x 35mm", 579, 413, 2));
        this.photoTypes.add(new PhotoType(11, "电子社保卡", "30mm x 37mm", 358, 441, 0));
        this.photoTypes.add(new PhotoType(12, "电子驾照", "44mm x 64mm", 520, 756, 0));
        this.photoTypes.add(new PhotoType(13, "身份证", "26mm x 32mm", 358, 441, 0));
        this.photoTypes.add(new PhotoType(14, "大学生图像信息采集", "41 x 54mm", 480, 640, 0));
        // Some entries repeat a size: this one matches the standard one-inch 295x413, and entries
        // 14, 16 and 17 all share 480x640.
        this.photoTypes.add(new PhotoType(15, "公考", "25mm x 35mm", 295, 413, 0));
        this.photoTypes.add(new PhotoType(16, "教师资格证", "41 x 54mm", 480, 640, 0));
        this.photoTypes.add(new PhotoType(17, "考研", "41 x 54mm", 480, 640, 0));
        this.typeAdapter.setData(this.photoTypes);
        // A span count of 2 lays the types out two per row.
        this.rvTypes.setLayoutManager(new GridLayoutManager(this, 2));
        this.rvTypes.setAdapter(this.typeAdapter);
        // Called last in onCreate, so the update checks run again whenever this activity is
        // created, including after recreation.
        fetchUpdateInfo();
    }
}
