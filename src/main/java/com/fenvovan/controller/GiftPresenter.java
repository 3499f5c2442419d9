/*
 * Drives a gift panel: it loads the user's coin and diamond balances and the gift list, tracks how
 * many of the chosen gift to send, and sends gifts either to a private-chat peer (type 0) or into
 * a KTV room (type 1). start() first replays any cached wallet and gift list through
 * handleSuccess, then asks the server for fresh copies. Server replies arrive in onResultObject or
 * onResult and are routed by command name to handleSuccess or handleFailure. The fields beans,
 * points, count and adapter are shared by these paths. Successful sends update both the on-screen
 * balance and the per-user cache entries.
 */
package com.fenvovan.controller;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.adapter.GiftAdapter;
import com.fenvovan.api.ApiClient;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.event.EventMessage;
import com.fenvovan.ktv.utils.KtvAnalyticsHelper;
import com.fenvovan.model.UserInfo;
import com.fenvovan.model.gson.GiftInfo;
import com.fenvovan.model.gson.GsonDataArrayItem;
import com.fenvovan.util.CacheStore;
import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.EventPoster;
import com.fenvovan.util.ManagerProvider;
import com.fenvovan.util.ResourceUtils;
import com.fenvovan.util.ResultCallback;
import com.fenvovan.util.AppUtils;
import com.fenvovan.util.ToastUtil;
import com.fenvovan.widget.ItemClickListener;
import com.utils.AppLog;
import com.utils.GsonHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GiftPresenter implements GiftPanelPresenter, ResultCallback, TextWatcher, ItemClickListener {

	/**
	 * Base names of the two cache entries; cacheKey appends the user id to each, so every account
	 * keeps its own wallet and gift list.
	 */
	private final String walletCacheKey = "MyWallet";
	private final String giftCacheKey = "GiftList";
	/**
	 * Upper bound for count; incrementCount stops here, and afterTextChanged checks typed input
	 * against the same 10000.
	 */
	private final int maxCount = 10000;
	private final String tag = GiftPresenter.class.getName();

	/**
	 * Number of the selected gift to send; it starts at 1, is reset to 1 on every item click, and
	 * decrementCount never takes it below 1.
	 */
	private int count = 1;

	private PullListView view;
	private CacheStore cache;
	private ApiClient gateway;
	private int beans;  //金币
	private int points; //钻石
	private String balanceLabel;
	private GiftAdapter adapter;
	private CommandDispatcher requestor;
	/**
	 * Used only when type is 0, where sendGiftRequest and the sendGift reply parse it as the long
	 * id of the private-chat peer.
	 */
	private String ids;
	private int type = 0; //0 私聊；1 KTV 直播间

	private String countLabel;

	/**
	 * Registers for the four tool commands and for EventBus. destroy() unregisters both.
	 */
	public GiftPresenter(PullListView listView, int type, String ids) {
		view = listView;
		this.ids = ids;
		this.type = type;
		balanceLabel = view.getActivityContext().getResources().getString(R.string.account_balance);
		countLabel = view.getActivityContext().getResources().getString(R.string.multi_number);
		cache = CacheStore.getInstance(listView.getActivityContext());
		gateway = ApiClient.getInstance();
		requestor = ManagerProvider.getManager(gateway, this);

		ApiRequest tmpWs = new ApiRequest();
		tmpWs.addCommand("tool.getGiftList");
		tmpWs.addCommand("tool.getUserCoin");
		tmpWs.addCommand("tool.sendGift");
		tmpWs.addCommand("tool.buyGift");//自动购买赠送礼物
		gateway.registerListener(requestor, tmpWs);

		EventBus.getDefault().register(this);
	}

	private void updateBalance(int beans, int points) {
		view.setRange(beans, points);
	}

	private void log(String msg) {
		AppLog.debug(tag, msg);
	}

	/**
	 * Builds a placeholder gift with type -2 and price 0; handleSuccess inserts it into the list
	 * only for KTV rooms, and it is filtered out again before the list is cached.
	 */
	private GiftInfo createRedEnvelopesBoxGift() {
		GiftInfo giftInfo = new GiftInfo();
		giftInfo.type = -2;
		giftInfo.name = ResourceUtils.getAppString(R.string.ktv_red_envelopes_box);
		giftInfo.icon = String.valueOf(R.drawable.icon_red_envelopes_box);
		giftInfo.price = 0;
		giftInfo.description = ResourceUtils.getAppString(R.string.ktv_red_envelopes_box_desc);
		return giftInfo;
	}

	private GiftInfo createRedEnvelopesGift() {
		GiftInfo giftInfo = new GiftInfo();
		giftInfo.type = -1;
		giftInfo.name = ResourceUtils.getAppString(R.string.ktv_red_envelopes);
		giftInfo.icon = String.valueOf(R.drawable.icon_red_envelopes);
		giftInfo.price = 0;
		giftInfo.description = ResourceUtils.getAppString(R.string.ktv_red_envelopes_desc);
		return giftInfo;
	}

	/**
	 * Formats countLabel with the current count and hands the text to the view, so each count
	 * change is shown immediately.
	 */
	private void refreshCountText() {
		String text = String.format(countLabel, count);
		view.showError(text);
	}

	/**
	 * Limits typed counts: a single digit of 0 or less clears the field, and a longer number above
	 * 10000 loses its last character, so "10001" becomes "1000".
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		if (!TextUtils.isEmpty(text)) {
			if (text.length() == 1) {
				int num = Integer.parseInt(text);
				if (num <= 0) {
					view.showMessage("");
				}
			} else if (text.length() > 1) {
				int num = Integer.parseInt(text);
				if (num > 10000) {
					CharSequence s1 = s.subSequence(0, s.length() - 1);
					view.showMessage(s1);
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		log("onTextChanged : " + s.toString());
	}

	public int getBeans() {
		return beans;
	}

	/**
	 * At the floor of 1 it only calls view.setRefreshing(false) and leaves count unchanged;
	 * otherwise it lowers count and redraws the count text.
	 */
	public void decrementCount() {
		if (count == 1) {
			view.setRefreshing(false);
			return;
		}
		count--;
		refreshCountText();
	}

	@Override
	public void destroy() {
		EventBus.getDefault().unregister(this);
		gateway.unregisterListener(requestor);
	}

	/**
	 * In a KTV room, nothing is sent while no song is playing. Otherwise it checks the selected
	 * gift against the owned quantity and the balance, sends the request, and posts an event so
	 * the sending is shown.
	 */
	public void sendGift() {
		if (type == 1) {
			if(view != null) {
				if(view.getSongId() <= 0) {
					ToastUtil.showShort(R.string.current_no_singing);
					return;
				}
			}
		}

		if (adapter != null && adapter.getItemCount() > 0) {
			GiftInfo giftInfo = adapter.getItem(adapter.getSelectedPosition());
			if (giftInfo != null) {
				// This local hides the field of the same name: here 0 means the gift is bought
				// with beans, and any other value means it is bought with points.
				int type = giftInfo.type;
				if (type == 0) {
					// Integer division gives how many more can be bought; for example count 5, qty
					// 2, beans 250, price 100 gives 5 - 2 - 2 = 1, which is above 0, so the send
					// is refused.
					int lack = count - giftInfo.qty - beans / giftInfo.price;
					log("送禮 金币 -> " + count + "   " + lack);
					if (lack > 0) {
						ToastUtil.showShort(R.string.lack_of_coin);
						return;
					}
				} else { // 钻石不够
					// A price of 0 forces lack to 0, so free point-priced gifts always pass this
					// check.
					int lack = giftInfo.price == 0 ? 0 : count - giftInfo.qty - points / giftInfo.price;
					log("送禮 钻石 -> " + count + "   " + lack);
					if (lack > 0) {
						view.setTitle(ResourceUtils.getAppString(R.string.tips_go_to_store_money));
						return;
					}
				}
				sendGiftRequest(giftInfo.id, count);
				EventPoster.postShowSendGift(giftInfo, count);
				// Turned back on by setHasMore(true) when tool.sendGift answers, when tool.buyGift
				// fails, or when any command other than the two load commands fails.
				view.setHasMore(false);
			}
		}
	}

	/**
	 * Called by EventBus on the main thread; for events of type 1019 it reloads beans and points
	 * from the cached own user info and redraws the balance.
	 */
	public void onEventMainThread(EventMessage event) {
		if(event.type == 1019) {
			UserInfo myInfo = UserInfoManager.getInstance().getMyInfo();
			if(myInfo != null) {
				beans = myInfo.bean;
				points = myInfo.point;
				updateBalance(beans, points);
			}
		}
	}
	/**
	 * Cached replies go through handleSuccess with fromCache set to true, so they show at once
	 * without being written back to the cache; the fresh server replies then replace them.
	 */
	@Override
	public void start() {
		updateBalance(beans, points);

		String tmpCache = cache.get(cacheKey(walletCacheKey));
		if (!TextUtils.isEmpty(tmpCache)) {
			handleSuccess("tool.getUserCoin", tmpCache, true);
		}
		gateway.getUserCoin();

		tmpCache = cache.get(cacheKey(giftCacheKey));
		if (!TextUtils.isEmpty(tmpCache)) {
			handleSuccess("tool.getGiftList", tmpCache, true);
		}
		gateway.getGiftList(1);
	}

	private void showToast(int resId) {
		ToastUtil.showShort(resId);
	}

	/**
	 * Stops silently at maxCount; below it, it raises count, calls view.setRefreshing(true) and
	 * redraws the count text.
	 */
	public void incrementCount() {
		if (count >= maxCount) {
			return;
		}
		count++;
		view.setRefreshing(true);
		refreshCountText();
	}

	/**
	 * Type 0 sends to the peer in ids with page and song set to 0; type 1 sends to recipient 0
	 * with the view's page index and song id; any other type sends nothing.
	 */
	private void sendGiftRequest(int giftId, int giftCount) {
		log("SendGiftWithType : " + giftId + "  count : " + giftCount + "   ids : " + ids + "   type : " + type);
		if (type == 0) { // 私聊
			gateway.sendGift(type, giftId, giftCount, Long.parseLong(ids), 0, 0);
		} else if (type == 1) { // Ktv 直播间
			if(view != null)
				gateway.sendGift(type, giftId, giftCount, 0, view.getPageIndex(), (int)view.getSongId());
		}
	}

	@Override
	public void onResultObject(String cmd, Object response, Map<String, String> extras) {
		if (!TextUtils.isEmpty(cmd)) {
			handleSuccess(cmd, response.toString(), false);
		}
	}

	@Override
	public void onResult(String cmd, HttpError error, Map<String, String> extras) {
		if (!TextUtils.isEmpty(cmd)) {
			handleFailure(cmd, error);
		}
	}

	public int getPoints() {
		return points;
	}

	/**
	 * Handles both cached and live replies; fromCache stops a cached reply from being stored
	 * again.
	 */
	private void handleSuccess(String method, String response, boolean fromCache) {
		log("Success :  cmd : " + method + "  LoadFromCache : " + fromCache + "   Result : " + response);
		if (method.equals("tool.getUserCoin")) {
			Response res = new Response(response);
			boolean ok = res.isSuccess();
			if (ok) {
				if (!fromCache) {
					cache.put(cacheKey(walletCacheKey), res.toString());
				}
				// 更新余额
				JSONObject data = res.getJson();
				if (data != null) {
					beans = data.optInt("beans");
					points = data.optInt("points");
					updateBalance(beans, points);
				}
			} else {
				ErrorMessages.showError(res.code);
			}
		} else if (method.equals("tool.getGiftList")) {
			Response res = new Response(response);
			boolean ok = res.isSuccess();
			if (ok) {
				List<GiftInfo> giftList = res.getList(GiftInfo.class);
				if (!fromCache) {
					cache.put(cacheKey(giftCacheKey), res.toString());
				}
				// Position for the red-envelope box: for [A, B] the red envelope goes to 0, giving
				// [R, A, B], and the box goes to 2, giving [R, A, Box, B]; for an empty list the
				// result is [R, Box].
				int index = 1;
				if (AppUtils.isEmpty(giftList)) {
					index = 1;
				} else {
					index += 1;
				}
				// The first load creates the adapter and inserts the placeholders into its own
				// list; later loads insert them into the new list before handing it to setGifts.
				if (adapter == null) {
					adapter = new GiftAdapter(view, giftList);
					adapter.setOnItemClickListener(this);

					if (type == 1) {
						adapter.getGifts().add(0, createRedEnvelopesGift());
						adapter.getGifts().add(index, createRedEnvelopesBoxGift());
					}

					view.setAdapter(adapter);
				} else {
					if (type == 1) {
						giftList.add(0, createRedEnvelopesGift());
						giftList.add(index, createRedEnvelopesBoxGift());
					}
					adapter.setGifts(giftList);
				}
			} else {
				ErrorMessages.showError(res.code);
			}
		} else if (method.equals("tool.sendGift")) {
			// Re-enables sending as soon as the send reply arrives, whether it succeeded or not.
			view.setHasMore(true);
			Response res = new Response(response);
			boolean ok = res.isSuccess();
			if (ok) {
				//更新余额
				JSONObject data = res.getData();
				if (data != null) {
					int giftId = data.optInt("gift", -1);
					if (giftId != -1 && adapter != null) {
						List<GiftInfo> giftList = adapter.getGifts();
						int index = adapter.findPositionById(giftId);
						if (giftList != null && index >= 0 && index < giftList.size()) {
							GiftInfo giftInfo = giftList.get(index);
							//更新余额数量
							int oldRemain = giftInfo.qty;
							giftInfo.qty = data.optInt("remain", oldRemain);
							int newRemain = giftInfo.qty;
							log(" Send Count : " + count + "  Price : " + giftInfo.price + "  最新剩余 : " + giftInfo.qty);
							adapter.notifyItemChanged(index);
							// balance is the old amount minus the new amount the server reports,
							// never below 0. total adds the value of owned gifts used up: for
							// example beans 500 to 300, and qty 3 to 1 at price 50, gives 200 +
							// 100 = 300.
							int balance = 0;
							if (giftInfo.type == 0) {
								balance = beans - data.optInt("bean", 0);
								balance = Math.max(0, balance);
							} else {
								balance = points - data.optInt("point", 0);
								balance = Math.max(0, balance);
							}
							int total = balance + Math.max(0, oldRemain - newRemain) * giftInfo.price;
							log("Money : " + total);
							if (type == 0) {
								EventPoster.postSongLengthUpdated(Long.parseLong(ids), total);
							} else if (type == 1) {
								EventPoster.postGiftSent(giftInfo, Math.max(0, count));
							}
						}
						// The KTV placeholders (types -1 and -2) are left out of the cached list,
						// because handleSuccess inserts them again whenever the list is loaded.
						if (!fromCache) {
							List<GiftInfo> savedList = giftList;
							if (giftList != null) {
								savedList = new ArrayList<GiftInfo>();
								for (GiftInfo info : giftList) {
									if (info.type != -1 && info.type != -2) {
										savedList.add(info);
									}
								}
							}
							String jsonData = GsonHelper.toJson(new GsonDataArrayItem(0, savedList));
							log("UpdateData : " + jsonData);
							cache.put(cacheKey(giftCacheKey), jsonData);
						}
						// If the reply lacks bean or point, optInt keeps the current value.
						beans = data.optInt("bean", beans);
						points = data.optInt("point", points);
						updateBalance(beans, points);

						// Writes a wallet JSON with code 0 and the current beans and points, so
						// the next start() can show these balances from the cache.
						if (!fromCache) {
							StringBuffer buff = new StringBuffer();
							buff.append("{");
							buff.append("\"code\":0,\"beans\":");
							buff.append(beans);
							buff.append(",");
							buff.append("\"points\":");
							buff.append(points);
							buff.append("}");
							log("Build Json :" + buff.toString());
							cache.put(cacheKey(walletCacheKey), buff.toString());
						}

						// In KTV rooms the success toast is skipped; postGiftSent above reports
						// the send there instead.
						if(type != 1) {
							showToast(R.string.gift_giving_success);
						}
					}
				}
			} else {
				ErrorMessages.showError(res.code);
			}
		} else if(method.equals("tool.buyGift")){
			Response res = new Response(response);
			boolean ok = res.isSuccess();
			if (ok) {
				JSONObject reply = res.getData();
				int giftId = reply.optInt("gift");
				int qty = reply.optInt("qty");
				int index = adapter.findPositionById(giftId);
				if(index >= 0) {
					// 更新金币数量
					GiftInfo tmpInfo = adapter.getItem(index);
					if (tmpInfo != null) {
						// The server's new qty minus the old one is the number of gifts bought;
						// their price is taken from beans locally, never below 0. For example, qty
						// 0 to 3 at price 20 takes 60.
						int count = Math.max(0, qty - tmpInfo.qty);
						int decrement = count * tmpInfo.price;
						beans = Math.max(0, beans - decrement);
						tmpInfo.qty = qty;//赋值
						adapter.notifyItemChanged(index);// 跟新数据
					}
				}
				// After a purchase the gift is sent at once, using the purchased qty as the send
				// count.
				sendGiftRequest(giftId, qty);
			} else {
				view.setHasMore(true);
				ErrorMessages.showError(res.code);
			}
		}
	}

	/**
	 * Failures of the two load commands are only logged, so whatever is already shown stays. Any
	 * other failure re-enables sending and shows the error code, and a failed KTV send is also
	 * recorded for analytics.
	 */
	private void handleFailure(String method, HttpError error) {
		log(" Faiture :  Cmd : " + method + "  Code : " + error.getCode() + "   Message : " + error.getMessage());
		if (method.equals("tool.getUserCoin") || method.equals("tool.getGiftList")) {
		} else {
			if (type == 1 && method.equals("tool.sendGift")) {
				KtvAnalyticsHelper.getInstance().recordGiftFailed();
			}
			view.setHasMore(true);
			ErrorMessages.showError(error.getCode());
		}
	}

	/**
	 * For example, uid 42 gives "GiftList__42".
	 */
	private String cacheKey(String key) {
		return key + "__" + AppConfig.getInstance().tokenInfo.uid;
	}

	public void setCount(int count) {
		this.count = count;
		log("Custom Count : " + count);
		refreshCountText();
	}

	/**
	 * Picking a gift resets count to 1 and shows or hides the view's empty state depending on
	 * isBig; any exception, such as a bad position, is caught and printed.
	 */
	@Override
	public void onItemClick(View view, int position) {
		try {
			GiftInfo bean = adapter.getItem(position);
			count = 1;
			refreshCountText();
				if(bean.isBig == 1) { //大礼物 1-是 0-否
					this.view.setEmptyVisible(false);
				} else {
					this.view.setEmptyVisible(true);
				}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onItemLongClick(View view, int position) {
		return false;
	}

}
