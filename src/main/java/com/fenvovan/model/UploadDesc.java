/*
 * Serializable bundle of upload fields: title, description, place, cover, three share flags and a
 * list of integer invitee ids.
 */
package com.fenvovan.model;

import com.utils.Marker;

import java.io.Serializable;
import java.util.List;

public class UploadDesc implements Serializable, Marker {
	public String title;
	public String desc;
	public String place;
	public String cover;
	public boolean shareToRc;
	public boolean shareToFb;
	public boolean shareToFamily;
	public List<Integer> invitePeople;
}
