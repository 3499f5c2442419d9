/*
 * Wraps one JSON object as both a song summary and a song info, each built from that same object,
 * and hands out the summary through SongSummaryProvider.
 */
package com.fenvovan.model;

import com.fenvovan.widget.SongSummaryProvider;

import org.json.JSONObject;

public class ChorusInfo implements SongSummaryProvider
{
	public SongInfo songInfo;
	public SongSummary song;
	
	public ChorusInfo(JSONObject jObject) {
		song = new SongSummary(jObject);
		songInfo = new SongInfo(jObject);
	}

	@Override
	public SongSummary getSummary() {
		return song;
	}
}
