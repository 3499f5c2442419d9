/*
 * Holds one record with a bonus string and a long record_time, both read by @SerializedName. The
 * getter and setter names keep the underscore of the field name.
 */
package com.bean;

import com.google.gson.annotations.SerializedName;

public class KnockEggRecord {

    @SerializedName("bonus")
    private String bonus;
    @SerializedName("record_time")
    private long record_time;

    public String getBonus() {
        return bonus;
    }

    public long getRecord_time() {
        return record_time;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public void setRecord_time(long record_time) {
        this.record_time = record_time;
    }

    @Override
    public String toString() {
        return "KnockEggRecordResponse{" +
                "bonus='" + bonus + '\'' +
                ", record_time='" + record_time + '\'' +
                '}';
    }

}
