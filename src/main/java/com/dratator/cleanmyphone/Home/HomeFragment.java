/*
 * Shows how much of internal storage and of the external storage directory is in use. Both are
 * read afresh each time viewWillDisplay runs, so the figures change when the tab is shown again.
 */
package com.dratator.cleanmyphone.Home;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratator.cleanmyphone.Interface.ViewRedisplay;
import com.dratator.cleanmyphone.R;
import com.dratator.cleanmyphone.Utils.StorageUtil;
import com.dratator.cleanmyphone.bean.SDCardInfo;
import com.dratator.cleanmyphone.bean.StorageSize;

import java.io.File;

/**
 * Shows used and total space of internal storage and the SD card.
 */
public class HomeFragment extends Fragment implements ViewRedisplay {

	TextView internalText, sdcardText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		internalText = (TextView) getActivity().findViewById(R.id.home_internal_tv);
		sdcardText = (TextView) getActivity().findViewById(R.id.home_sdcard_tv);
		viewWillDisplay();
	}

	/**
	 * Used space is total minus available bytes; used and total are converted separately and can
	 * carry different units, as in 2.86 GB used of 3.81 GB, or 0 B used of 3.91 MB.
	 */
	private void showStorage(TextView textView, int nameId, File path) {
		SDCardInfo info = StorageUtil.getStorageInfo(path);
		StorageSize used = StorageUtil.convertStorageSizeToString(info.total - info.free);
		StorageSize total = StorageUtil.convertStorageSizeToString(info.total);
		textView.setText(getString(R.string.storage_used, getString(nameId),
				used.valueStr, used.suffix, total.valueStr, total.suffix));
	}

	@Override
	public void viewWillDisplay() {
		// Internal storage is measured at the data directory, the SD card line at the external
		// storage directory.
		showStorage(internalText, R.string.internal_storage, Environment.getDataDirectory());
		showStorage(sdcardText, R.string.sd_card, Environment.getExternalStorageDirectory());
	}
}
