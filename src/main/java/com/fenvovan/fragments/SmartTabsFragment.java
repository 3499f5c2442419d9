/*
 * Hosts a tabbed ViewPager whose pages are fragments created by reflection from class names in the
 * arguments. onViewCreated builds each page from "FRAGMENTS", gives it the bundle at the same
 * index in "ARGUMENTS" and its title from "TITLES", then passes the array to the pager adapter and
 * links the tab layout. On each page change, onShown is called on the new page and onPrepare on
 * the previously selected one, which is tracked in currentFragment.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.R;

public class SmartTabsFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Titles are matched to fragments by index. An entry stays null when no TITLES array was given
     * or that page's class failed to load.
     */
    protected String[] titles;
    protected BaseFragment[] fragments;
    /**
     * The page selected last, so the next selection can call onPrepare on it.
     */
    private BaseFragment currentFragment;
    protected TabLayout tabLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Subclasses may return another layout. It must still contain R.id.viewPager and
     * R.id.tabLayout, because onViewCreated looks both up.
     */
    protected int getLayoutId() {
        return R.layout.fragment_smart_tabs;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ViewPager viewPager = (ViewPager) this.findViewSafe(R.id.viewPager);
        tabLayout = (TabLayout) findViewSafe(R.id.tabLayout);

        Bundle bundle = this.getArguments();
        if (bundle != null){
            CharSequence[] fragmentClasses = bundle.getCharSequenceArray("FRAGMENTS");
            CharSequence[] fragmentTitles = bundle.getCharSequenceArray("TITLES");
            Parcelable[] fragmentBundles = bundle.getParcelableArray("ARGUMENTS");
            if (fragmentClasses != null) {
                // Both arrays are sized to the class list. TITLES and ARGUMENTS are read by the
                // same index, so they must be at least as long as FRAGMENTS.
                fragments = new BaseFragment[fragmentClasses.length];
                titles = new String[fragmentClasses.length];
                for (int i = 0; i< fragmentClasses.length; i++){
                    // Any failure is printed and the loop moves on, leaving that slot null.
                    // Failures include an unknown class, no public no-argument constructor, a
                    // class that is not a BaseFragment, or a non-Bundle argument.
                    try{
                        Class cls = Class.forName(fragmentClasses[i].toString());
                        if (cls != null){
                            BaseFragment instance = (BaseFragment) cls.newInstance();
                            if (fragmentBundles != null) instance.setArguments((Bundle) fragmentBundles[i]);
                            fragments[i] = instance;
                            if (fragmentTitles != null){ titles[i] = fragmentTitles[i].toString();
                            }
                        }
                    }catch (Exception e){ e.printStackTrace();}
                }
            }
        }
        // The array is still null here when there were no arguments or no FRAGMENTS entry.
        viewPager.setAdapter(new SmartTabsPagerAdapter(this, getChildFragmentManager(), fragments));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        // The first page is announced by hand. currentFragment is still null at this point, so
        // only onShown runs.
        onPageSelected(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Example: moving from page 0 to page 2 calls fragments[2].onShown(), then
        // fragments[0].onPrepare(), and sets currentFragment to fragments[2].
        if (fragments != null) {
            BaseFragment fragment = fragments[position];
            fragment.onShown();
            if (currentFragment != null) currentFragment.onPrepare();
            currentFragment = fragment;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
