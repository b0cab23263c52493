/*
 * Sets up the process-wide application object. On start it records itself as a static singleton,
 * migrates and configures the default Realm database, and initializes the push, analytics and ad
 * SDKs. It then seeds a random schedule key and picks the formatting and header locale from the
 * signed-in member or the device. When a member is signed in, it starts the lock-screen and
 * schedule services if they are not already running. Static accessors give the instance and its
 * context to code that has no Context, and two helpers read the installed version name and code.
 */
package com.bravatix.sv.appbase.application;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidbase.constant.OPERATION;
import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.localize.LocalizePercent;
import androidbase.log.LOG;
import androidbase.network.Network;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.amazon.device.ads.AdRegistration;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appcommon.common.Utiles;
import com.bravatix.sv.appcommon.realm.DefaultRealmMigration;
import com.bravatix.sv.appcommon.realm.GetSignedMember;
import com.bravatix.sv.appcommon.realm.SettingRealm;
import com.bravatix.sv.business.lockscreen.LockScreenService;
import com.bravatix.sv.business.schedule.ScheduleRegistService;
import com.bravatix.sv.member.MemberRealm;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.FileNotFoundException;
import java.security.SecureRandom;
import java.util.Locale;

public class App extends MultiDexApplication {

	public static final String APP_ALIAS = "bravatix";

	/**
	 * Set only in onCreate and volatile so other threads see it; it stays null before onCreate
	 * runs and in the ad process, where onCreate returns early.
	 */
	private static volatile App sInstance;

	private String LOG_TAG = getClass().getSimpleName().trim();

	@Override
	public void onCreate() {
		LOG.e(LOG_TAG + "onCreate()");
		super.onCreate();
		// The ad SDK runs in its own process, which also creates this Application; returning here
		// skips all setup there, so Realm, the singleton and the services are configured only in
		// the main process.
		if(AudienceNetworkAds.isInAdsProcess(this)) return;

		sInstance = this;

		// Realm init
		Realm.init(this);

		// Migration must run before this configuration becomes the default, so every later
		// getDefaultInstance opens an already migrated file at schema version 1.
		RealmConfiguration defaultConfiguration = new RealmConfiguration.Builder()
				.name(Realm.DEFAULT_REALM_NAME) // filename
				.schemaVersion(1L)
				.build();
		try {
			Realm.migrateRealm(defaultConfiguration, new DefaultRealmMigration(getBaseContext()));
		} catch (FileNotFoundException e) {
			LOG.d(e);
		} catch (Exception e) {
			LOG.e(e);
		}
		Realm.setDefaultConfiguration(defaultConfiguration);

		FirebaseApp.initializeApp(this);
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		// A null or empty token is not stored, which leaves any previously saved token in place.
		if(refreshedToken != null && !"".equals(refreshedToken)) //noinspection ConstantConditions
			SP.instance.setFirebaseToken(this, refreshedToken);

		if (!FacebookSdk.isInitialized()) FacebookSdk.sdkInitialize(this);
		AppEventsLogger.activateApp(this);

		if(!AudienceNetworkAds.isInitialized(this)) AudienceNetworkAds.initialize(this);
		AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE);

