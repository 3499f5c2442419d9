/*
 * Applies the chosen visibility to the song being committed: row 1 is friends-only, row 2 is
 * private, and any other row is public. It then updates the label and the family-sync option.
 */
package com.fenvovan.activity;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.R;
import com.fenvovan.fragments.DoubleSimpleDialogFragment;

class LimitSelectCallback implements DoubleSimpleDialogFragment.OnDialogItemClickListener {
	final SongCommitActivity activity;

	LimitSelectCallback(SongCommitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(ViewGroup parent, View view, int position, Parcelable item) {
		String limitText;
		switch (position) {
		case 1: // 关注
			limitText = this.activity.getString(R.string.limit_friend);
			// The codes do not follow row order: row 1 stores 2 and row 2 stores 1, so keep this
			// mapping if the rows are reordered.
			this.activity.limitCode = 2;
			break;
		case 2: // 私密
			limitText = this.activity.getString(R.string.limit_private);
			this.activity.limitCode = 1;
			break;
		default: // 公开
			limitText = activity.getString(R.string.limit_public);
			this.activity.limitCode = 0;
		}
		// Copying the code into recordData keeps the record's value equal to the activity's field.
		this.activity.recordData.limitCode = this.activity.limitCode;
		activity.limitText.setText(limitText);
		// 如果不是公开非公开则取消同步至家族
		if (this.activity.limitCode != 0) {
			activity.familyCheckBox.setChecked(false);
			activity.familyLayout.setVisibility(View.GONE);
		} else {
			// Choosing public checks family sync again every time, overriding an earlier manual
			// uncheck.
			activity.familyCheckBox.setChecked(true);
			activity.familyLayout.setVisibility(View.VISIBLE);
		}
	}
}
