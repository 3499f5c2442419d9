package com.fenvovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
        main.findViewById(R.id.radio_person).performClick();
        JobRun.idle(300);
        main.findViewById(R.id.me_wallet_layout).performClick();
        MyWalletActivity wallet = JobRun.next(main);
        JobRun.waitFor(() -> shown(wallet, 0).contains("3 x Rose from Bob"));
        JobRun.png(wallet, "J57-wallet-gold");
        assertTrue(shown(wallet, 0).contains("1 x Microphone from Carol"));

        ((ViewPager) wallet.findViewById(R.id.vp_container)).setCurrentItem(1, false);
        JobRun.waitFor(() -> shown(wallet, 1).contains("1 x Diamond ring to Bob"));
        JobRun.png(wallet, "J57-wallet-diamonds");
        assertEquals(1, shown(wallet, 1).size());
        for (Fragment f : wallet.getSupportFragmentManager().getFragments()) {
            assertTrue("a loading dialog stays", f.getChildFragmentManager().getFragments().isEmpty());
        }
    }

    /** The record texts page shows, when its list is on screen. */
    private static List<String> shown(MyWalletActivity wallet, int page) {
        List<String> texts = new ArrayList<>();
        for (Fragment f : wallet.getSupportFragmentManager().getFragments()) {
            if (f instanceof WalletRecordFragment && f.getArguments().getInt("type") == (page == 0 ? 2 : 3)) {
                View list = f.getView().findViewById(R.id.list);
                if (list.isShown()) {
                    collect(list, texts);
                }
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getId() == R.id.tv_name && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
