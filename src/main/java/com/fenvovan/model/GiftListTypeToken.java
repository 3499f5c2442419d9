/*
 * Subclasses Gson's TypeToken so that the generic type List<GiftInfo> is captured for Gson, and
 * keeps a reference to a user.
 */
package com.fenvovan.model;

import com.google.gson.reflect.TypeToken;
import com.fenvovan.model.gson.GiftInfo;

import java.util.List;

class GiftListTypeToken extends TypeToken<List<GiftInfo>>
{
	final UserInfo user;
	
	GiftListTypeToken(UserInfo user) {
		super();
		this.user = user;
	}
}
