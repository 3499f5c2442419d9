/*
 * Fetches the red-wallet state for the presenter's song from url and updates the wallet view. On a
 * successful response it stores the server's qty in song.redWalletCount, then shows coin when
 * hasCoin is true and 0 otherwise, and records the time. A parse failure or an unsuccessful
 * response shows the load-failed state instead.
 */
package com.fenvovan.controller;

import com.http.Response;
import com.fenvovan.util.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;

class CoinFetchTask implements Runnable {
	final SongDetailPresenter owner;

	final String url;

	CoinFetchTask(SongDetailPresenter owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void run() {
		Response rep = new Response(url);
		if (rep.isSuccess()) {
			final String json = rep.toString();
			try {
				// Only the parse can throw, so on failure redWalletCount keeps its old value.
				JSONObject obj = new JSONObject(json);
				boolean hasCoin = obj.optBoolean("hasCoin");
				// Missing qty or coin fields read as 0, and a missing hasCoin reads as false, so
				// an empty object shows 0 coins.
				int qty = obj.optInt("qty", 0);
				owner.song.redWalletCount = qty;
				if (hasCoin) {
					int coin = obj.optInt("coin", 0);
					owner.redWalletView.showResult(coin);
				}
				else {
					owner.redWalletView.showResult(0);
				}
				owner.recordRedWalletTime();
			}
			catch (JSONException e) {
				e.printStackTrace();
				owner.redWalletView.showLoadFailed();
			}
		}
		else {
			// Code 5 also zeroes redWalletCount before the error is shown.
			if (rep.code == 5) {
				owner.song.redWalletCount = 0;
			}
			ErrorMessages.showError(rep.code);
			owner.redWalletView.showLoadFailed();
		}
	}
}
