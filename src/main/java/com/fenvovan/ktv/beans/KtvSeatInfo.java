/*
 * Plain holder for a seat's index, tag, mute flag, mic volume and user.
 */
package com.fenvovan.ktv.beans;

public class KtvSeatInfo {
    public int seatIndex;
    public String tag;
    public boolean muted;
    public int micVolume;
    public SimpleUserInfo user;
}
