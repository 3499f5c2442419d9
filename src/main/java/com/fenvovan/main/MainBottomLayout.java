/*
 * Hosts a five-tab bottom bar inflated from a binding, turns tab clicks into position callbacks
 * and keeps one tab selected at a time. initView, which every constructor runs, wires each tab to
 * dispatchClick with a fixed index from 0 to 4 and stores the tabs in the same order. Because of
 * that shared order, list positions, click positions and setTabSelected positions all agree. The
 * bar background is fetched from DrawableResourceManager on attach and again on every selection
 * change.
 */
package com.fenvovan.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fenvovan.databinding.MainBottomLayoutBinding;

import com.fenvovan.R;

import com.fenvovan.util.DrawableResourceManager;

import java.util.ArrayList;
import java.util.List;

public class MainBottomLayout extends LinearLayout {

    MainBottomLayoutBinding binding;
    private boolean isDarkMode;
    private List<MainBottomWidget> tabs = new ArrayList<>();


    OnItemClickListener itemClickListener;

    private void initView(Context context) {
        binding = MainBottomLayoutBinding.inflate(LayoutInflater.from(context), this, true);

        binding.firstTab.setOnClickListener(v -> dispatchClick(0));
        binding.secondTab.setOnClickListener(v -> dispatchClick(1));
        binding.thirdTab.setOnClickListener(v -> dispatchClick(2));
        binding.fourthTab.setOnClickListener(v -> dispatchClick(3));
        binding.fifthTab.setOnClickListener(v -> dispatchClick(4));

        // The insertion order here must match the indexes passed to dispatchClick above, because
        // setTabRedDotVisibility and setTabSelected address tabs by list position.
        tabs.add(binding.firstTab);
        tabs.add(binding.secondTab);
        tabs.add(binding.thirdTab);
        tabs.add(binding.fourthTab);
        tabs.add(binding.fifthTab);
    }

    private void dispatchClick(int position) {
        // Clicks that arrive before a listener is set are dropped, not queued.
        if (itemClickListener != null) {
            itemClickListener.onClick(position);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isDarkMode = DrawableResourceManager.instance.isDarkMode();
        binding.bottomBackground.setBackground(DrawableResourceManager.instance.getDrawable(R.drawable.bg_home_bottom));
    }

    public MainBottomLayout(Context context) {
        super(context);
        initView(context);
    }

    public MainBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainBottomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setOnItemClickListener(OnItemClickListener l){
        this.itemClickListener = l;
    }

    public void setTabRedDotVisibility(int index, boolean visible) {
        // Out-of-range indexes are ignored without error; for example, index 5 with five tabs
        // returns without doing anything.
        if (index < 0 || index >= tabs.size() || tabs.get(index) == null) {
            return;
        }
        tabs.get(index).setRedDotVisibility(visible);
    }

    public void setTabSelected(int position) {
        // Every tab is written on each call, so a position outside 0..4, such as -1, deselects all
        // of them.
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
        }
        binding.bottomBackground.setBackground(DrawableResourceManager.instance.getDrawable(R.drawable.bg_home_bottom));
    }

    public interface OnItemClickListener{
        void onClick(int position);
    }
}
