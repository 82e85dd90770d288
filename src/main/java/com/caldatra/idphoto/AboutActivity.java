/*
 * Shows the about layout with one line of text: the app's name, a space, "v" and the version name
 * that AppVersionUtil reads for this context.
 */
package com.caldatra.idphoto;

import android.os.Bundle;
import android.widget.TextView;

import app.common.AppVersionUtil;

/**
 * The about screen: the app's name and version.
 */
public class AboutActivity extends ActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView aboutText = findViewById(R.id.about_text);
        aboutText.setText(getString(R.string.app_name) + " v" + AppVersionUtil.getVersionName(this));
    }
}
