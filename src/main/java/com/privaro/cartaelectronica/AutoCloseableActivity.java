/*
 * Base activity that finishes itself after a configurable idle time. In onCreate it reads the
 * "EtpActivitiAutoFinishTimeout" preference in minutes and, if positive, posts closeControls on
 * myHandler. Each user interaction reposts it, and onDestroy removes it. On expiry the activity
 * returns RESULT_OK with action "autoclose".
 */
package com.privaro.cartaelectronica;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

public class AutoCloseableActivity extends Activity {
	
	protected Handler myHandler = new Handler();
	protected int _mTimeout = 0;
	protected boolean activeAcutoClose=false;
	protected String ActivityName = "Auto Close";
	private SharedPreferences _mSharedPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		_mSharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		try{
			// The value is a string of minutes, so "5" gives 5 × 60000 = 300000 ms; a non-numeric
			// value leaves the timeout at 0 and auto-close stays off.
			this._mTimeout = Integer.parseInt(_mSharedPref.getString("EtpActivitiAutoFinishTimeout", "0"))*60000;
			if (this._mTimeout>0) activeAcutoClose=true;
		}catch (NumberFormatException e){}		
		
		if (activeAcutoClose){
			myHandler.postDelayed(closeControls, _mTimeout);
		}
	}

	/**
	 * A screen closed before the timeout leaves no close pending.
	 */
	@Override
	protected void onDestroy() {
		myHandler.removeCallbacks(closeControls);
		super.onDestroy();
	}

	protected Runnable closeControls = new Runnable(){
		public void run(){
			autoSalir();
		}
	};

	public void onUserInteraction(){
		if (_mTimeout>0) {
			myHandler.removeCallbacks(closeControls);
			// Removing before reposting keeps a single pending close, so the countdown restarts
			// from each touch or key.
			myHandler.postDelayed(closeControls, _mTimeout);
		}
	}
	
	protected void autoSalir() {
		Intent dataToReturn = new Intent();
		// The "autoclose" extra lets the caller tell a timeout apart from other results.
		dataToReturn.putExtra("action", "autoclose");
		setResult(Activity.RESULT_OK, dataToReturn);
		finish();
	}	
	
}
