/*
 * Shows an app-cache junk list and drives scanning and cleaning through a bound CleanerService,
 * acting as its action listener. onActivityCreated looks up the views and binds the service. Once
 * connected, the fragment registers itself and starts the first scan unless one is running or
 * already done. Scan and clean callbacks refill or empty mCacheListItem, the list the adapter
 * shares. They also toggle the header, bottom bar and progress views, including MainActivity's
 * static bottom_junk widgets. onDestroy clears the listener and unbinds.
 */
package com.dratator.cleanmyphone.Junk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dratator.cleanmyphone.Adapter.RublishMemoryAdapter;
import com.dratator.cleanmyphone.Interface.ViewRedisplay;
import com.dratator.cleanmyphone.MainActivity;
import com.dratator.cleanmyphone.R;
import com.dratator.cleanmyphone.Service.CleanerService;
import com.dratator.cleanmyphone.Utils.StorageUtil;
import com.dratator.cleanmyphone.bean.CacheListItem;
import com.dratator.cleanmyphone.bean.StorageSize;

import java.util.ArrayList;
import java.util.List;

public class JunkFragment extends Fragment implements ViewRedisplay,CleanerService.OnActionListener {

	/**
	 * Wraps the mCacheListItem object itself, so changing that list and calling
	 * notifyDataSetChanged refreshes the rows.
	 */
	RublishMemoryAdapter rublishMemoryAdapter;
	
	ListView mListView;
	TextView mEmptyView;
	/**
	 * Null until onServiceConnected and after onServiceDisconnected; every button handler and
	 * viewWillDisplay check it first.
	 */
	private CleanerService mCleanerService;
	/**
	 * 一些加载过程中的提示界面
	 */
	RelativeLayout header,bottom_lin,backFull;
	TextView sufix, mProgressBarText;
	TextView textCounter;
	View mProgressBar;
	private static final int INITIAL_DELAY_MILLIS = 300;
	protected static final int PROCESS_MAX = 8;
	protected static final int PROCESS_PROCESS = 9;
	protected static final int SCANING = 5;
	protected static final int SCAN_FINISH = 6;
	Button clearButton,refreshButton,refreshButton1;
	int ptotal=0,pprocess=0;
	Resources res;
	/**
	 * 缓存文件扫描,读取数据标志
	 */
	private boolean mAlreadyScanned = false;
	private boolean mAlreadyCleaned = false;
	
