/*
 * Shows the settings screen: buttons open other screens, a switch toggles between two themes, and
 * two rows let the user pick an exam area and a subject type. onCreate finds the views and wires
 * the listeners, then initData sets up the switch and starts AreaSubjectRunnable on a worker
 * thread to load the user's area and subject from the server. The two picker results come back
 * through onActivityResult, matched by the request codes 273 and 2184. The background runnables
 * change only shared ExamApplication state and the on-screen progress dialog, and they touch views
 * only through runOnUiThread.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.login.SelectExamActivity;
import com.solvito.newer.tiku.login.SelectPhoneAreaActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.yixue.R;
import com.kyleduo.switchbutton.ColorUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_setting);
		setTitle("设置");
		mSB = findViewById(R.id.switchbutton);
		mBtnAbout = findViewById(R.id.btn_about);
		mBtnLogOut = findViewById(R.id.btn_logout);
		mBtnLoadManage = findViewById(R.id.btn_loadmanage);
		mLlSelectExam = findViewById(R.id.ll_select_exam);
		mLinearArea = findViewById(R.id.ll_area);
		mTvArea = findViewById(R.id.tv_examarea);
		mLinearSubject = findViewById(R.id.ll_subject);
		mTvSubject = findViewById(R.id.tv_examsubject);
		// The theme switch and the subject refetch share this one dialog, and each of them
		// dismisses it.
		mDialog = new MyDialog(this,R.style.dialog);
		mDialog.setTextTip("马上为您切换...");


		mBtnAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(SettingsActivity.this, "V3_BtnAbout");
				SettingsActivity.this.startActivity(new Intent(SettingsActivity.this, AboutActivity.class));
			}
		});
		
		mBtnLogOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(SettingsActivity.this, "V3_mBtnLogOut");
				// Logout resets the exam level, the parent subject, the stored LevelID, the login
				// flag and the user id before it closes the tracked activities and opens the login
				// screen.
				ConfigExam.subject_exam_level = -1;
				ExamApplication.subjectParentName = "";
				ExamApplication.subjectParentId = 0;
				MySharedPreferences.getMySharedPreferences(SettingsActivity.this).setIntValue("LevelID", -1);
				ExamApplication.setLogined(false);
				ExamApplication.ClearUserId();
				ExamApplication.finishActivitys();
				IntentUtil.startLoginPhoneActivity(SettingsActivity.this);
			}
		});
		
		mLinearArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(SettingsActivity.this, "V3_mLinearArea");
				// The request code 273 is matched in onActivityResult to apply the chosen area.
				SettingsActivity.this.startActivityForResult(new Intent(SettingsActivity.this, SelectPhoneAreaActivity.class), 273);
			}
		});
		
		mLinearSubject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(SettingsActivity.this, "V3_mLinearSubject");
				// The request code 2184 is matched in onActivityResult to refetch the area and
				// subject after a subject change.
				SettingsActivity.this.startActivityForResult(new Intent(SettingsActivity.this, SelectSubjectTypeActivity.class),2184);
			}
		});
		
		mBtnLoadManage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(SettingsActivity.this, "V3_mBtnLoadManage");
				SettingsActivity.this.startActivity(new Intent(SettingsActivity.this, SettingDowloadActivity.class));
			}
		});
		
		mLlSelectExam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(SettingsActivity.this, "V3_LlSelectExam");
				SettingsActivity.this.startActivity(new Intent(SettingsActivity.this, SelectExamActivity.class));
			}
		});
		
		
		// Skip the first checked-change callback caused by restoring the dark theme state
		if(ExamApplication.currentTheme == 0){
			bFirstCreate = false;
		}else{
			bFirstCreate = true;
		}
		initData();
		
	}
	
	/**
	 * While true, the next checked-change callback is ignored, and the listener clears the flag on
	 * every call, so at most one callback is skipped.
	 */
	private boolean bFirstCreate;

	private void initData() {
		mSB.setAnimationDuration(300L);
		mSB.setBackMeasureRatio(2.5f);
		mSB.setThumbRadius(Utils.dip2px(this, 10f));
		mSB.setThumbSize(Utils.dip2px(this, 20f),Utils.dip2px(this, 20f));

		mSB.setThumbColor(ColorUtils.generateThumbColorWithTintColor(Color.parseColor("#4380db")));
		mSB.setBackColor(ColorUtils.generateBackColorWithTintColor(Color.parseColor("#999999")));
		
		mSB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				MobclickAgent.onEvent(SettingsActivity.this, "V3_mSB");
				// When the flag is false, this is a real user toggle: the dialog shows and the
				// theme change is deferred to SettingChangeRunuble.
				if(!bFirstCreate){
					mDialog.show();
					Utils.executeTask(new SettingChangeRunuble(isChecked));
				}
				bFirstCreate = false;
			}
		});
		
		// With currentTheme 1 this asks for checked, and if that changes the switch state, the
		// listener fires once with bFirstCreate true and does no switching.
		mSB.setChecked(ExamApplication.currentTheme != 0);
		mTvArea.setText(ExamApplication.getProvince() + " " + ExamApplication.getCityName());
		mTvSubject.setText(ExamApplication.subjectParentName);
		Utils.executeTask(new AreaSubjectRunnable());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is checked again on every resume, so the row's visibility follows any change made
		// while another screen was in front.
		if(mLlSelectExam != null)
			mLlSelectExam.setVisibility(ExamApplication.getSubjectsState() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 273 && resultCode == RESULT_OK){
			// Here the label gets only the city name, while initData shows the province and the
			// city.
			mTvArea.setText(data.getStringExtra("cityname"));
			// The area picker's result is not sent to the server directly: updataAreaName posts
			// the ProvinceID and CityID values held in preferences, or -1 for each one that is
			// missing.
			Utils.executeTask(new updataAreaName());
		}else if(requestCode == 2184 && resultCode == RESULT_OK){
			// The home screen is told about the subject change before the area and subject are
			// loaded again.
			if(HomeActivity.SActivity != null)
				HomeActivity.SActivity.changeSubjectType();
			// The dialog is dismissed by AreaSubjectRunnable on success, on any other MsgCode or on an exception.
			mDialog.show();
			Utils.executeTask(new AreaSubjectRunnable());
			// The subject label is set right away from subjectParentName and does not wait for the
			// fetch, which stores SubjectName elsewhere and never updates this label.
			mTvSubject.setText(ExamApplication.subjectParentName);
		}
	}

	class AreaSubjectRunnable implements Runnable{
		@Override
		public void run() {
			// The URL template is filled with the current account's userId.
			String url = getAreaSubjectURL();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String strResult = httpDownload.getContent();
				
				JSONObject jsonObject  = new JSONObject(strResult);
				
				// optInt gives 0 when MsgCode is absent, so a reply without it takes the failure
				// branch.
				int nResult = jsonObject.optInt("MsgCode");
				
				if(nResult == 1){
					jsonObject = jsonObject.getJSONObject("UserSubjectAndArea");
					ExamApplication.setProvinceID(jsonObject.optInt("ExamLocationId"));
					ExamApplication.setProvince(jsonObject.optString("Province"));
					ExamApplication.setCityID(jsonObject.optInt("CityId"));
					ExamApplication.setCityName(jsonObject.optString("City"));
					ExamApplication.setMergerExamName(jsonObject.optString("SubjectName"));
					
					// The views may only be changed on the main thread, so the dismiss and the
					// label update are posted there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mDialog.dismiss();
							mTvArea.setText(ExamApplication.getProvince() + " " + ExamApplication.getCityName());
						}
					});
				}else{
					// Throwing here sends every MsgCode other than 1 to the same catch, so the
					// dialog is always dismissed.
					throw new JSONException("MsgCode " + nResult);
				}
			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mDialog.dismiss();
					}
				});
			}
		}

		private String getAreaSubjectURL() {
			return String.format(getString(R.string.url_area_subject), ExamApplication.getAccountInfo().userId);
		}
	}
	
	class SettingChangeRunuble implements Runnable{

		boolean isChecked;
		public SettingChangeRunuble(boolean isChecked) {
			this.isChecked = isChecked;
		}
		
		@Override
		public void run() {
			// The worker thread waits 500 ms so that the "switching" dialog is visible before the
			// theme is applied.
			Utils.sleep(500L);
			SettingsActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mDialog.dismiss();
					int currentTheme = ExamApplication.currentTheme;
					// Only switch when the requested theme differs from the current one
					if((currentTheme != 0 || isChecked) &&
					   (currentTheme != 1 || !isChecked)){
						// The choice is saved under "theme", and the static currentTheme is
						// updated before any activity's changeTheme is called.
						MySharedPreferences.getMySharedPreferences(SettingsActivity.this).setIntValue("theme", isChecked ? 1 : 0);
						ExamApplication.currentTheme = isChecked ? 1 : 0;
						
						List<Activity> mActivityList = ExamApplication.mActivityList;
						// Every activity in ExamApplication's list that extends either base class
						// has its changeTheme called, so screens that are already open restyle as
						// well.
						for (int i = 0; i < mActivityList.size(); i++) {
							Activity activity = mActivityList.get(i);
							if (activity instanceof BaseActivity) {
								((BaseActivity) activity).changeTheme();
							}
							if (activity instanceof BaseFragmentActivity) {
								((BaseFragmentActivity) activity).changeTheme();
							}
						}
					}
				}
			});
			
		}
		
	}
	
	
	class updataAreaName implements Runnable{

		@Override
		public void run() {
			// The POST body is a list of key/value maps, one for each form field: LocationId and
			// CityID.
			List<HashMap<String, String>> mapList = new ArrayList<HashMap<String,String>>();
	    	int LocationId = MySharedPreferences.getMySharedPreferences(SettingsActivity.this).getIntValue("ProvinceID", -1);
	    	int CityID = MySharedPreferences.getMySharedPreferences(SettingsActivity.this).getIntValue("CityID", -1);
	    	HashMap<String, String> LocationIdMap = new HashMap<String, String>();
	    	LocationIdMap.put("key", "LocationId");
	    	LocationIdMap.put("value", LocationId + "");
	    	HashMap<String, String> CityIDMap = new HashMap<String, String>();
	    	CityIDMap.put("key", "CityID");
	    	CityIDMap.put("value", CityID + "");
	    	mapList.add(LocationIdMap);
	    	mapList.add(CityIDMap);
	    	try {
	    		HttpUtil.post(getString(R.string.url_updata_area), mapList);
			} catch (Exception e) {
				// A failed post is only logged, so the label can show a new area that the server
				// never received.
				e.printStackTrace();
			}
		}
		
	}
	
	private MyDialog mDialog;
	private LinearLayout mLinearArea, mLinearSubject,mLlSelectExam;
	private TextView mTvArea,mTvSubject;
	private Button mBtnAbout,mBtnLogOut,mBtnLoadManage;
	private SwitchButton mSB;
    
}
