/*
 * Lets the user choose a weather location, either by typing an address query or by a GPS lookup,
 * and returns the choice to the caller as a result intent. A typed query goes to search(), which
 * drops any pending AddressSearchWork and runs a new one on the network pool. Its callback turns
 * the response into a list of unique address strings. The GPS button checks policy agreement, then
 * runtime permission, then that a location provider is on, before it asks Locator for a region
 * name; the answer arrives in onLocationFound. The enabled state of gpsButton is shared state that
 * means "a GPS lookup is pending" across the click handlers, search() and onLocationFound.
 */
package com.quabevik.aqua.launcher.app.weather.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.api.MainThreadNotifier;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.dialog.BuzzToast;
import com.quabevik.aqua.launcher.app.settings.AbsSettingsListActivity;
import com.quabevik.aqua.launcher.app.weather.Locator;
import com.quabevik.aqua.launcher.app.weather.WeatherInfoData;
import com.quabevik.aqua.launcher.app.weather.response.AddressSearchResponse;
import com.quabevik.aqua.launcher.app.weather.work.AddressSearchWork;
import com.quabevik.aqua.launcher.model.dao.WeatherInfoDao;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.PermissionUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.view.GpsPolicyAgreementDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WeatherAddressSearch extends AbsSettingsListActivity implements
		Locator.Listener {
	
	/**
	 * Request code for every location permission request here; onRequestPermissionsResult acts
	 * only on this code.
	 */
	private final static int REQ_CODE_LOCATION = 8888;

	// Province-level names removed from the search results
	private final List<String> barinList = Arrays.asList("충남", "충북", "전남", "전북", "제주특별자치도", "강원", "경기", "경남", "경북");
	
	private LayoutInflater layoutInflater;
	
	private EditText searchEditText;
	
	private View actionBarView;
	
	private TextView errorMessageView;
	
	private Button gpsButton;
	
	private ArrayAdapter<String> resultAdapter;
	
	/**
	 * The latest address search, kept so that the next search() can mark it notified and take it
	 * out of the network pool before a new one starts.
	 */
	private MainThreadNotifier searchTask;
	
	private LocationManager locationManager;
	
	private Locator gpsLocator;
	
	/**
	 * Selection mode read from the launching intent: 1 checks for a duplicate saved entry and
	 * returns at once, and any other value asks for confirmation first. With no extra it stays 0,
	 * so the confirmation path is used.
	 */
	private int fromActivity; 
	
	private WeatherInfoDao weatherInfoDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Services, DAO and Locator are fetched before initViews() because the listeners and
		// createActionBarView() it installs use them, and layoutInflater must be set before the
		// action bar is inflated.
		super.onCreate(savedInstanceState);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		weatherInfoDao = LauncherApplication.getInstance().getWeatherInfoDao();
		gpsLocator = Locator.getInstance();
		
		setActionResId(ResourceIds.StringIds.weather_settings_title);
		setContentView(ResourceIds.Layout2.weather_address_search);
		initViews();
		readIntentExtras(getIntent());
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance picks up the caller's mode again; an intent without the extra keeps
        // the previous value.
        readIntentExtras(intent);
    }
	
	private void readIntentExtras(Intent intent) {
	    if (intent.hasExtra("from_activity")) {
	        fromActivity = intent.getIntExtra("from_activity", 1);
        }
    }

	private void initViews() {
		// The plain title is cleared because the custom action bar view with the search field
		// takes its place.
		setTitleText((CharSequence) null);
		
		actionBarView = createActionBarView();
		setCustomWidget(actionBarView);
		
		errorMessageView = (TextView) findViewById(ResourceIds.Id.search_error_msg);
		gpsButton = (Button) findViewById(ResourceIds.Id.gps_btn);
		gpsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once agreement is stored, a missing permission triggers a request and returns.
				// Granting it does not resume the lookup, because onRequestPermissionsResult only
				// handles denial, so the user taps again.
				if (LauncherSettings.SettingsPrefs.isGpsPolicyAgreement.getValue(WeatherAddressSearch.this)){
					//앱 권한 체크
			        if (!PermissionUtils.hasPermission(WeatherAddressSearch.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			        	PermissionUtils.requestPermission(WeatherAddressSearch.this, Manifest.permission.ACCESS_FINE_LOCATION, REQ_CODE_LOCATION);
			        	return;
			        }
			        
			        if (isLocationProviderEnabled()) {
	    				// A disabled button marks the lookup as pending; onLocationFound updates
	    				// the list only in that state.
	    				gpsButton.setEnabled(false);
						gpsButton.setText(ResourceIds.StringIds.weather_gps_searching);
						gpsLocator.requestRegionName(WeatherAddressSearch.this, WeatherAddressSearch.this);
					} else {
						showLocationSettingsDialog();
					}
				} else {
					showGpsPolicyDialog();
				}
			}
		});
		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final String item = resultAdapter.getItem(position);
				// A null or empty row cancels the whole screen instead of being ignored.
				boolean isSelected = item != null && !TextUtils.isEmpty(item);
				
				if (isSelected) {
					String area = null;
					if (!TextUtils.isEmpty(item)){
						// The region is the last space-separated word; "X a" gives "a", and a
						// single-word item such as "X" gives "X" itself.
						String[] words = item.split(" ");
						area = words[words.length-1];
					}
					
                    if (fromActivity == 1) {
                        // In mode 1 an item already stored as a CUSTOM entry is rejected with a
                        // toast and the screen stays open.
                        if (weatherInfoDao.find(item, WeatherInfoData.Type.CUSTOM) != null) {
                            BuzzToast.createToast(WeatherAddressSearch.this, ResourceIds.StringIds.gps_error_exist_region, Toast.LENGTH_SHORT).show();
                        } else {
                            returnResult(item, area);
                        }
                    } else {
                        // Copied into a final local so the dialog's anonymous listener can capture
                        // it.
                        final String regionName = area;
                        BuzzAlertDialog dlg = new BuzzAlertDialog(WeatherAddressSearch.this);
                        dlg.setMessage(getString(ResourceIds.StringIds.setting_lockscreen_weather_location_setup_message, item));
                        dlg.setButtonFromResource(DialogInterface.BUTTON_NEGATIVE, ResourceIds.StringIds.cancel, null);
                        dlg.setButtonFromResource(DialogInterface.BUTTON_POSITIVE, ResourceIds.StringIds.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                returnResult(item, regionName);
                            }
                        });
                        dlg.show();
                    }
				} else {
					setResult(RESULT_CANCELED);
					finish();
				}
			}
			
			// Sends back the full row text as "extra_address" and its last word as "extra_region".
			// finish() then plays the slide-out animation.
			private void returnResult(String item, String regionName) {
                Intent intent = new Intent();
                intent.putExtra("extra_address", item);
                intent.putExtra("extra_region", regionName);
                setResult(RESULT_OK, intent);
                finish();
			}
		});
	}
	
	private View createActionBarView() {
		// Inflated with no parent; setCustomWidget is what places it in the action bar.
		View actionBarView = layoutInflater.inflate(ResourceIds.Layout2.weather_address_search_action_bar,
				null, false);
		searchEditText = (EditText) actionBarView.findViewById(ResourceIds.Id.search_edittext);
		final Button clearButton = (Button) actionBarView.findViewById(ResourceIds.Id.clear_btn);
		Button searchBtn = (Button) actionBarView.findViewById(ResourceIds.Id.search_btn);
		
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// Only the IME search action is consumed (true); any other action returns false so
				// the editor's default handling still runs.
				switch (actionId) {
					case EditorInfo.IME_ACTION_SEARCH:
						final String addr = searchEditText.getText().toString();
						search(addr);
						
						return true;
					default:
						break;
				}
				return false;
			}
		});
		
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The clear button shows only while there is text. Clearing with setText("") fires
				// this watcher again, which hides it.
				if (!TextUtils.isEmpty(s)) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}
		});
		
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String addr = searchEditText.getText().toString();
                search(addr);
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditText.setText("");

			}
		});
		
		return actionBarView;
	}
	
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the search field's window token, so searchEditText must already exist; it is called
		// from onDestroy.
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}
    
    private void showAddressList(final List<String> addressList) {
		// A new adapter replaces the list on each call. Resource 0 is passed because getView
		// inflates its own row layout, and it reuses convertView when one is given.
		resultAdapter = new ArrayAdapter<String>(this, 0, addressList) {
			@Override
            public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = layoutInflater.inflate(ResourceIds.Layout2.list_row_title, null);
				
				TextView titleView = (TextView) convertView.findViewById(ResourceIds.Id.title);
				titleView.setText(getItem(position));
	
				return convertView;
            }
		};
		setListAdapter(resultAdapter);
	}
	
	private void search(String query) {
	    // Starting a typed search puts the GPS button back to idle. A GPS answer that arrives
	    // later is then ignored, since onLocationFound checks for a disabled button.
	    gpsButton.setEnabled(true);
        gpsButton.setText(ResourceIds.StringIds.weather_use_gps);
        
		// The previous search is marked notified and removed from the pool so it cannot also
		// report into the list.
		if (searchTask != null) {
		    searchTask.markNotified();
			ThreadPools.getNetworkPool().remove(searchTask);
			searchTask = null;
		}
		searchTask = new AddressSearchWork(query, new MainThreadNotifier.ResultCallback2<AddressSearchResponse>() {
            @Override
            public void onResult(boolean success, AddressSearchResponse response) {
                List<String> addresses = new  ArrayList<String>();
                
                // Each field adds its address, then "address region" for each region name, with
                // duplicates skipped. For example, address "X" with regions ["a","b"] gives "X",
                // "X a", "X b". On failure the list is hidden, the error text and GPS button are
                // shown, and the list stays empty.
                if (success == true) {
                    gpsButton.setVisibility(View.GONE);
                    getListView().setVisibility(View.VISIBLE);
                    for (AddressSearchResponse.Field collection : response.getFieldsList()) {
                        String address = collection.getAddress();
                        if (collection.hasRegionNames()) {
                            if (!addresses.contains(address))
                                addresses.add(address);
                            
                            String[] regionNames = collection.getRegionNames();
                            for (int j=0; j<regionNames.length; j++) {
                                String regionName = address+" "+regionNames[j];
                                if (!addresses.contains(regionName))
                                    addresses.add(regionName);
                            }
                        } else {
                            if (!addresses.contains(address)){
                                addresses.add(address);
                            }
                        }
                    }
                    
                    if (addresses.size() > 0){
                        // Removes every entry that exactly equals one of those names; combined
                        // "name region" strings are kept.
                        addresses.removeAll(barinList);
                    }
                } else {
                    getListView().setVisibility(View.GONE);
                    errorMessageView.setVisibility(View.VISIBLE);
                    gpsButton.setVisibility(View.VISIBLE);
                }
                // Runs on both paths, so a failed search also replaces earlier results with an
                // empty adapter.
                showAddressList(addresses);
            }
        });
		ThreadPools.getNetworkPool().execute(searchTask);
	}
	
	@Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the slide animation covers every exit: a returned result,
        // a cancel, or back.
        overridePendingTransition(ResourceIds.Anim.slide_in_right, ResourceIds.Anim.slide_out_right);
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideKeyboard();
	}
	
	@Override
	public void onLocationFound(boolean success, String address) {
		// Acts only while the button is still disabled, meaning no typed search has reset it since
		// the request. A successful, non-empty address becomes a one-row list. The button is reset
		// afterwards in every case.
		if (!gpsButton.isEnabled()) {
			if (!TextUtils.isEmpty(address) && success) {
				gpsButton.setVisibility(View.GONE);
				getListView().setVisibility(View.VISIBLE);
				showAddressList(Arrays.asList(address));
			} else {
				getListView().setVisibility(View.GONE);
				errorMessageView.setVisibility(View.VISIBLE);
	        	gpsButton.setVisibility(View.VISIBLE);
			}
		}
		
		gpsButton.setEnabled(true);
		gpsButton.setText(ResourceIds.StringIds.weather_use_gps);
	}
	
	private void showGpsPolicyDialog() {
		GpsPolicyAgreementDialog gpsPolicyAgreementDialog = new GpsPolicyAgreementDialog(this);
		DialogInterface.OnClickListener agreeClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// Saving agreement first means later GPS clicks skip this dialog. The steps
					// after it repeat the GPS button's permission and provider checks; the
					// negative button does nothing.
					LauncherSettings.SettingsPrefs.isGpsPolicyAgreement.setValue(WeatherAddressSearch.this, true);
					
					//앱 권한 체크
			        if (!PermissionUtils.hasPermission(WeatherAddressSearch.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			        	PermissionUtils.requestPermission(WeatherAddressSearch.this, Manifest.permission.ACCESS_FINE_LOCATION, REQ_CODE_LOCATION);
			        	return;
			        }
			        
			        if (isLocationProviderEnabled()) {
	    				gpsButton.setEnabled(false);
						gpsButton.setText(ResourceIds.StringIds.weather_gps_searching);
						gpsLocator.requestRegionName(WeatherAddressSearch.this, WeatherAddressSearch.this);
					} else {
						showLocationSettingsDialog();
					}
				}
			}
		};
		gpsPolicyAgreementDialog.setButtonFromResource(DialogInterface.BUTTON_POSITIVE, ResourceIds.StringIds.gps_policy_agree, agreeClickListener);
		gpsPolicyAgreementDialog.setButtonFromResource(DialogInterface.BUTTON_NEGATIVE, ResourceIds.StringIds.cancel, null);
		DialogUtils.showQuietly(gpsPolicyAgreementDialog);
	}
	
	private boolean isLocationProviderEnabled() {
        // Either the network provider or the GPS provider is enough to attempt a lookup.
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) 
        		|| locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	private void showLocationSettingsDialog() {
		BuzzAlertDialog locationSettingsDialog = new BuzzAlertDialog(this);
		DialogInterface.OnClickListener settingsClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
				    // Opens the system location settings; nothing retries the lookup when the user
				    // comes back.
				    startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				}
			}
		};
		locationSettingsDialog.setMessage(getString(ResourceIds.StringIds.gps_location_disabled_dialog_msg));
		locationSettingsDialog.setButtonFromResource(DialogInterface.BUTTON_POSITIVE, ResourceIds.StringIds.confirm, settingsClickListener);
		DialogUtils.showQuietly(locationSettingsDialog);
	}
	
	@Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // Reacts only when the location permission is still missing after the request. An
        // explanation dialog is shown whose positive button asks again; the granted case does
        // nothing here.
        if (requestCode == REQ_CODE_LOCATION && !PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            DialogUtils.showQuietly(PermissionUtils.createOkCancelDialog(this, ResourceIds.StringIds.request_permission_dlg_location, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which != DialogInterface.BUTTON_POSITIVE) {
                        return;
                    }
                    PermissionUtils.requestPermission(WeatherAddressSearch.this, Manifest.permission.ACCESS_FINE_LOCATION, REQ_CODE_LOCATION);
                }
            }));
        }
    }
}
