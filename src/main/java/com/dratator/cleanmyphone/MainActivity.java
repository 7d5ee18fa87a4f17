/*
 * MainActivity hosts a bottom bar of five tabs that swap fragments inside one container. onCreate
 * wires each BottomItem's views to a single click listener, styles Home as selected, and adds
 * HomeFragment. It also sends a launcher shortcut broadcast and stores an ad time when the
 * matching preference flags are not yet set. On a tap, the listener resets the bar with
 * clearBottomBackground and highlights the chosen tab. It then hides every other visible tab
 * fragment in one transaction and either adds the chosen fragment or calls viewWillDisplay on the
 * existing one before showing it. The bottom items, package name and fragment manager are static
 * fields set during onCreate. The back key finishes the activity, and RootCommand runs a shell
 * command through su.
 */
package com.dratator.cleanmyphone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratator.cleanmyphone.App.ApplicationFragment;
import com.dratator.cleanmyphone.Boost.BoostFragment;
import com.dratator.cleanmyphone.Boot.BootFragment;
import com.dratator.cleanmyphone.Home.HomeFragment;
import com.dratator.cleanmyphone.Interface.ViewRedisplay;
import com.dratator.cleanmyphone.Junk.JunkFragment;
import com.dratator.cleanmyphone.ShortCut.ShortCutActivity;
import com.dratator.cleanmyphone.Utils.SharedPreferencesUtils;
import com.dratator.cleanmyphone.Utils.T;

import java.io.DataOutputStream;
import java.util.ArrayList;

public class MainActivity extends FragmentActivity {

