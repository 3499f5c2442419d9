/*
 * Describes one recharge option: id, type, currency, amount, coins and an optional ProfitBack. It
 * is filled from JSON by jsonToObject, copied through a Parcel, or turned into JSON text through
 * GsonHelper. Setters let each field change after parsing. TYPE_BEAN and TYPE_POINT are the two
 * type strings declared here.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvovan.network.event.ApiMarker;
import com.utils.GsonHelper;
import com.utils.Marker;

import org.json.JSONObject;

public class RechargeInfo implements ApiMarker, Parcelable, Marker {

    public static final String TYPE_BEAN = "bean";
    public static final String TYPE_POINT = "point";
    public static final Creator<RechargeInfo> CREATOR = new RechargeInfoCreator();
    /**
     * Stays null unless the JSON held a "profitBack" object or setProfitBack was called.
     */
    private ProfitBack profitBack;
    private String currency;
    private String amount;
    private String coins;
    private String type;
    private String id;

    public String getAmount() {
        return amount;
    }

    public String getCoins() {
        return coins;
    }

    public String getCurrency() {
        return currency;
    }

    public String getId() {
        return id;
    }

    public ProfitBack getProfitBack() {
        return profitBack;
    }

    public String getType() {
        return type;
    }

    public void jsonToObject(JSONObject json) {
        // A null object changes nothing, so an instance built from null keeps every field null.
        if (json == null) {
            return;
        }
        currency = json.optString("currency");
        amount = json.optString("amount");
        coins = json.optString("coins");
        type = json.optString("type");
        id = json.optString("id");
        // optJSONObject yields null when the key is missing or not an object, and then an existing
        // profitBack is kept rather than cleared.
        JSONObject profitBackJSON = json.optJSONObject("profitBack");
        if (profitBackJSON != null) {
            profitBack = new ProfitBack(profitBackJSON);
        }
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProfitBack(ProfitBack profitBack) {
        this.profitBack = profitBack;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String toJsonString() {
        return GsonHelper.toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // profitBack goes first and may be null. The Parcel constructor reads it first with
        // ProfitBack's class loader, then the five strings in this same order.
        dest.writeParcelable(this.profitBack, flags);
        dest.writeString(this.currency);
        dest.writeString(this.amount);
        dest.writeString(this.coins);
        dest.writeString(this.type);
        dest.writeString(this.id);
    }

    public RechargeInfo(JSONObject json) {
        jsonToObject(json);
    }

    /**
     * Package-private, so only classes in com.fenvovan.model can rebuild an instance this way.
     */
    RechargeInfo(Parcel in) {
        this.profitBack = in.readParcelable(ProfitBack.class.getClassLoader());
        this.currency = in.readString();
        this.amount = in.readString();
        this.coins = in.readString();
        this.type = in.readString();
        this.id = in.readString();
    }
}
