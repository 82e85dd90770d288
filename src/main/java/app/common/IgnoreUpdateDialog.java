/*
 * Shows a confirmation dialog asking whether to stop prompting about one update version. The
 * version passed to the constructor fills both texts in onCreate. Confirming records it through
 * UpdateIgnoreStore and closes the dialog, while the cancel icon only closes it.
 */
package app.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.caldatra.idphoto.R;

public class IgnoreUpdateDialog extends Dialog {

    public TextView titleView;
    public TextView messageView;

    public Context context;
    public String version;

    public IgnoreUpdateDialog(@NonNull Context context, String version) {
        super(context);
        this.context = context;
        this.version = version;
    }

    /**
     * Stops back-press and outside taps from closing the dialog, so it closes only through its two
     * buttons.
     */
    public final void makeNonCancelable() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_common_update_ignore);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        titleView = findViewById(R.id.app_update_title_tv);
        messageView = findViewById(R.id.app_update_message_tv);

        titleView.setText("忽略版本 v" + this.version + " 更新提示?");
        messageView.setText("忽略后后不会再提示 v" + this.version + " 的更新?");

        makeNonCancelable();

        findViewById(R.id.app_update_ignore_confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The version is stored before the dialog is dismissed and replaces any earlier
                // ignored version.
                UpdateIgnoreStore.getInstance().setIgnoredVersion(version);
                IgnoreUpdateDialog.this.dismiss();
            }
        });

        findViewById(R.id.app_update_cancel_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

}