	/**
	 * Static fields that onCreate assigns. They stay null until then and are replaced with new
	 * objects each time the activity is created.
	 */
	public static BottomItem bottom_home;
	public static BottomItem bottom_boost;
	public static BottomItem bottom_boot;
	public static BottomItem bottom_junk;
	public static BottomItem bottom_app;
	/**
	 * These tags name each tab's fragment both in the fragment manager and on the back stack. The
	 * click listener compares them by reference, so callers must pass these constants, not equal
	 * strings built elsewhere.
	 */
	public static final String HOMEFRAGMENTTAG = "HOMEFRAGMENTTAG";
	public static final String BOOSTFRAGMENTTAG = "BOOSTFRAGMENTTAG";
	public static final String BOOTFRAGMENTTAG = "BOOTFRAGMENTTAG";
	public static final String JUNKFRAGMENTTAG = "JUNKFRAGMENTTAG";
	public static final String APPFRAGMENTTAG = "APPFRAGMENTTAG";
	/**
	 * Holds all five tags in bar order. The click listener walks it to hide every visible fragment
	 * except the one being shown.
	 */
	private ArrayList<String> fragmentTagList = new ArrayList<String>();
	private TextView fragment_title_tv;
	/**
	 * 普通fragment切换请求
	 */
	private static final int MSG_FRAGMENT_CHANGE = 1;
	public static String packageName;
	/**
	 * Must be assigned before initFragment runs and before any tab can be tapped, which is why
	 * onCreate sets it just before calling initFragment.
	 */
	public static FragmentManager fMgr;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
		}
	    
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No fragment is restored, as initFragment always adds Home.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		// Cached in a static field so it is available without a Context once onCreate has run.
		packageName = getPackageName();

		bottom_home = new BottomItem();
		bottom_boost = new BottomItem();
		bottom_boot = new BottomItem();
		bottom_junk = new BottomItem();
		bottom_app = new BottomItem();

		bottom_home.bg_layout = (RelativeLayout) findViewById(R.id.bottom_item1);
		bottom_home.imageView = (ImageView) findViewById(R.id.bottom_item1_image);
		bottom_home.layout_animation = (RelativeLayout) findViewById(R.id.layout_animation1);
		bottom_home.textView = (TextView) findViewById(R.id.bottom_item1_text);
		bottom_home.bg_layout.setOnClickListener(clickListener);
		// Home starts out with the same selected styling the click listener gives a tapped tab:
		// light grey background, white text and the selected icon.
		bottom_home.bg_layout.setBackgroundColor(getResources().getColor(R.color.lightgrey));
		bottom_home.imageView.setImageResource(R.drawable.bottom_button_home_selected);
		bottom_home.textView.setTextColor(getResources().getColor(R.color.white));

		bottom_boost.bg_layout = (RelativeLayout) findViewById(R.id.bottom_item2);
		bottom_boost.imageView = (ImageView) findViewById(R.id.bottom_item2_image);
		bottom_boost.layout_animation = (RelativeLayout) findViewById(R.id.layout_animation2);
		bottom_boost.textView = (TextView) findViewById(R.id.bottom_item2_text);
		bottom_boost.bg_layout.setOnClickListener(clickListener);

		bottom_boot.bg_layout = (RelativeLayout) findViewById(R.id.bottom_item3);
		bottom_boot.imageView = (ImageView) findViewById(R.id.bottom_item3_image);
		bottom_boot.layout_animation = (RelativeLayout) findViewById(R.id.layout_animation3);
		bottom_boot.textView = (TextView) findViewById(R.id.bottom_item3_text);
		bottom_boot.bg_layout.setOnClickListener(clickListener);

		bottom_junk.bg_layout = (RelativeLayout) findViewById(R.id.bottom_item4);
		bottom_junk.imageView = (ImageView) findViewById(R.id.bottom_item4_image);
		bottom_junk.layout_animation = (RelativeLayout) findViewById(R.id.layout_animation4);
		bottom_junk.textView = (TextView) findViewById(R.id.bottom_item4_text);
		bottom_junk.bg_layout.setOnClickListener(clickListener);

		bottom_app.bg_layout = (RelativeLayout) findViewById(R.id.bottom_item5);
		bottom_app.imageView = (ImageView) findViewById(R.id.bottom_item5_image);
		bottom_app.textView = (TextView) findViewById(R.id.bottom_item5_text);
		bottom_app.layout_animation = (RelativeLayout) findViewById(R.id.layout_animation5);
		bottom_app.bg_layout.setOnClickListener(clickListener);
		
		fragment_title_tv = (TextView) findViewById(R.id.fragmet_title_tv);
		// The title starts on Home to match the fragment that initFragment adds.
		fragment_title_tv.setText(getResources().getString(R.string.home_title));

		fragmentTagList.add(HOMEFRAGMENTTAG);
		fragmentTagList.add(BOOSTFRAGMENTTAG);
		fragmentTagList.add(BOOTFRAGMENTTAG);
		fragmentTagList.add(JUNKFRAGMENTTAG);
		fragmentTagList.add(APPFRAGMENTTAG);

		// fMgr has to be set here, before initFragment below, which begins its transaction on it.
		fMgr = getSupportFragmentManager();

		initFragment();
		
		// createShortCut sets the shortcut flag itself, so the broadcast and its toast only repeat
		// if the stored preferences are cleared.
		if(!SharedPreferencesUtils.isShortCut(this)){
			createShortCut();
		}
		// On the first run, this stores the fixed value below as the ad time. It then sets the
		// first-in flag so the value is not written again.
		if(!SharedPreferencesUtils.isFirstIn(this)){
			long Adhidden = 1448467200000L;
			SharedPreferencesUtils.setAdTime(this, Adhidden);
			SharedPreferencesUtils.setIsFirstIn(this, true);
			
		}
		
	}
	
	private void createShortCut(){
		// Builds a broadcast for the launcher's INSTALL_SHORTCUT action. The shortcut carries the
		// super_boost label and icon, and tapping it opens ShortCutActivity.
		Intent shortcut = new Intent();
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.super_boost));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.drawable.sysclear_short_cut_icon));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(this, ShortCutActivity.class));
		shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");	
		sendBroadcast(shortcut);
		T.showLong(this, "\"" + getResources().getString(R.string.super_boost) + "\" " + getResources().getString(R.string.super_boost_created_suf));
		SharedPreferencesUtils.setIsShortCut(this, true);
	}

	/**
	 * Adds Home under its tag and pushes it to the back stack. Later taps on the Home tab find
	 * this instance by tag and reuse it instead of creating a new one.
	 */
	private void initFragment() {
		FragmentTransaction ft = fMgr.beginTransaction();
		HomeFragment homeFragment = new HomeFragment();
		ft.add(R.id.fragment_root, homeFragment, HOMEFRAGMENTTAG);
		ft.addToBackStack(HOMEFRAGMENTTAG);
		ft.commit();
	}

	/**
	 * Groups the four views of one bottom tab so onCreate, the click listener and
	 * clearBottomBackground can style them together.
	 */
	public class BottomItem {
		public RelativeLayout bg_layout, layout_animation;
		public ImageView imageView;
		public TextView textView;
	}

	/**
	 * Handles all five tab backgrounds. It first restyles the bar and title, then builds a single
	 * transaction that hides, adds or shows fragments.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
	    
		@Override
		public void onClick(View v) {
			// Any view that matches none of the first four backgrounds falls through to the App
			// tab.
			String fragmentTag = APPFRAGMENTTAG;
			if (v == bottom_home.bg_layout) {
				fragmentTag = HOMEFRAGMENTTAG;
				// If the tapped tab's fragment is already visible, the handler returns before
				// restyling anything or starting a transaction, so repeated taps do nothing.
				if (fMgr.findFragmentByTag(HOMEFRAGMENTTAG) != null && fMgr.findFragmentByTag(HOMEFRAGMENTTAG).isVisible())
					return;
				// The bar is reset before the chosen tab is highlighted, so exactly one tab looks
				// selected afterwards.
				clearBottomBackground();
				bottom_home.imageView.setImageResource(R.drawable.bottom_button_home_selected);
				bottom_home.textView.setTextColor(getResources().getColor(R.color.white));
				fragment_title_tv.setText(getResources().getString(R.string.home_title));
				bottom_home.bg_layout.setBackgroundColor(getResources().getColor(R.color.lightgrey));

			} else if (v == bottom_boost.bg_layout) {
				fragmentTag = BOOSTFRAGMENTTAG;
				if (fMgr.findFragmentByTag(BOOSTFRAGMENTTAG) != null && fMgr.findFragmentByTag(BOOSTFRAGMENTTAG).isVisible())
					return;
				clearBottomBackground();
				bottom_boost.imageView.setImageResource(R.drawable.bottom_button_boost_selected);
				bottom_boost.textView.setTextColor(getResources().getColor(R.color.white));
				fragment_title_tv.setText(getResources().getString(R.string.phone_boost_title));
				bottom_boost.bg_layout.setBackgroundColor(getResources().getColor(R.color.lightgrey));
				
			} else if (v == bottom_boot.bg_layout) {
				fragmentTag = BOOTFRAGMENTTAG;
				if (fMgr.findFragmentByTag(BOOTFRAGMENTTAG) != null && fMgr.findFragmentByTag(BOOTFRAGMENTTAG).isVisible())
					return;
				clearBottomBackground();
				bottom_boot.imageView.setImageResource(R.drawable.bottom_button_boot_selected);
				bottom_boot.textView.setTextColor(getResources().getColor(R.color.white));
				fragment_title_tv.setText(getResources().getString(R.string.boot_manager_title));
				bottom_boot.bg_layout.setBackgroundColor(getResources().getColor(R.color.lightgrey));
			} else if(v == bottom_junk.bg_layout){
				fragmentTag = JUNKFRAGMENTTAG;
				if (fMgr.findFragmentByTag(JUNKFRAGMENTTAG) != null && fMgr.findFragmentByTag(JUNKFRAGMENTTAG).isVisible())
					return;
				clearBottomBackground();
				bottom_junk.imageView.setImageResource(R.drawable.bottom_button_junk_selected);
				bottom_junk.textView.setTextColor(getResources().getColor(R.color.white));
				fragment_title_tv.setText(getResources().getString(R.string.junk_files_title));
				bottom_junk.bg_layout.setBackgroundColor(getResources().getColor(R.color.lightgrey));
				
			} else {
				fragmentTag = APPFRAGMENTTAG;
				if (fMgr.findFragmentByTag(APPFRAGMENTTAG) != null && fMgr.findFragmentByTag(APPFRAGMENTTAG).isVisible())
					return;
				clearBottomBackground();
				bottom_app.imageView.setImageResource(R.drawable.bottom_button_app_selected);
				bottom_app.textView.setTextColor(getResources().getColor(R.color.white));
				fragment_title_tv.setText(getResources().getString(R.string.app_manager_title));
				bottom_app.bg_layout.setBackgroundColor(getResources().getColor(R.color.lightgrey));
			}

			// Hiding and showing happen in the same transaction, so the old and new fragments swap
			// in a single commit.
			FragmentTransaction ft = fMgr.beginTransaction();
			for (String t : fragmentTagList) {
				// The tag list holds the same constant String objects that are assigned to
				// fragmentTag, so this reference comparison matches exactly one entry; any new tag
				// must come from these constants.
				if (t != fragmentTag) {
					Fragment f = fMgr.findFragmentByTag(t);
					if (f != null && f.isVisible()) {
						ft.hide(f);
					}
				}
			}
			// A fragment is created only on the first visit to its tab, then added with its tag
			// and pushed to the back stack. On later visits the existing instance is cast to
			// ViewRedisplay, so every reused tab fragment must implement that interface. Its
			// viewWillDisplay runs before the show below.
			Fragment fragment = fMgr.findFragmentByTag(fragmentTag);
			if (fragment == null) {
				if (v == bottom_home.bg_layout) {
					fragment = new HomeFragment();
				} else if (v == bottom_boost.bg_layout) {
					fragment = new BoostFragment();
                    ( (BoostFragment) fragment).mainContext = MainActivity.this;
				} else if (v == bottom_boot.bg_layout) {
					fragment = new BootFragment();
				} else if(v == bottom_junk.bg_layout){
					fragment = new JunkFragment();
				}else {
					fragment = new ApplicationFragment();
				}
				ft.add(R.id.fragment_root, fragment, fragmentTag);
				ft.addToBackStack(fragmentTag);
			}else
			{
				((ViewRedisplay) fragment).viewWillDisplay();
			}
		
			// show is applied to new and reused fragments alike. A fragment that was hidden
			// earlier in this loop becomes visible again here.
			ft.show(fragment);
			// commitAllowingStateLoss does not throw if the activity's state has already been
			// saved. In that case this tab change may be missing when the activity is restored.
			ft.commitAllowingStateLoss();
		}
	};
	
	/**
	 * Puts all five tabs into the unselected style: white background, grey text, the normal icon,
	 * and an invisible animation layout. The click listener calls this before highlighting the
	 * chosen tab.
	 */
	public void clearBottomBackground() {
		bottom_home.bg_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
		bottom_home.textView.setTextColor(this.getResources().getColor(R.color.grey));
		bottom_home.imageView.setImageResource(R.drawable.bottom_button_home_normal);
		bottom_home.layout_animation.setVisibility(View.INVISIBLE);
		bottom_boost.bg_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
		bottom_boost.textView.setTextColor(this.getResources().getColor(R.color.grey));
		bottom_boost.imageView.setImageResource(R.drawable.bottom_button_boost_normal);
		bottom_boost.layout_animation.setVisibility(View.INVISIBLE);
		bottom_boot.bg_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
		bottom_boot.textView.setTextColor(this.getResources().getColor(R.color.grey));
		bottom_boot.imageView.setImageResource(R.drawable.bottom_button_boot_normal);
		bottom_boot.layout_animation.setVisibility(View.INVISIBLE);
		bottom_junk.bg_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
		bottom_junk.textView.setTextColor(this.getResources().getColor(R.color.grey));
		bottom_junk.imageView.setImageResource(R.drawable.bottom_button_junk_normal);
		bottom_junk.layout_animation.setVisibility(View.INVISIBLE);
		bottom_app.bg_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
		bottom_app.textView.setTextColor(this.getResources().getColor(R.color.grey));
		bottom_app.imageView.setImageResource(R.drawable.bottom_button_app_normal);
		bottom_app.layout_animation.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean ret = false;
	    // Back finishes the activity directly rather than popping the fragment back stack. The
	    // method returns false, so the key is not reported as consumed.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        finish();
	        ret = false;
	    } else {
	        ret = super.onKeyDown(keyCode, event);
	    }
	    return ret;
	}

	// Runs the given command in a root shell; returns false if it could not be run.
	public boolean RootCommand(String command){
	Process process = null;
	DataOutputStream os = null;
	    try{
	        // Starts an su shell, writes the command and then exit to its input, and waits for the
	        // shell to end. The shell's exit status is never read, so true only means that no
	        // exception was thrown along the way.
	        process = Runtime.getRuntime().exec("su");
	        os = new DataOutputStream(process.getOutputStream());
	        os.writeBytes(command+"\n");
	        os.writeBytes("exit\n");
	        os.flush();
	        process.waitFor();
	    		}catch (Exception e){
	     Log.d("*** DEBUG ***","ROOT REE" + e.getMessage());
	        return false;
	    		}finally{
	        try{
	            if(os!=null){
	                os.close();
	            }
	           // If exec threw, process is still null here; destroy then throws, and the empty
	           // catch swallows it.
	           process.destroy();
	      		}catch (Exception e){}
	   		 }
	     Log.d("*** DEBUG ***","Root SUC ");
	return true;
	}
	

}