	/**
	 * 内存垃圾数据列表
	 */
	List<CacheListItem> mCacheListItem = new ArrayList<CacheListItem>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_junk, container, false);
	}

	/**
	 * Views are found through the activity because the fragment's layout is attached by this
	 * point.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView = (ListView) getActivity().findViewById(R.id.junk_listview);
		mEmptyView=(TextView)getActivity().findViewById(R.id.junk_empty);
		header = (RelativeLayout) getActivity().findViewById(R.id.junk_header);
		textCounter = (TextView) getActivity().findViewById(R.id.junk_textCounter);
		sufix = (TextView) getActivity().findViewById(R.id.junk_sufix);
		mProgressBar = getActivity().findViewById(R.id.junk_progressBar);
		mProgressBarText = (TextView) getActivity().findViewById(R.id.junk_progressBarText);
		bottom_lin = (RelativeLayout) getActivity().findViewById(R.id.junk_bottom_lin);
		clearButton = (Button) getActivity().findViewById(R.id.junk_clear_button);
		refreshButton = (Button) getActivity().findViewById(R.id.junk_refresh_button);
		refreshButton1 = (Button) getActivity().findViewById(R.id.junk_refresh_button1);
		backFull=(RelativeLayout)getActivity().findViewById(R.id.back_full);
		res = getResources();		
		getActivity().getResources().getDimensionPixelSize(R.dimen.footer_height);
		// The empty view appears whenever the list has no items: before the first scan completes
		// and after a clean.
		mListView.setEmptyView(mEmptyView);
		rublishMemoryAdapter = new RublishMemoryAdapter(getActivity(), mCacheListItem);
		mListView.setAdapter(rublishMemoryAdapter);
		// The adapter doubles as the row click handler.
		mListView.setOnItemClickListener(rublishMemoryAdapter);
		
		// Binding is asynchronous and BIND_AUTO_CREATE creates the service if needed;
		// mCleanerService is only set later in onServiceConnected.
		getActivity().bindService(new Intent(getActivity(), CleanerService.class),
				mServiceConnection, Context.BIND_AUTO_CREATE);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Taps before the service connects are ignored.
				if (mCleanerService == null) return;
				mCleanerService.scanCache();
				backFull.setBackgroundColor(getResources().getColor(R.color.white));
			}
		});
		refreshButton1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (mCleanerService == null) return;
				mCleanerService.scanCache();
				backFull.setBackgroundColor(getResources().getColor(R.color.white));
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Clean is refused while a scan or clean is running, so this screen starts at most
				// one clean at a time.
				if (mCleanerService == null||mCleanerService.isScanning() 
						|| mCleanerService.isCleaning()) {
					return;
				}
				// If the service reports zero bytes, the tap does nothing: no clean, no toast, no
				// colour change.
				if (mCleanerService.getCacheSize() > 0) {
					mAlreadyCleaned = false;
					mCleanerService.cleanCache();
					MainActivity.bottom_junk.bg_layout.setBackgroundColor(getResources().getColor(R.color.lightgrey));
					backFull.setBackgroundColor(getResources().getColor(R.color.lightgrey));
					MainActivity.bottom_junk.layout_animation.setVisibility(View.GONE);
				}
			}
		});
	}
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder binder) {
			mCleanerService = ((CleanerService.CleanerServiceBinder)binder).getService();
			mCleanerService.setOnActionListener(JunkFragment.this);
			// The listener is set first, so a scan already running reports to this fragment;
			// mAlreadyScanned stops a reconnect from rescanning.
			if (mCleanerService.isScanning() || mAlreadyScanned) return;
			mCleanerService.scanCache();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mCleanerService.setOnActionListener(null);
			mCleanerService = null;
		}
	};
	@Override
	public void onScanStarted(Context context) {
		mProgressBarText.setText(R.string.scanning);
		showProgressBar(true);
	}
	@Override
	public void onScanProgressUpdated(Context context, int current, int max) {
		// Shows progress as "current of max", for example 3 and 12 from the service's counters.
		mProgressBarText.setText(
				getString(R.string.scanning_m_of_n, current, max));
	}
	@Override
	public void onScanCompleted(Context context, List<CacheListItem> apps) {
		AdView adView = (AdView) getActivity().findViewById(R.id.adview2);
		AdRequest adRequest = new AdRequest.Builder().build();
		// A fresh ad request is made on every completed scan, including rescans.
		adView.loadAd(adRequest);
		// The list is refilled in place rather than reassigned, because the adapter holds this
		// exact list.
		mCacheListItem.clear();
		mCacheListItem.addAll(apps);
		showProgressBar(false);
		rublishMemoryAdapter.notifyDataSetChanged();
		header.setVisibility(View.GONE);
		if(apps.size()>0){
			header.setVisibility(View.VISIBLE);
			bottom_lin.setVisibility(View.VISIBLE);
			// The header total comes from the service's cache size, not from summing apps; it is
			// split into a number string and a unit suffix, and is 0 if the service is gone.
			StorageSize mStorageSize = StorageUtil.convertStorageSizeToString(mCleanerService == null ?0 :mCleanerService.getCacheSize());
			textCounter.setText(mStorageSize.valueStr);
			sufix.setText(mStorageSize.suffix);
		}else{
			header.setVisibility(View.GONE);
			bottom_lin.setVisibility(View.GONE );
		}
		if (!mAlreadyScanned) mAlreadyScanned = true;
	}
	@Override
	public void onCleanStarted(Context context) {
		// Hides a progress bar left visible from scanning once cleaning begins.
		if (isProgressBarVisible()) showProgressBar(false);
	}
	@Override
	public void onCleanCompleted(Context context, long cacheSize) {
		// Reports the freed cacheSize bytes as a short, locale-formatted size.
		Toast.makeText(context, context.getString(R.string.cleaned,
				Formatter.formatShortFileSize(getActivity(), cacheSize)),
				Toast.LENGTH_LONG).show();
		//刷新页面
		
		header.setVisibility(View.GONE);
		bottom_lin.setVisibility(View.GONE );
		// Emptying the list makes the empty view appear again.
		mCacheListItem.clear();
		rublishMemoryAdapter.notifyDataSetChanged();
	}
	private boolean isProgressBarVisible() {
		return mProgressBar.getVisibility() == View.VISIBLE;
	}

	/**
	 * The MainActivity bottom animation is only shown when the fragment tagged JUNKFRAGMENTTAG
	 * exists and is visible, so scans elsewhere leave it hidden.
	 */
	private void showProgressBar(boolean show) {
			if (show) {
				MainActivity.bottom_junk.layout_animation.setBackgroundColor(getResources().getColor(R.color.lightgrey));
				if(MainActivity.fMgr.findFragmentByTag(MainActivity.JUNKFRAGMENTTAG) != null &&MainActivity.fMgr.findFragmentByTag(MainActivity.JUNKFRAGMENTTAG).isVisible()){
					MainActivity.bottom_junk.layout_animation.setVisibility(View.VISIBLE);
				}
				mProgressBar.setVisibility(View.VISIBLE);
			} else {
				// On hide, the bottom bar turns pink-red and its animation fades out only if the
				// scan found items and the junk fragment is visible.
				if(mCacheListItem.size() > 0 &&MainActivity.fMgr.findFragmentByTag(MainActivity.JUNKFRAGMENTTAG) != null &&MainActivity.fMgr.findFragmentByTag(MainActivity.JUNKFRAGMENTTAG).isVisible()){
					MainActivity.bottom_junk.bg_layout.setBackgroundColor(getResources().getColor(R.color.pink_red_color));
					MainActivity.bottom_junk.layout_animation.setBackgroundColor(getResources().getColor(R.color.lightgrey));
					MainActivity.bottom_junk.layout_animation.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
					MainActivity.bottom_junk.layout_animation.setVisibility(View.GONE);
				}
				// The fade-out animation runs on the view even though it is set GONE right after.
				mProgressBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
				mProgressBar.setVisibility(View.GONE);
			}
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the bindService call in onActivityCreated. A scan still running calls back no more.
		if (mCleanerService != null) mCleanerService.setOnActionListener(null);
		getActivity().unbindService(mServiceConnection);
		super.onDestroy();
	}
	@Override
	public void viewWillDisplay() {
		if (mCleanerService != null) mCleanerService.scanCache();
		
	}

}
