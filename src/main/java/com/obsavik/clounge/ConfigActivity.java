/*
 * Shows a settings screen that loads notification, chat and base-area choices from the "pref"
 * SharedPreferences, labels them in the login language and writes them back when Save is pressed.
 * onCreate reads the stored values, fills the check boxes and the base-area spinner from the
 * stored JSON area list, and wires the Close and Save buttons. Save stores the four check-box
 * flags and the access flag locally and calls updateBaseArea, which posts the chosen area to the
 * server on a background thread. The area key and UTC offset are stored only when the server
 * answers with a status below 300, possibly after the screen has already closed.
 */
package com.obsavik.clounge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obsavik.clounge.handler.OfficeonConstance;

import common.CommonUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigActivity extends Activity {
	Context g_context;
	LinearLayout g_accessAreaLinearLayout;
	LinearLayout g_accessAreaSettingLinearLayout;
	ArrayAdapter<String> g_dataAdapter;
	TextView g_configtitle;
	TextView g_notiTextView;
	TextView g_chatTextView;
	TextView g_globalFastTextView;
	TextView g_baseareaTextView;
	TextView g_globalAccessKindCommentTextView;
	Button g_closebtn;
	Button g_savebtn;
	Spinner g_baseareaSpinner;
	CheckBox checkBoxNotiSound;
	CheckBox checkBoxNotiVibration;
	CheckBox checkBoxChatSound;
	CheckBox checkBoxChatVibration;
	CheckBox g_globalAccessKindCheckBox;
	/**
	 * Spinner labels, one per areaList entry in the same order, so a spinner position is also an
	 * index into areaList.
	 */
	List<String> g_spinnerList = new ArrayList<String>();
	/**
	 * The four flags hold "Y" or "N"; onCreate loads them with "Y" as the default, and the Save
	 * handler reassigns them from the check boxes before writing them back.
	 */
	String sCheckBoxNotiSound = "";
	String sCheckBoxNotiVibration = "";
	String sCheckBoxChatSound = "";
	String sCheckBoxChatVibration = "";
	/**
	 * Parsed from the stored "areaList" string; stays null when that string is empty or is not a
	 * JSON array, and then the spinner has no items.
	 */
	JSONArray areaList = null;
	/**
	 * Language code passed to CommonUtil.getLanguage for every label; it defaults to "EN:" when
	 * nothing is stored.
	 */
	String g_loginCodeLang = "";
	HashMap<String, String> g_languageMap = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configactivity);

		g_context = this;

		final SharedPreferences pref = this.getSharedPreferences("pref", Context.MODE_PRIVATE);

		g_loginCodeLang = pref.getString("loginCodeLang", "EN:");
		
		g_languageMap = CommonUtil.setLanguageMap();
		
		g_closebtn = (Button) findViewById(R.id.closebtn);
		g_savebtn = (Button) findViewById(R.id.savebtn);
		
		// A flag that was never saved reads as "Y", so every box starts checked on first use.
		sCheckBoxNotiSound = pref.getString("checkBoxNotiSound", "Y");
		sCheckBoxNotiVibration = pref.getString("checkBoxNotiVibration", "Y");
		sCheckBoxChatSound = pref.getString("checkBoxChatSound", "Y");
		sCheckBoxChatVibration = pref.getString("checkBoxChatVibration", "Y");
		String sAreaList = pref.getString("areaList", "");
		String curBaseAreKey = pref.getString("baseAreaKey", "");
		
		checkBoxNotiSound = (CheckBox) this.findViewById(R.id.checkBoxNotiSound);
		checkBoxNotiVibration = (CheckBox) this.findViewById(R.id.checkBoxNotiVibration);
		checkBoxChatSound = (CheckBox) this.findViewById(R.id.checkBoxChatSound);
		checkBoxChatVibration = (CheckBox) this.findViewById(R.id.checkBoxChatVibration);
		g_globalAccessKindCheckBox = (CheckBox) this.findViewById(R.id.global_access_kind_checkBox);
		g_baseareaSpinner = (Spinner) findViewById(R.id.basearea_spinner);
		g_configtitle = (TextView) findViewById(R.id.configtitle);
		g_notiTextView = (TextView) findViewById(R.id.noti_textView);
		g_chatTextView = (TextView) findViewById(R.id.chat_textView);
		g_globalFastTextView = (TextView) findViewById(R.id.global_fast_textView);
		g_baseareaTextView = (TextView) findViewById(R.id.basearea_textView);
		g_globalAccessKindCommentTextView = (TextView) findViewById(R.id.global_access_kind_comment_textView);
		g_accessAreaSettingLinearLayout = (LinearLayout) findViewById(R.id.access_area_setting_LinearLayout);
		g_accessAreaLinearLayout = (LinearLayout) findViewById(R.id.access_area_LinearLayout);
		

		if("Y".equals(sCheckBoxNotiSound)){
			checkBoxNotiSound.setChecked(true);
		}
		if("Y".equals(sCheckBoxNotiVibration)){
			checkBoxNotiVibration.setChecked(true);
		}
		if("Y".equals(sCheckBoxChatSound)){
			checkBoxChatSound.setChecked(true);
		}
		if("Y".equals(sCheckBoxChatVibration)){
			checkBoxChatVibration.setChecked(true);
		}

		g_globalAccessKindCommentTextView.setText(CommonUtil.getLanguage(g_loginCodeLang, "ACCESS_AREA_COMMENT", g_languageMap));
		
		checkBoxNotiSound.setText(CommonUtil.getLanguage(g_loginCodeLang, "SOUND", g_languageMap));
		checkBoxNotiVibration.setText(CommonUtil.getLanguage(g_loginCodeLang, "VIBRATION", g_languageMap));
		checkBoxChatSound.setText(CommonUtil.getLanguage(g_loginCodeLang, "SOUND", g_languageMap));
		checkBoxChatVibration.setText(CommonUtil.getLanguage(g_loginCodeLang, "VIBRATION", g_languageMap));
		g_notiTextView.setText(CommonUtil.getLanguage(g_loginCodeLang, "NOTIFICATION", g_languageMap));
		g_chatTextView.setText(CommonUtil.getLanguage(g_loginCodeLang, "CHAT", g_languageMap));
		g_globalFastTextView.setText(CommonUtil.getLanguage(g_loginCodeLang, "GLOBAL_SPEED_UP", g_languageMap));
		g_baseareaTextView.setText(CommonUtil.getLanguage(g_loginCodeLang, "BASE_AREA", g_languageMap));
		g_globalAccessKindCheckBox.setText(CommonUtil.getLanguage(g_loginCodeLang, "USE_TEXT", g_languageMap));
		
		// Themes "02" and "03" get the grey title colour and grey buttons, "CJ" gets its own title
		// colour, and any other theme keeps the default header colour.
		if("02".equals(OfficeonConstance.mobileThemaType) || "03".equals(OfficeonConstance.mobileThemaType)) {
			g_configtitle.setBackgroundColor(Color.parseColor(getString(R.color.cabinet_title_header01)));
			g_savebtn.setBackgroundResource(R.drawable.ok_gray_btn_20181101);
			g_closebtn.setBackgroundResource(R.drawable.close_gray_btn_20181101);
		} else if("CJ".equals(OfficeonConstance.mobileThemaType)) {
			g_configtitle.setBackgroundColor(Color.parseColor(getString(R.color.cabinet_title_headerCJ)));
		} else {
			g_configtitle.setBackgroundColor(Color.parseColor(getString(R.color.cabinet_title_header)));
		}
		
		
		
		// The access-area section is shown only for themes "02" and "03" when the server version
		// is a non-empty number of at least 20181102; in every other case the layouts keep
		// whatever visibility the layout file gives them.
		if("02".equals(OfficeonConstance.mobileThemaType) || "03".equals(OfficeonConstance.mobileThemaType)) {
			if(OfficeonConstance.svrVersion != null && !"".equals(OfficeonConstance.svrVersion)){
				
				if(Integer.parseInt(OfficeonConstance.svrVersion) >=  20181102) {
					
					g_accessAreaSettingLinearLayout.setVisibility(View.VISIBLE);
					g_accessAreaLinearLayout.setVisibility(View.VISIBLE);
					
					// Falls back to "O" (box unchecked) when reading the current setting fails
					// with an IOException; only "A", in any letter case, checks the box.
					String globalAccessKind = "O";
		            
		            try {
		                globalAccessKind = CommonUtil.getGlobalAccel(g_context);
		            } catch (IOException e) {
		                e.printStackTrace();
		            }
		            
		            if("A".equalsIgnoreCase(globalAccessKind)) {
		                g_globalAccessKindCheckBox.setChecked(true);
		            }
				}
			}
			
		}
		
		// portrait 세로로 고정
		if(!CommonUtil.getLandscapeYn(this)){
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// An empty stored list ("") is not a JSON array, so the constructor throws, areaList stays
		// null and the spinner is built from an empty list.
		try {
			areaList = new JSONArray(sAreaList);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Stays 0 when no entry's areaKey equals the stored baseAreaKey; when several match, the
		// last one wins.
		Integer curPosition = 0;
		if(areaList != null){
			g_spinnerList = new ArrayList<String>();
			for(int i = 0; i < areaList.length(); i++) {
				JSONObject object = null;
				try {
					object = areaList.getJSONObject(i);
					if(!object.isNull("areaName"))
					{	
						String areaStr = "";
						// A negative offset already carries its minus sign, so "-5" gives "(UTC
						// -5:00)  " plus the name, while "9" gets an explicit plus: "(UTC + 9:00)
						// " plus the name.
						if(object.getString("utcDiffTime").indexOf("-") >= 0){
							areaStr += "(UTC " + object.getString("utcDiffTime") + ":00) " + " " + object.getString("areaName");
						}else {
							areaStr += "(UTC + " + object.getString("utcDiffTime") + ":00) " + " " + object.getString("areaName");
						}
						g_spinnerList.add(areaStr);
					}else{
						// Entries without a name still get a "-" placeholder, which keeps each
						// spinner position equal to its index in areaList.
						g_spinnerList.add("-");
					}
					if(!object.isNull("areaKey") && object.getString("areaKey").equals(curBaseAreKey)){
						curPosition = i;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		g_dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, g_spinnerList);
		g_dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		g_baseareaSpinner.setAdapter(g_dataAdapter);
		g_baseareaSpinner.setSelection(curPosition);
		
		g_closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ConfigActivity.this.finish();
			}
		});
		
		g_savebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With no area list there is no selected entry, so the server update is skipped
				// entirely and globalAccel stays "O" even if the box is checked.
				JSONObject object = null;
				if(areaList != null){
					try {
						// Relies on the spinner positions lining up with areaList indices.
						object = areaList.getJSONObject(g_baseareaSpinner.getSelectedItemPosition());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				String globalAccel = "O";
				
				if(object != null){
					try {
						
						if(g_globalAccessKindCheckBox.isChecked()) {
							globalAccel = "A";
						}
						
						// utcDiffTime is read with getInt here but is concatenated as text when
						// the labels are built.
						updateBaseArea(object.getInt("areaKey"), object.getInt("utcDiffTime"), globalAccel);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if(checkBoxNotiSound.isChecked()){
					sCheckBoxNotiSound = "Y";
				}else{
					sCheckBoxNotiSound = "N";
				}
				if(checkBoxNotiVibration.isChecked()){
					sCheckBoxNotiVibration = "Y";
				}else{
					sCheckBoxNotiVibration = "N";
				}
				if(checkBoxChatSound.isChecked()){
					sCheckBoxChatSound = "Y";
				}else{
					sCheckBoxChatSound = "N";
				}
				if(checkBoxChatVibration.isChecked()){
					sCheckBoxChatVibration = "Y";
				}else{
					sCheckBoxChatVibration = "N";
				}

				// The check-box flags and globalAccel are committed right away, whatever the
				// server later answers; only baseAreaKey and utcDiffTime wait for the server's
				// reply.
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("checkBoxNotiSound", sCheckBoxNotiSound);
				editor.putString("checkBoxNotiVibration", sCheckBoxNotiVibration);
				editor.putString("checkBoxChatSound", sCheckBoxChatSound);
				editor.putString("checkBoxChatVibration", sCheckBoxChatVibration);
				editor.putString("globalAccel", globalAccel);
				editor.commit();
				
				// The screen closes without waiting for the background request, so the base-area
				// values are updated after the user has left.
				ConfigActivity.this.finish();
			}
		});
					
	}
	
	/**
	 * Sends the chosen base area and access flag to the server on a background thread. Only when the
	 * server accepts it are baseAreaKey and utcDiffTime stored locally and in OfficeonConstance.
	 */
	public void updateBaseArea(final Integer baseAreaKey, final Integer utcDiffTime, final String globalAccel){
		// Runs on the background thread started below, inside client.execute; it writes the local
		// values only for status codes below 300.
		final ResponseHandler<String> responseHandler = new ResponseHandler<String>() {
		    @Override
		    public String handleResponse(HttpResponse response)
		            throws ClientProtocolException, IOException {
		        // HttpClient calls this handler for any response it receives. The local values
		        // change only when the server accepted the update.
		        if (response.getStatusLine().getStatusCode() >= 300) {
		        	return null;
		        }
		        SharedPreferences pref = ConfigActivity.this.getSharedPreferences("pref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("baseAreaKey", String.valueOf(baseAreaKey));
				editor.putInt("utcDiffTime", utcDiffTime);
				// Keeps the in-memory offset used by the rest of the app in step with the stored
				// one.
				OfficeonConstance.utcDiffTime = utcDiffTime;
				editor.commit();
		        return null;
		    }
		};
	    
	    new Thread() {
		    public void run() {
		    	// Posts two form fields in UTF-8: addressSeedKey, and param, a JSON object holding
		    	// baseAreaKey and globalAccel. utcDiffTime is not sent; it is only stored locally
		    	// on success.
		    	String getUrl = OfficeonConstance.OOM_domain + "/officeon/seedaddr/seedaddr.updateBaseArea";
		    	try{
		    		JSONObject params = new JSONObject();
	        		params.put("baseAreaKey", baseAreaKey);		
	        		params.put("globalAccel", globalAccel);		
		        	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();	
		        	nameValuePairs.add(new BasicNameValuePair("addressSeedKey", OfficeonConstance.myAddressSeedKey));
		        	nameValuePairs.add(new BasicNameValuePair("param", params.toString()));
		        	UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
		        	HttpClient client = CommonUtil.createHttpClient();
		        	HttpPost post = CommonUtil.createHttpPost(entityRequest, getUrl);	
		        	
		            client.execute(post, responseHandler);
		            // Cookies from this exchange are persisted through the main screen's context
		            // when that context exists; otherwise they are kept only in this client.
		            if (MainActivity.mContext != null)
		                {
		                	CommonUtil.saveSharedPreferencesCookies(((DefaultHttpClient) client).getCookieStore().getCookies(), MainActivity.mContext);
		                }
			        
		         }catch(ConnectTimeoutException e){
		        	 Log.e("updateBaseArea ConnectTimeoutException: ", e.toString());
		     	}catch(SocketTimeoutException e){
		     		Log.e("updateBaseArea SocketTimeoutException: ", e.toString());
		     	}catch(Exception e){
		     		Log.e("updateBaseArea Exception: ", e.toString());
		     		e.printStackTrace();
		     	}
		    }
	    }.start();
	    
	    
	}

}
