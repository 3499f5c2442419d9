/*
 * Pager with one page per argument Bundle, each page an instance of the given fragment class.
 * destroyItem queues a weak reference to each destroyed fragment, and getItem reuses a queued one
 * by swapping in the new page's arguments; otherwise it creates one by reflection. getItemPosition
 * returns POSITION_NONE, so notifyDataSetChanged rebuilds every page.
 */
package com.fenvovan.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.utils.AppLog;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class FragmentListPagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {
    private final static String TAG = "p";
    private List<Bundle> argsList;
    private LinkedList<WeakReference<T>> recycledFragments;
    private Class fragmentClass;

    public FragmentListPagerAdapter(FragmentManager fm, List<Bundle> args, Class clazz) {
        super(fm);
        this.argsList = args;
        this.recycledFragments = new LinkedList<>();
        this.fragmentClass = clazz;
    }

    @Override
    public int getCount() {
        return argsList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        AppLog.error(TAG, "destroyItem:" + position);
        recycledFragments.offer(new WeakReference<T>((T) object));
    }

    @Override
    public Fragment getItem(int position) {
        //使用回收对象
        if (recycledFragments.size() > 1) {
            WeakReference<T> ref = recycledFragments.poll();
            T fragment = ref.get();
            if (fragment != null) {
                Bundle args = fragment.getArguments();
                // The arguments are cleared before putAll so keys left by the previous page do not
                // carry over. The reused fragment's bundle was set by this adapter when it was
                // created.
                args.clear();
                args.putAll(argsList.get(position));
                return fragment;
            }
        }

        //new instance object
        Bundle args = new Bundle(argsList.get(position));
        Fragment newFragment = null;
        try {
            // newInstance needs an accessible no-argument constructor. If it fails, the stack
            // trace is printed and null is returned.
            newFragment = (Fragment) fragmentClass.newInstance();
            newFragment.setArguments(args);
            return newFragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
