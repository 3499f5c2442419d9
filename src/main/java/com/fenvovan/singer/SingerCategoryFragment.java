/*
 * Shows four singer categories as tabs, each with its own tag flow layout and adapter, plus a
 * search box and a letter side bar. A tab tap calls selectCategory, which highlights the tab,
 * hides the other layouts and either reuses the cached adapter or asks the presenter to load the
 * category. The presenter answers through showArtists or showMessage. setCategoryData drops
 * results for a category that is not selected and builds a new adapter in showList, posting that
 * work to the main thread when the data is fresh. The presenter must be set through setListener
 * before any load.
 */
package com.fenvovan.singer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.component.SideBar;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.singer.pinyin.PinyinSortKey;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SingerCategoryFragment extends BaseFragment implements SingerCategoryView, View.OnClickListener {
    /**
     * The four arrays are indexed by category in the order hot, male, female, orchestra, matching
     * the ids in initViews and the onClick cases.
     */
    private TagFlowLayout[] flowLayouts = new TagFlowLayout[4];
    private View loadingLayout;
    private View errorLayout;
    private View[] categoryLayouts = new View[4];
    private View[] categoryIndicators = new View[4];
    private SideBar sideBar;
	EditText searchEditText;
	SingerTagAdapter[] adapters = new SingerTagAdapter[4];
    /**
     * -1 means no tab is selected yet, so the first selectCategory call always goes through.
     */
    int selectedIndex = -1;
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable pendingTask = new SearchRunnable(this);
    
    SingerCategoryPresenter presenter;
    
    public static SingerCategoryFragment createInstance() {
        return new SingerCategoryFragment();
    }

    final void selectCategory(int index) {
    	synchronized (SingerCategoryFragment.this) {
    		// Selecting the current tab again does nothing, so a repeated tap never reloads.
    		if (selectedIndex == index) {
                return;
            }
            long start = System.currentTimeMillis();
            if (errorLayout.getVisibility() == View.VISIBLE) {
                errorLayout.setVisibility(View.GONE);
            }
            for (int i = 0; i < 4; i++) {
                if (index == i) {
                    categoryLayouts[i].setBackgroundColor(0xffffffff);
                    categoryIndicators[i].setVisibility(View.VISIBLE);
                    selectedIndex = i;
                } else {
                    categoryLayouts[i].setBackgroundColor(0x00000000);
                    categoryIndicators[i].setVisibility(View.GONE);
                    flowLayouts[i].setVisibility(View.GONE);
                }
            }
            // Clearing only when text is present avoids firing the text watcher on an already
            // empty box.
            if (searchEditText.getText() != null && searchEditText.getText().length() > 0) {
                searchEditText.setText("");
            }
            SingerTagAdapter adapter = adapters[index];
            if (adapter != null) {
                flowLayouts[index].setVisibility(View.VISIBLE);
                /**
                 * 如果获取的列表和列表和已经绑定的对象相同，则不重新填充
                 */
                if(presenter.getArtists(index) != adapter.getContacts()) {
                    setCategoryData(index, presenter.getArtists(index), true);
                }
            } else {
            	// No adapter means this category has never been shown, so it is loaded through the
            	// presenter.
            	loadCategory(index);
            }
            AppLog.error("SCF", "setAdapter waste time:" + (System.currentTimeMillis() - start));
		}
    }

    private void loadCategory(int index) {
    	// Does nothing until setListener has supplied a presenter.
    	if (presenter == null) {
    		return;
    	}
    	loadingLayout.setVisibility(View.VISIBLE);
        sideBar.setVisibility(View.GONE);
    	presenter.loadCategory(index);
    }
    
    final void showList(int index, List<PinyinSortKey> artists) {
        loadingLayout.setVisibility(View.GONE);
        sideBar.setVisibility(View.VISIBLE);
        TagFlowLayout flowLayout = flowLayouts[index];
        flowLayout.setVisibility(View.VISIBLE);
        // The adapter gets a copy because its constructor inserts header items into the list it
        // holds; the presenter's list stays unchanged.
        SingerTagAdapter adapter = new SingerTagAdapter(new ArrayList<>(artists));
        flowLayout.setAdapter(adapter);
        adapters[index] = adapter;
	}

	@Override
    public void showEmptyState() {
        ToastUtil.showShort(R.string.cannot_find_artist);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.singer_category_hot_layout:
			selectCategory(0);
			break;
		case R.id.singer_category_male_layout:
			selectCategory(1);
			break;
		case R.id.singer_category_female_layout:
			selectCategory(2);
			break;
		case R.id.singer_category_orchestra_layout:
			selectCategory(3);
			break;
		case R.id.button1:
			errorLayout.setVisibility(View.GONE);
			// Retry reloads whichever category is currently selected.
			loadCategory(selectedIndex);
			break;
		default:
			break;
		}
	}

	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_singer_category, null);
        // Reset to -1 on every new view, so the delayed first-tab selection is not swallowed by
        // the early return in selectCategory.
        selectedIndex = -1;
        initViews(view);
        view.postDelayed(new SelectFirstTabRunnable(this), 350);
        return view;
    }

	
    

    private void initViews(View view) {
        int[] flowLayoutIds = new int[]{R.id.singer_hot_flow_layout, R.id.singer_male_flow_layout, R.id.singer_female_flow_layout, R.id.singer_orchestra_flow_layout};
    	bindFlowLayouts(flowLayouts, flowLayoutIds, view);
       
    	loadingLayout = view.findViewById(R.id.singer_loading_layout);
    	errorLayout = view.findViewById(R.id.error_layout);
    	View retryBtn = errorLayout.findViewById(R.id.button1);
    	retryBtn.setOnClickListener(this);

    	View delAll = view.findViewById(R.id.im_contact_del_all);
        EditText searchEt = (EditText) view.findViewById(R.id.singer_search_et);
        searchEditText = searchEt;
        delAll.setOnClickListener(new ClearSearchClickListener(this, searchEt));
        searchEt.addTextChangedListener(new SearchTextWatcher(this, delAll));

		sideBar = (SideBar) view.findViewById(R.id.sidebar);
    	sideBar.setOnTouchingLetterChangedListener(new LetterSideBarListener(this));
    	sideBar.setTextView((TextView) view.findViewById(R.id.tv_dialog));
    	int[] layoutIds = {R.id.singer_category_hot_layout, R.id.singer_category_male_layout,
				R.id.singer_category_female_layout, R.id.singer_category_orchestra_layout};
    	int[] viewIds = {R.id.singer_category_hot_view, R.id.singer_category_male_view, R.id.singer_category_female_view, R.id.singer_category_orchestra_view};
    	for(int i = 0, count = layoutIds.length; i < count; i++) {
    		bindCategory(view, i, layoutIds[i], viewIds[i]);
    	}
	}

    private void bindFlowLayouts(TagFlowLayout[] flowLayouts, int[] flowLayoutIds, View view) {
		int index = 0;
		for (int i = 0, flowLayoutCount = flowLayoutIds.length; i < flowLayoutCount; i++) {
			flowLayouts[index] = (TagFlowLayout) view.findViewById(flowLayoutIds[i]);
			flowLayouts[index].setOnTagClickListener(new TagClickListener(this));
			index++;
		}
	}

	public void setCategoryData(int category, List<PinyinSortKey> artists, boolean fromCache) {
    	// Non-null results for a category other than the selected one are dropped; null results
    	// still go through.
    	if (selectedIndex != category) {
			if (artists != null) {
				return;
			}
		}
    	SingerTagAdapter tagAdapter = adapters[category];
    	// Skips rebuilding when the adapter already holds this same list object, compared by
    	// reference.
    	if(tagAdapter != null && artists == presenter.getArtists(selectedIndex) && artists == tagAdapter.getContacts()) {
    		return;
    	}
    	// Cached data is shown at once; fresh data is posted to the main-looper handler, so the
    	// adapter is built on the main thread whatever thread delivered it.
    	if(fromCache) {
            showList(category, artists);
    	} else {
			AppLog.error("SCF", "isC:" + (Looper.getMainLooper().getThread() == Thread.currentThread()));
			handler.post(new ApplyArtistsRunnable(this, category, artists));
    	}
	}

    private void bindCategory(View view, int index, int layoutId, int viewId) {
		View categoryLayout = view.findViewById(layoutId);
		categoryLayouts[index] = categoryLayout;
		categoryIndicators[index] = categoryLayout.findViewById(viewId);
		categoryLayout.setOnClickListener(this);
	}
    
	@Override
	public void showArtists(int category, List<PinyinSortKey> artists) {
		setCategoryData(category, artists, false);
	}

	@Override
	public void showMessage(int cat, String cause, int errorCode) {
		// Errors for a category that is not selected are ignored, so a late failure does not cover
		// the current tab.
		if (selectedIndex != cat) {
			return;
		}
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
	}
	
	public void setListener(SingerCategoryPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onResult(SingerCategoryPresenter presenter) {
		setListener(presenter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
