/*
 * Shows the about screen: a version label and four tappable text entries, each of which opens
 * WebViewActivity with a page address and a title. Nothing is stored, and every tap builds its own
 * launch.
 */
package com.fenvovan.me.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.activity.WebViewActivity;

import com.fenvovan.api.WebUrls;
import com.fenvovan.util.Navigator;
import com.fenvovan.AppSettings;

public class AboutActivity extends BaseActivity {
    /**
     * Appends an "s" suffix when the app is not in the overseas setting, so the label reads 3.4.7s
     * there and 3.4.7 otherwise.
     */
    private String getVersionName() {
        if (!AppSettings.isOverseas()) {
            return "3.4.7" + "s";
        }
        return "3.4.7";
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_about);
        findTextView(R.id.action_title).setText(R.string.about_us);
        // The version name is formatted into the version string resource, so the label text has
        // 3.4.7s or 3.4.7 inside it.
        findTextView(R.id.about_version).setText(getString(R.string.version, getVersionName()));

        TextView privateText = findTextView(R.id.about_agreement);
        privateText.getPaint().setAntiAlias(true);
        // The privacy and user agreement entries go through Navigator.openWebView with a URL
        // constant and a localized title.
        privateText.setOnClickListener(view -> {
            Navigator.openWebView(getString(R.string.user_private), WebUrls.PRIVACY_URL);
        });
        TextView userText = findTextView(R.id.user_agreement);
        userText.getPaint().setAntiAlias(true);
        userText.setOnClickListener(view -> {
            Navigator.openWebView(getString(R.string.user_agreement), WebUrls.USER_AGREEMENT_URL);
        });
        TextView fb = findTextView(R.id.fb_page);
        fb.getPaint().setAntiAlias(true);
        // The two fan-page entries build the Intent themselves instead, passing the address and
        // the title under the ACTION_WEBVIEW_URL and ACTION_WEBVIEW_TITLE extra keys that
        // DebugActivity also uses.
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                intent.putExtra("ACTION_WEBVIEW_URL", "https://www.facebook.com/examplefanpage");
                intent.putExtra("ACTION_WEBVIEW_TITLE", getString(R.string.fb_fans_page));
                startActivity(intent);
            }
        });
        TextView ig = findTextView(R.id.ig_page);
        ig.getPaint().setAntiAlias(true);
        ig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                intent.putExtra("ACTION_WEBVIEW_URL", "https://www.instagram.com/exampleprofile");
                intent.putExtra("ACTION_WEBVIEW_TITLE", getString(R.string.ig_fans_page));
                startActivity(intent);
            }
        });
    }
}
