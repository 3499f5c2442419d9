/*
 * Three-tab chooser for chorus songs: recommended, friends' and new choruses. Radio buttons and a
 * ViewPager of ChorusInfoFragment pages stay in step. Checking a button moves a tab border under
 * it and turns the pager, and page changes go to ChooseChorusPageListener. The "key_from_type"
 * extra is passed into every fragment.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenvovan.R;
import com.fenvovan.adapter.FragmentArrayAdapter;
import com.fenvovan.fragments.ChorusInfoFragment;

public class ChooseChorusActivity extends BaseActivity implements  CompoundButton.OnCheckedChangeListener{
    private ViewPager viewPager;
    View tabBorder;
    private RadioGroup radioGroup;
    RadioButton[] radioButtons;
    int selectedIndex;
    /**
     * It must be read from the intent before initViews, because the fragments copy it when they
     * are built.
     */
    private int fromType = 0;

    private ViewPager.OnPageChangeListener pageListener = new ChooseChorusPageListener(this);

    private void initViews(){
        findTextView(R.id.action_title).setText(R.string.songs_chorus);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        tabBorder = findViewById(R.id.chorus_tab_border);
        radioGroup = (RadioGroup)findViewById(R.id.chorus_radiogroup);
        radioButtons = new RadioButton[]{
                findRadioButton(R.id.radio_recom_chorus),
                findRadioButton(R.id.radio_friend_chorus),
                findRadioButton(R.id.radio_new_chorus)
        };
        bindRadioButtons(radioButtons);
        android.support.v4.app.Fragment[] fragments = new android.support.v4.app.Fragment[]{
                ChorusInfoFragment.newInstance("http://api.karaoke.example/?param=", "song._getHotChorus",
                        false,fromType),
                ChorusInfoFragment.newInstance("http://api.karaoke.example/?param=", "song.getChorusMelodyOfMyFriend",
                        true,fromType),
                ChorusInfoFragment.newInstance("http://api.karaoke.example/?param=", "song._getNewChorusMelody",
                        false,fromType),
        };
        FragmentArrayAdapter fragmentAdapter = new FragmentArrayAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.addOnPageChangeListener(pageListener);
        // The limit equals the page count of 3, so no tab's fragment is dropped when moving
        // between tabs.
        viewPager.setOffscreenPageLimit(fragments.length);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Each tab gets an equal share of the screen width; on a 1080-pixel screen the border is
        // 1080 / 3 = 360 pixels wide.
        int divideWidth = metrics.widthPixels/fragments.length;
        ViewGroup.LayoutParams layoutParams = tabBorder.getLayoutParams();
        layoutParams.width = divideWidth;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_choose_chorus);
        if (getIntent() != null){
            fromType = getIntent().getIntExtra("key_from_type", fromType);
        }
        initViews();
    }

    protected void bindRadioButtons(RadioButton[] radioButtons) {
        for (RadioButton radioButton: radioButtons){
            radioButton.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Index 0 is the recommended tab and is the default for any other id. Uncheck events are
        // ignored.
        int i =0;
        if (isChecked){
            int id = buttonView.getId();
            switch (id){
                case R.id.radio_friend_chorus :
                    i = 1;
                    break;
                case R.id.radio_new_chorus :
                    i = 2;
                    break;
            }
            int left = buttonView.getLeft();
            // A left of 0 for the second or third button means it has not been laid out yet. The
            // border move is then handed to ChooseChorusScrollRunnable after 600 ms instead of
            // being placed at 0.
            if (left == 0&&i>0){
                tabBorder.postDelayed(new ChooseChorusScrollRunnable(this, buttonView), 600);
            }else {
                tabBorder.setTranslationX(left);
                viewPager.setCurrentItem(i);
            }
        }
    }
}
