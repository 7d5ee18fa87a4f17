/*
 * Shows the names of running processes other than this app's own. On the Boost button it asks the
 * system to kill the background processes of every package they belong to. boost is static, so it
 * runs with any Context and without the fragment; the button handler boosts, rebuilds the list and
 * toasts the number of packages stopped. mainContext is never assigned here, yet both the button
 * and viewWillDisplay use it, so it has to be set before onActivityCreated runs.
 */
package com.dratator.cleanmyphone.Boost;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.dratator.cleanmyphone.Interface.ViewRedisplay;
import com.dratator.cleanmyphone.R;
import com.dratator.cleanmyphone.Utils.T;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the other running app processes and stops them on Boost.
 */
public class BoostFragment extends Fragment implements ViewRedisplay {

	public Context mainContext;
	ListView mListView;
	Button boostButton;
	List<String> mProcessList = new ArrayList<String>();
	ArrayAdapter<String> mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_boost, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView = (ListView) getActivity().findViewById(R.id.boost_listview);
		boostButton = (Button) getActivity().findViewById(R.id.boost_button);
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mProcessList);
		mListView.setAdapter(mAdapter);
		boostButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Boosting comes first and the refresh after it, so the list shows what still runs
				// after the kills.
				int count = boost(mainContext);
				viewWillDisplay();
				T.showLong(mainContext, getString(R.string.boosted, count));
			}
		});
		viewWillDisplay();
	}

	/**
	 * The running app processes other than this app's own.
	 */
	private static List<RunningAppProcessInfo> getRunningProcesses(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = new ArrayList<RunningAppProcessInfo>();
		for (RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
			// Only a process whose name equals this app's package name is dropped; every other
			// entry is kept.
			if (!context.getPackageName().equals(process.processName)) processes.add(process);
		}
		return processes;
	}

	/**
	 * Stops the packages of the other running processes; also run by the Super Boost shortcut.
	 * Returns how many apps were stopped.
	 */
	public static int boost(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// A set, because several processes can list the same package; each package is killed once
		// and counted once, so processes com.music and com.chat give 2.
		Set<String> packages = new HashSet<String>();
		for (RunningAppProcessInfo process : getRunningProcesses(context)) {
			packages.addAll(Arrays.asList(process.pkgList));
		}
		for (String packageName : packages) {
			activityManager.killBackgroundProcesses(packageName);
		}
		return packages.size();
	}

	@Override
	public void viewWillDisplay() {
		mProcessList.clear();
		for (RunningAppProcessInfo process : getRunningProcesses(mainContext)) {
			mProcessList.add(process.processName);
		}
		mAdapter.notifyDataSetChanged();
	}
}
