/*
 * Logs in as user 1001 and opens the wallet from the person tab. It waits for the gold page (pager
 * item 0) to list a record from the server and checks a second one. It then switches to the
 * diamond page (item 1) without animation, waits for its record and checks that a gold record is
 * not shown there. Last, every fragment must have no child fragments left, such as a loading
 * dialog. shown() reads the visible list of the fragment matching a page.
 */
package com.fenvovan.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.fenvovan.JobRun;
import com.fenvovan.R;
import com.fenvovan.fragments.WalletRecordFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** J57: the wallet's gold and diamond tabs show the user's own records of each from the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletRecordsTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    @Test
    public void eachRecordTabShowsItsRecords() {
        MainActivity main = JobRun.loginAs(1001);
        MyWalletActivity wallet = JobRun.fromTab(main, R.id.radio_person, R.id.me_wallet_layout);
        JobRun.waitFor(() -> shown(wallet, 0).contains("3 x Rose from Bob"));
        JobRun.png(wallet, "J57-wallet-gold");
        assertTrue(shown(wallet, 0).contains("1 x Microphone from Carol"));

        ((ViewPager) wallet.findViewById(R.id.vp_container)).setCurrentItem(1, false);
        JobRun.waitFor(() -> shown(wallet, 1).contains("1 x Diamond ring to Bob"));
        JobRun.png(wallet, "J57-wallet-diamonds");
        // Each page lists only its own kind, so a gold record here means the wrong list is shown.
        assertFalse(shown(wallet, 1).contains("3 x Rose from Bob"));
        for (Fragment f : wallet.getSupportFragmentManager().getFragments()) {
            assertTrue("a loading dialog stays", f.getChildFragmentManager().getFragments().isEmpty());
        }
    }

    /** The texts of page's record list, when it is on screen. */
    private static List<String> shown(MyWalletActivity wallet, int page) {
        for (Fragment f : wallet.getSupportFragmentManager().getFragments()) {
            // Page 0 maps to fragment type 2 and page 1 to type 3; the list must also be on
            // screen, so a page the pager has built but not shown is skipped.
            if (f instanceof WalletRecordFragment && f.getArguments().getInt("type") == (page == 0 ? 2 : 3)
                    && f.getView().findViewById(R.id.list).isShown()) {
                return JobRun.texts(f.getView().findViewById(R.id.list));
            }
        }
        // An empty list makes contains false, so waitFor keeps polling until the page is shown.
        return new ArrayList<>();
    }
}
