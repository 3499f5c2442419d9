/*
 * Builds the about screen. It sets the title and the installed version, then underlines three text
 * links whose clicks go to separate listener objects that hold this activity.
 */
package com.fenvovan.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import com.fenvovan.R;

public class AboutActivity extends BaseActivity {
    /**
     * Reads versionName from the package manager and falls back to "V1.0" if the lookup throws, so
     * the version line always has text.
     */
    private String getVersionName() {
        String versionName = "V1.0";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    @Override
    protected void initContent(Bundle bundle) {
        // Base setup runs before the layout is set.
        super.initContent(bundle);
        setContentView(R.layout.activity_about);
        TextView titleView = findTextView(R.id.action_title);
        titleView.setText(R.string.about_us);

        TextView txtVersion = findTextView(R.id.about_version);
        txtVersion.setText(getString(R.string.version, getVersionName()));

        TextView txtAgreement = findTextView(R.id.about_agreement);
        // setFlags replaces the whole flag set with underline only, so anti-aliasing has to be
        // switched back on in the next line; the same pair repeats for each link.
        txtAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtAgreement.getPaint().setAntiAlias(true);
        txtAgreement.setOnClickListener(new AboutPrivacyClickListener(this));

        TextView fbPage = findTextView(R.id.fb_page);
        fbPage.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        fbPage.getPaint().setAntiAlias(true);
        fbPage.setOnClickListener(new AboutFacebookClickListener(this));

        TextView igPage = findTextView(R.id.ig_page);
        igPage.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        igPage.getPaint().setAntiAlias(true);
        igPage.setOnClickListener(new AboutInstagramClickListener(this));
    }
}
