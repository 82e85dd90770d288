/*
 * Shows an AlertDialog with a title, a message and an OK button that only dismisses it. The
 * setters only store values; show() builds and shows the dialog, then recolours its texts when a
 * colour was set.
 */
package marker;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

/**
 * A tip: a dialog with a title, a message and an OK button, its texts in the given colour.
 */
public class TipBuilder {
    private final Context context;
    private String title;
    private String message;
    /**
     * Null keeps the theme's text colours.
     */
    private Integer textColor;

    private TipBuilder(Context context) {
        this.context = context;
    }

    public static TipBuilder with(Context context) {
        return new TipBuilder(context);
    }

    public TipBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public TipBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public TipBuilder setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public AlertDialog show() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        // The colour is applied after show(), because the dialog's content views exist only once
        // it has been shown.
        if (textColor != null) {
            // The title view has no public id, so it is looked up by name in the android package.
            // A result of 0 means it was not found, and the title keeps its colour.
            int titleId = context.getResources().getIdentifier("alertTitle", "id", "android");
            TextView titleView = titleId == 0 ? null : dialog.findViewById(titleId);
            TextView messageView = dialog.findViewById(android.R.id.message);
            if (titleView != null) {
                titleView.setTextColor(textColor);
            }
            if (messageView != null) {
                messageView.setTextColor(textColor);
            }
        }
        return dialog;
    }
}
