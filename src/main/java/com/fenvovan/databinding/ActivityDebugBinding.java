/*
 * Binds the debug screen: a title bar wrapped in LayoutTitleBarBinding, a sign label and value,
 * four buttons, three toggle rows each paired with a check box, a separate log check box, and two
 * section views. All lookups happen once, in the private constructor. The only way to get a
 * binding is inflate, which inflates the layout with no parent.
 */
package com.fenvovan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;

/**
 * View binding of R.layout.activity_debug.
 */
public final class ActivityDebugBinding {
    private final LinearLayout rootView;
    public final LayoutTitleBarBinding titleBar;
    public final TextView signText;
    public final TextView signValue;
    public final Button openWebButton;
    public final Button reverbToggle;
    /**
     * Each toggle row and its check box are kept as separate fields. The binding wires no click
     * from the row to the box, so the screen using it must connect them if a row tap is meant to
     * toggle the box.
     */
    public final LinearLayout useOriginalToggle;
    public final CheckBox useOriginalCheck;
    public final LinearLayout skipCacheToggle;
    public final CheckBox skipCacheCheck;
    public final LinearLayout debugInfoToggle;
    public final CheckBox debugInfoCheck;
    /**
     * Unlike the three check boxes above, logCheck has no row field paired with it.
     */
    public final CheckBox logCheck;
    public final Button testWebButton;
    public final Button clearCacheButton;
    public final View sectionOne;
    public final View sectionTwo;

    private ActivityDebugBinding(LinearLayout rootView) {
        this.rootView = rootView;
        titleBar = LayoutTitleBarBinding.bind(rootView.findViewById(R.id.title_bar));
        signText = (TextView) rootView.findViewById(R.id.sign_text);
        signValue = (TextView) rootView.findViewById(R.id.sign_value);
        openWebButton = (Button) rootView.findViewById(R.id.open_web_button);
        reverbToggle = (Button) rootView.findViewById(R.id.reverb_toggle);
        useOriginalToggle = (LinearLayout) rootView.findViewById(R.id.use_original_toggle);
        useOriginalCheck = (CheckBox) rootView.findViewById(R.id.use_original_check);
        skipCacheToggle = (LinearLayout) rootView.findViewById(R.id.skip_cache_toggle);
        skipCacheCheck = (CheckBox) rootView.findViewById(R.id.skip_cache_check);
        debugInfoToggle = (LinearLayout) rootView.findViewById(R.id.debug_info_toggle);
        debugInfoCheck = (CheckBox) rootView.findViewById(R.id.debug_info_check);
        logCheck = (CheckBox) rootView.findViewById(R.id.log_check);
        testWebButton = (Button) rootView.findViewById(R.id.test_web_button);
        clearCacheButton = (Button) rootView.findViewById(R.id.clear_cache_button);
        // The cast to View does nothing, so these two fields accept whatever view type the layout
        // puts under these ids.
        sectionOne = (View) rootView.findViewById(R.id.section_one);
        sectionTwo = (View) rootView.findViewById(R.id.section_two);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The root must be a LinearLayout, or the cast throws ClassCastException here.
     */
    public static ActivityDebugBinding inflate(LayoutInflater inflater) {
        return new ActivityDebugBinding((LinearLayout) inflater.inflate(R.layout.activity_debug, null, false));
    }
}