		try {
			AdRegistration.setAppKey("YOUR_AMAZON_APP_KEY");
			AdRegistration.registerApp(this.getApplicationContext());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		realmDataInit();

		MemberRealm memberRealm = null;
		// copyFromRealm detaches the member so its locale can still be read after this block
		// closes the Realm.
		try (Realm realm = Realm.getDefaultInstance()) {
			memberRealm = realm.where(MemberRealm.class).equalTo("signin", Boolean.valueOf(true)).findFirst();
			if(memberRealm != null) memberRealm = realm.copyFromRealm(memberRealm);
		} catch (Exception e){
			LOG.e(e);
		}

		// The member's locale overrides the device locale. For example, "en_US" is sent as "en-US"
		// in SV-Language, while Content-Language always carries only the device language, "en".
		String locale = Locale.getDefault().toString();
		if(memberRealm != null) locale = memberRealm.getLocale();

		// Prepare date/time, number and percent formats
		LocalizeNumber.prepare(locale);
		LocalizeDateTime.prepare(locale);
		LocalizePercent.prepare(locale);

		Network.setDefaultHeader("Content-Language", Locale.getDefault().getLanguage());
		Network.setDefaultHeader("SV-Language", locale.replaceAll("_", "-"));

		if(GetSignedMember.getMemberSignedIn() != null) {
			if(!Utiles.isLockScreenServiceRunningCheck(this.getApplicationContext())) {
				final Intent mLockServiceIntent = new Intent(this, LockScreenService.class);
				SP.instance.setLockScreenServiceStartedByCode(this, true);
				// From API 26, services started from the background must go through
				// startForegroundService, which requires the service to call startForeground soon
				// after.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					startForegroundService(mLockServiceIntent);
				} else {
					startService(mLockServiceIntent);
				}
			}

			if(!Utiles.isScheduleRegistServiceRunningCheck(this.getApplicationContext())) {
				final Intent mScheduleServiceIntent = new Intent(this, ScheduleRegistService.class);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					startForegroundService(mScheduleServiceIntent);
				} else {
					startService(mScheduleServiceIntent);
				}
			}
		}

		// Crash reporting is switched on only in deployed mode, and a failure there is logged so
		// app start continues.
		if(OPERATION.mode == OPERATION.MODE.DEPLOYED) {
			try {
				Fabric.with(this, new Crashlytics());
			} catch (Exception e) {
				LOG.e(e);
			}
		}
	}

	public static App getInstance() {
		return sInstance;
	}

	/**
	 * Depends on onCreate having already run in this process.
	 */
	public static Context getAppContext() {
		return App.getInstance().getApplicationContext();
	}

	@Override
	protected void attachBaseContext(Context base) {
		LOG.e(LOG_TAG + "attachBaseContext()");
		super.attachBaseContext(base);
		// Installed after the base context is attached, because loading the secondary dex files
		// needs that context.
		MultiDex.install(this);
	}

	@Override
	public void onTerminate() {
		LOG.e(LOG_TAG + "onTerminate()");
		super.onTerminate();
	}


	@Override
	public void onLowMemory() {
		LOG.e(LOG_TAG + "onLowMemory()");
		super.onLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		LOG.e(LOG_TAG + "onTrimMemory() level [" + level + "]");
		super.onTrimMemory(level);
	}

	private void realmDataInit(){
		// Creates the schedule encryption bytes once, if not stored yet
		try(Realm realm = Realm.getDefaultInstance()) {
			SettingRealm setting = new SettingRealm();
			boolean createScheduleBytes;

			createScheduleBytes = realm.where(SettingRealm.class).equalTo("pkValue", "scheduleEncryptBytes").count() == 0;
			if(createScheduleBytes) {
				if (realm.where(SettingRealm.class).equalTo("pkValue", "scheduleEncryptBytes").count() == 0) {
					// 64 bytes from SecureRandom become the stored schedule key under the pkValue
					// "scheduleEncryptBytes".
					byte[] keyData = new byte[64];
					new SecureRandom().nextBytes(keyData);

					setting.setPkValue("scheduleEncryptBytes");
					setting.setByteValue(keyData);
				}

				realm.beginTransaction();
				// The count is checked again inside the transaction so an existing key row is
				// never overwritten by insertOrUpdate; the transaction commits even when nothing
				// is inserted.
				if(realm.where(SettingRealm.class).equalTo("pkValue", "scheduleEncryptBytes").count() == 0) {
					realm.insertOrUpdate(setting);
				}
				realm.commitTransaction();
			}
		} catch (Exception e) {
			LOG.e(e);
		}
	}

	public String getAppVersion() {
		// "0.0.0" is returned if the package lookup fails.
		String version = "0.0.0";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
		}catch (Exception e){
			LOG.e(e);
		}
		return version;
	}

	public int getAppVersionCode() {
		// Stays 0 when the package lookup fails.
		int version_code = 0;
		try {
			version_code = getPackageManager().getPackageInfo(getPackageName(),0).versionCode;
		}catch (Exception e){
			LOG.e(e);
		}
		return version_code;
	}
}
