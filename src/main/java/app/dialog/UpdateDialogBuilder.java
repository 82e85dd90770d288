/*
 * Builds an AlertDialog whose content is a vertical column made in code: an optional dark title
 * bar, a "latest version" line, a 1 dp divider and a text body with the update notes. create()
 * builds this column and passes it to setView before delegating to AlertDialog.Builder.create, so
 * latestVersion and updateContent must be set before create is called. latestVersion and
 * updateContent are static, so every builder instance shares them and the last value written wins.
 * setTitle and setCustomTitle are overridden to do nothing, so the only title shown is the one
 * built here.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DensityUtils;

public class UpdateDialogBuilder extends AlertDialog.Builder {

    public Context context;
    /**
     * Passed to Color.parseColor, so it must stay in a format that method accepts.
     */
    public static String titleBackgroundColor = "#2E2D2D";
    public static String updateContent = "";
    /**
     * When true, createRootView leaves out the title bar.
     */
    public boolean forceUpdate;
    public TextView versionView;
    public TextView contentView;
    public TextView titleView;
    public LinearLayout rootLayout;
    public int backgroundColor = Color.rgb(255, 255, 255);
    public static String latestVersion;
    public static String hintColor = "#cccccc";

    public UpdateDialogBuilder(Context context) {
        // Uses the Holo Light theme for the dialog window; the views themselves are styled by the Holo
        // Light wrapper set in the other constructor.
        this(context, AlertDialog.THEME_HOLO_LIGHT);
    }

    public static void setLatestVersion(String version) {
        latestVersion = version;
    }

    /**
     * Returns without calling super, so any title a caller passes is dropped; the same holds for
     * setCustomTitle.
     */
    @Override
    public UpdateDialogBuilder setTitle(CharSequence title) {
        return this;
    }

    @Override
    public UpdateDialogBuilder setCustomTitle(View customTitleView) {
        return this;
    }

    public UpdateDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
        // Every view is created from this wrapped context rather than the raw argument, so the
        // views take Holo Light styling.
        this.context = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final View createRootView() {
        // Each call creates a fresh layout and overwrites rootLayout; the title uses this params
        // object, while addContentViews makes its own.
        rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = createLayoutParams();
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.WHITE);
        if (!forceUpdate) {
            titleView = (TextView) createTitleView("版本更新");
            titleView.setTextColor(Color.WHITE);
            rootLayout.addView(titleView, params);
        }
        addContentViews(rootLayout);
        return rootLayout;
    }

    public final View createTitleView(CharSequence title) {
        titleView = new TextView(context);
        titleView.setText(title.toString());
        titleView.setTextSize(22);
        titleView.setPadding(30, 20, 0, 20);
        titleView.setBackgroundColor(Color.parseColor(titleBackgroundColor));
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        return titleView;
    }

    @Override
    public UpdateDialogBuilder setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    public final void addContentViews(LinearLayout layout) {
        LinearLayout.LayoutParams params = createLayoutParams();
        layout.addView(createVersionView(), params);
        layout.addView(createDivider(), params);
        layout.addView(createContentView(), params);
    }

    public final View createVersionView() {
        versionView = new TextView(context);
        // If setLatestVersion was never called, string concatenation makes the line end in "null".
        versionView.setText("最新版本号:" + latestVersion);
        versionView.setSingleLine(true);
        versionView.setPadding(DensityUtils.dp2px(context, 20f), DensityUtils.dp2px(context, 10f), DensityUtils.dp2px(context, 20f), DensityUtils.dp2px(context, 10f));
        versionView.setHintTextColor(Color.parseColor(hintColor));
        versionView.setMinLines(1);
        versionView.setTextSize(14);
        versionView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        versionView.setBackgroundColor(backgroundColor);
        versionView.setFocusable(true);
        versionView.setFocusableInTouchMode(true);
        versionView.requestFocus();
        return versionView;
    }

    public final View createContentView() {
        contentView = new TextView(context);
        contentView.setText(updateContent);
        contentView.setPadding(DensityUtils.dp2px(context, 20f), DensityUtils.dp2px(context, 10f), DensityUtils.dp2px(context, 20f), 0);
        contentView.setHintTextColor(Color.parseColor(hintColor));
        // Orientation is read from the wrapped context's configuration: portrait reserves at least
        // 8 lines for the notes, and landscape or an undefined orientation reserves 2.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            contentView.setMinLines(8);
        } else {
            contentView.setMinLines(2);
        }
        contentView.setTextSize(14);
        contentView.setGravity(Gravity.TOP | Gravity.LEFT);
        contentView.setBackgroundColor(backgroundColor);
        return contentView;
    }

    public UpdateDialogBuilder setUpdateContent(String updateContent) {
        // Writes the shared static field through the instance, so it also changes the text for
        // other builders that have not yet called create.
        this.updateContent = updateContent;
        return this;
    }

    public UpdateDialogBuilder setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    public final TextView createDivider() {
        TextView divider = new TextView(context);
        divider.setBackgroundColor(Color.parseColor("#f0f0f0"));
        // The 1 dp height is converted to pixels by DensityUtils so the line scales with screen
        // density.
        divider.setHeight(DensityUtils.dp2px(context, 1));
        return divider;
    }

    public final LinearLayout.LayoutParams createLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public AlertDialog create() {
        // Views are built at create time, so changes to forceUpdate or content made after create
        // do not reach that dialog, and each create call makes new views and replaces the view
        // fields.
        setView(createRootView());
        return super.create();
    }
}
