/*
 * Lists every receiver registered for ACTION_BOOT_COMPLETED, disabled ones included, with its app
 * label and current state. A tapped receiver is flipped by passing a pm command to the hosting
 * MainActivity's RootCommand. mCommands and mRows are rebuilt together, so the command at a row's
 * position always switches that row's receiver. After each tap the whole list is read again, so
 * each row shows the state the package manager reports after the command.
 */
package com.dratator.cleanmyphone.Boot;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dratator.cleanmyphone.Interface.ViewRedisplay;
import com.dratator.cleanmyphone.MainActivity;
import com.dratator.cleanmyphone.R;
import com.dratator.cleanmyphone.Utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed apps' boot receivers; a tapped one is disabled or enabled through a root
 * shell.
 */
public class BootFragment extends Fragment implements ViewRedisplay {

	ListView mListView;
	/** For each row, the root command that switches its receiver. */
	List<String> mCommands = new ArrayList<String>();
	List<String> mRows = new ArrayList<String>();
	ArrayAdapter<String> mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_boot, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView = (ListView) getActivity().findViewById(R.id.boot_listview);
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mRows);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A false result from RootCommand is reported as root being needed; the list is
				// refreshed either way.
				if (!((MainActivity) getActivity()).RootCommand(mCommands.get(position))) {
					T.showLong(getActivity(), getString(R.string.root_needed));
				}
				viewWillDisplay();
			}
		});
		viewWillDisplay();
	}

	@Override
	public void viewWillDisplay() {
		PackageManager packageManager = getActivity().getPackageManager();
		mCommands.clear();
		mRows.clear();
		for (ResolveInfo info : packageManager.queryBroadcastReceivers(
				new Intent(Intent.ACTION_BOOT_COMPLETED), PackageManager.GET_DISABLED_COMPONENTS)) {
			ActivityInfo receiver = info.activityInfo;
			int state = packageManager.getComponentEnabledSetting(new ComponentName(receiver.packageName, receiver.name));
			// A component left at its default state takes the manifest's enabled flag; otherwise
			// only an explicit ENABLED counts as enabled, and any disabled state counts as
			// disabled.
			boolean enabled = state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
					? receiver.enabled : state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
			// The command does the opposite of the current state, e.g. an enabled
			// com.alarm/com.alarm.BootReceiver gets pm disable com.alarm/com.alarm.BootReceiver.
			mCommands.add((enabled ? "pm disable " : "pm enable ") + receiver.packageName + "/" + receiver.name);
			mRows.add(getString(R.string.boot_item, receiver.applicationInfo.loadLabel(packageManager),
					getString(enabled ? R.string.enabled : R.string.disabled)));
		}
		mAdapter.notifyDataSetChanged();
	}
}
