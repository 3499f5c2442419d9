/*
 * Shows a list of artists of one type and narrows it by a search box. initContent creates the
 * search controller, then initViews wires the views, registers this activity with SongApi under id
 * 4039 and starts the load. Results arrive in onList, which fills the ArrayAdapter the first time
 * and refills it later. filterArtists swaps the adapter contents between the full list and the
 * name matches. On back, the controller may first close the search, and releaseResources hides the
 * keyboard and unregisters the listener id.
 */
package com.fenvovan.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.controller.ArtistSearchController;
import com.fenvovan.api.SongApi;
import com.fenvovan.api.StatusBarHelper;
import com.fenvovan.model.TypedItemInfo;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

public class ArtistListActivity extends BaseActivity implements SongApi.ListCallback {
    private static final String TAG = "ArtistListActivity";
    /**
     * Compared with the current query in filterArtists; when they are equal the method returns
     * early.
     */
    private String lastQuery;
    /**
     * The full list from the last onList; null until the first non-null delivery, which is also
     * when artistAdapter is created.
     */
    private List<TypedItemInfo> artists;
    /**
     * Scratch list reused for the matches of each filter pass.
     */
    private List<TypedItemInfo> filteredArtists = new ArrayList<>();
    ArtistSearchController presenter;
    View searchLabel;
    private EditText searchEdit;
    private ListView listView;
    private ArrayAdapter<TypedItemInfo> artistAdapter;
    Handler mHandler = new Handler();
    Runnable refreshRunnable = new ArtistListRunnable(this);

    /**
     * Returns before the first load, since the adapter is still null. Empty or null text restores
     * the full list. Otherwise the match is a case-sensitive substring test on the name: "an"
     * matches "Dan" but not "ANNA", and an empty result shows a toast.
     */
    final void filterArtists() {
        if (artistAdapter == null) {
            return;
        }
        CharSequence cs = searchEdit.getText();
        String query;
        if (cs == null || searchEdit.getText().length() == 0) {
            query = "";
        } else {
            query = cs.toString();
        }
        if (query.equals(lastQuery)) {
            return;
        }
        if (query.length() <= 0) {
            artistAdapter.clear();
            artistAdapter.addAll(artists);
        } else {
            filteredArtists.clear();
            for (TypedItemInfo artist : artists) {
                if (artist.name.contains(query)) {
                    filteredArtists.add(artist);
                }
            }
            artistAdapter.clear();
            artistAdapter.addAll(filteredArtists);
            if (filteredArtists.size() == 0) {
                ToastUtil.showShort(R.string.cannot_find_artist);
            }
        }
    }

    private void initViews() {
        listView = (ListView)findViewById(R.id.list);
        searchEdit = (EditText) findViewById(R.id.artist_search_et);
        searchLabel = findViewById(R.id.artist_search_tv);

        // Attaches a text watcher that holds this activity to the search box.
        searchEdit.addTextChangedListener(new ArtistListSearchWatcher(this));

        // type defaults to 1 when the extra is absent. title may be null, and it goes to both the
        // bar and the controller.
        int type = getIntent().getIntExtra("type", 1);
        String title = getIntent().getStringExtra("name");
        TextView titleView = (TextView) findViewById(R.id.action_title);
        titleView.setText(title);
        presenter.setTitle(title);

        // The listener is registered before the load starts, so it is in place when results
        // arrive; releaseResources removes the same id.
        SongApi.getInstance().registerListener(this, 4039);
        SongApi.getInstance().loadArtistsByType(type);

        listView.setOnItemClickListener(new ArtistItemClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back is consumed only when the controller reports that it closed the search; otherwise
        // normal back handling runs.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (presenter.closeSearch()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void releaseResources() {
        // Hides the keyboard before the base release. This needs searchEdit, which initViews has
        // already assigned.
        checkUserState();
        super.releaseResources();
        SongApi.getInstance().removeListener(4039);
    }

    public void checkUserState() {
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search box's window token, so the keyboard opened for that field is the one
        // hidden.
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    @Override
    public void onList(List<?> data, int taskId) {
        AppLog.debug(TAG, "list onLoadDataFinish");

        // A null delivery leaves the current list untouched.
        if (data == null) {
            return;
        }
        // artists keeps the delivered list itself. The adapter gets a copy the first time because
        // ArrayAdapter clears and refills the list it was given, and without the copy
        // filterArtists would empty artists too.
        artists = (List<TypedItemInfo>) data;
        if (artistAdapter == null) {
            List<TypedItemInfo> items = new ArrayList<>(data.size());
            items.addAll((List<TypedItemInfo>) data);
            artistAdapter = new ArrayAdapter<>(this, R.layout.simple_expand_item, R.id.expand_item_name, items);
            listView.setAdapter(artistAdapter);
        } else {
            artistAdapter.clear();
            artistAdapter.addAll((List<TypedItemInfo>) data);
        }
    }

    @Override
    public void onError(int errCode, String info) {
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_artist_list);
        // fromType stays 0 when there is no intent or no "key_from_type" extra.
        int fromType = 0;
        if (getIntent() != null) {
            fromType = getIntent().getIntExtra("key_from_type", 0);
        }
        // The controller must exist before initViews, which calls presenter.setTitle.
        presenter = new ArtistSearchController(this, fromType);
        initViews();
    }

    @Override
    public void setTranslucentStatusBar(boolean translucent) {
        // The back button is wired here, before the SDK check, so it works on every version.
        findViewById(R.id.action_back).setOnClickListener(new ArtistListBackListener(this));
        // The translucent-status flag does not exist below KitKat, so nothing else is done there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        final Window window = getWindow();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // The mask limits the change to that one flag: it is set when translucent and cleared
        // otherwise.
        window.setFlags(translucent ? bits : 0, bits);
        StatusBarHelper helper = new StatusBarHelper(this);
        helper.setTranslucent(translucent);
        if (translucent) {
            setStatusBarColor(helper);
        }
    }
}
