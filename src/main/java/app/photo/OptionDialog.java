/*
 * Shows six option rows in a dialog that fills the screen. Tapping a row stores its index, 0 to 5,
 * in selectedOption, reports it to the listener if one is set, then dismisses the dialog. The
 * close button and any loss of window focus dismiss without reporting. A listener must be set
 * before a row is tapped in order to hear about it.
 */
package app.photo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class OptionDialog extends Dialog {
    public Context context;
    public TextView closeButton;//关闭按钮。
    public int selectedOption = 0;//用于记录用户选择的选项。
    /**
     * Optional; while it is null, a tapped row only dismisses the dialog.
     */
    public OptionListener listener;

// 构造函数，传入上下文对象，并设置对话框的样式
    public OptionDialog(Context context) {
        super(context,R.style.Theme_AD);
        this.context = context;
    }

    /**
     * The listener runs before dismiss, while the dialog is still showing, and receives the index
     * stored by the selectOption method that called this.
     */
    public final void notifyListenerAndDismiss() {
        if (listener != null) {
            listener.onOptionSelected(selectedOption);
        }
        dismiss();
    }

    // 每个选项的选择方法
    public void selectOption0() {
        selectedOption = 0;
        notifyListenerAndDismiss();
    }

    public void selectOption1() {
        selectedOption = 1;
        notifyListenerAndDismiss();
    }

    public void selectOption2() {
        selectedOption = 2;
        notifyListenerAndDismiss();
    }

    public void selectOption3() {
        selectedOption = 3;
        notifyListenerAndDismiss();
    }

    public void selectOption4() {
        selectedOption = 4;
        notifyListenerAndDismiss();
    }

    public void selectOption5() {
        selectedOption = 5;
        notifyListenerAndDismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain closeButton and llOption0 to llOption5; a missing id makes the
        // click wiring below throw.
        setContentView(R.layout.el);
// 设置对话框的背景颜色           透明
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Set after setContentView so that the window spans the whole screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without touching selectedOption or calling the listener.
                OptionDialog.this.dismiss();
            }
        });
        findViewById(R.id.llOption0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OptionDialog.this.selectOption0();
            }
        });
        findViewById(R.id.llOption1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OptionDialog.this.selectOption1();
            }
        });
        findViewById(R.id.llOption2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OptionDialog.this.selectOption2();
            }
        });
        findViewById(R.id.llOption3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OptionDialog.this.selectOption3();
            }
        });
        findViewById(R.id.llOption4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OptionDialog.this.selectOption4();
            }
        });
        findViewById(R.id.llOption5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OptionDialog.this.selectOption5();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Any loss of focus, such as another window coming to the front, dismisses the dialog with
        // no selection reported.
        if (!hasFocus) {
            dismiss();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops reporting.
     */
    public void setCommonDialogListener(OptionListener listener) {
        this.listener = listener;
    }
}
