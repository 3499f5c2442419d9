/*
 * Routes a click on a discover header menu item by the clicked view's id: ids 0 to 3 open the
 * feed, an album web page, the gift rank screen or the nearby person screen, and any other id does
 * nothing.
 */
package com.fenvovan.component;

import android.content.Intent;
import android.view.View;

import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.activity.FeedActivity;
import com.fenvovan.activity.GiftRankActivity;
import com.fenvovan.activity.NearbyPersonActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.util.Navigator;

import de.greenrobot.event.EventBus;

class DiscoverHeadMenuClickListener implements View.OnClickListener {
	final DiscoverHeaderView menu;

	DiscoverHeadMenuClickListener(DiscoverHeaderView menu){this.menu=menu;}

	@Override
	public void onClick(View v) {
		// The view must carry an Integer tag, since the tag is cast and unboxed before the switch.
		int tag = (Integer) v.getTag();
		switch (v.getId()) {
			case 0:
				ActivityStackManager.startTopActivityOfClass(FeedActivity.class);
				// After opening the feed, the unread feed uid is reset to -1 and event 2030 is
				// posted with no payload.
				AppSettings.getInstance().setFeedUnreadUid(-1);
				EventBus.getDefault().post(new EventMessage2(2030, null));
				break;
			case 1:
				Navigator.openWebView(menu.getContext().getString(R.string.act_album), "http://songhall.example/app/events/album/index.php");
				break;
			case 2:
				ActivityStackManager.startTopActivity(new Intent(menu.getContext(), GiftRankActivity.class));
				break;
			case 3:
				ActivityStackManager.startTopActivityOfClass(NearbyPersonActivity.class);
				break;
			default:
				break;
		}
	}
}
