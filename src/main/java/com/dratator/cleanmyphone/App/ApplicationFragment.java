/*
 * Fills a list with every installed package that lacks the system flag, sorted by label ignoring
 * case, and sends an uninstall request for the tapped package. mPackages and mRows run in
 * parallel: row i is the text for mPackages.get(i), and the click handler relies on that.
 * viewWillDisplay rebuilds both lists from the package manager on every call, first from
 * onActivityCreated and then whenever it is called again.
 */
package com.dratator.cleanmyphone.App;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dratator.cleanmyphone.Interface.ViewRedisplay;
import com.dratator.cleanmyphone.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the installed apps that are not system apps; a tapped one is offered for uninstall.
 */
public class ApplicationFragment extends Fragment implements ViewRedisplay {

	ListView mListView;
	List<PackageInfo> mPackages = new ArrayList<PackageInfo>();
	List<String> mRows = new ArrayList<String>();
	ArrayAdapter<String> mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_app, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView = (ListView) getActivity().findViewById(R.id.app_listview);
		// The adapter wraps mRows itself, so refilling that list and calling notifyDataSetChanged
		// is enough to refresh the rows.
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mRows);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mPackages, which lines up because mRows was built from it
				// in the same order.
				startActivity(new Intent(Intent.ACTION_DELETE,
						Uri.parse("package:" + mPackages.get(position).packageName)));
			}
		});
		viewWillDisplay();
	}

	@Override
	public void viewWillDisplay() {
		final PackageManager packageManager = getActivity().getPackageManager();
		mPackages.clear();
		// A package is kept only when FLAG_SYSTEM is clear, so an app with flags 0 stays and a
		// system-flagged one drops out.
		for (PackageInfo info : packageManager.getInstalledPackages(0)) {
			if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) mPackages.add(info);
		}
		// Labels are loaded again on every comparison; the order ignores case, so Alpha sorts
		// before Zeta whatever their package names.
		Collections.sort(mPackages, new Comparator<PackageInfo>() {

			@Override
			public int compare(PackageInfo a, PackageInfo b) {
				return a.applicationInfo.loadLabel(packageManager).toString()
						.compareToIgnoreCase(b.applicationInfo.loadLabel(packageManager).toString());
			}
		});
		mRows.clear();
		for (PackageInfo info : mPackages) {
			mRows.add(getString(R.string.app_item, info.applicationInfo.loadLabel(packageManager), info.versionName));
		}
		mAdapter.notifyDataSetChanged();
	}
}
