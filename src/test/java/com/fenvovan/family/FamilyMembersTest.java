package com.fenvovan.family;

import static org.junit.Assert.assertEquals;

import com.fenvovan.JobRun;
import com.fenvovan.R;
import com.fenvovan.activity.GiftListActivity;
import com.fenvovan.activity.MainActivity;
import com.fenvovan.activity.UserInfoActivity;
import com.fenvovan.family.activity.FamilyManageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.widget.RadioGroup;

import java.util.List;

/**
 * J54: the family's creator opens the member list from his profile: he is listed as creator, Alice as
 * manager. J35: the gifts he received show on his gift list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FamilyMembersTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    /** Bob, the family's creator, logged in: his own profile (from the Me tab's avatar) on its family page. */
    static UserInfoActivity bobsFamilyPage() {
        MainActivity main = JobRun.loginAs(1002);
        UserInfoActivity bob = JobRun.fromTab(main, R.id.radio_person, R.id.me_avatar_icon);
        ((RadioGroup) bob.findViewById(R.id.rg1)).getChildAt(1).performClick();
        JobRun.waitFor(() -> JobRun.texts(bob).contains("Family (2)"));
        return bob;
    }

    @Test
    public void theCreatorIsListedAsCreatorAndHisReceivedGiftsShow() {
        UserInfoActivity bob = bobsFamilyPage();
        bob.findViewById(R.id.img_more).performClick();
        FamilyManageActivity members = JobRun.next(bob);
        JobRun.waitFor(() -> JobRun.texts(members).contains("Alice"));
        JobRun.png(members, "J54-family-members");
        List<String> texts = JobRun.texts(members);
        assertEquals(texts.toString(), texts.indexOf("Bob") + 1, texts.indexOf("Creator"));
        assertEquals(texts.toString(), texts.indexOf("Alice") + 1, texts.indexOf("Manager"));

        ((RadioGroup) bob.findViewById(R.id.rg1)).getChildAt(2).performClick();
        bob.findViewById(R.id.tv_gift_more).performClick();
        GiftListActivity gifts = JobRun.next(bob);
        JobRun.waitFor(() -> JobRun.texts(gifts).contains("Diamond ring"));
        JobRun.png(gifts, "J35-received-gifts");
        assertEquals(JobRun.texts(gifts).indexOf("Diamond ring") + 1, JobRun.texts(gifts).indexOf("x1"));
    }
}
