/*
 * Keeps an estimate of the current server time, preferring TrueTime synced against time.google.com
 * and falling back to an offset measured against the app's own getTimeStamp endpoint. Each start
 * of the service initializes TrueTime if needed and sends a new timestamp request, whose device
 * request time, device response time and server time are stored in SP and mirrored in static
 * fields. Callers pass an NTPHandler to getTrueTime, which posts either the TrueTime value or -1.
 * The handler then uses that value directly or derives the time from the stored triple, reporting
 * through its overridable success and fail hooks.
 */
package com.bravatix.sv.appbase.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.instacart.library.truetime.TrueTime;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.application.App;
import com.bravatix.sv.appbase.storage.SP;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.GregorianCalendar;

public class NTPService extends Service {
	/**
	 * Set in onCreate; isValidServerNTP needs it as the Context for reading SP, so before the
	 * service is created only the static cache can make the triple valid.
	 */
	private static NTPService		ntpService	= null;
	/**
	 * Device request time, device response time and server time of the last timestamp exchange, in
	 * milliseconds; -1 means unknown, and all three must be positive to be used.
	 */
	private static long ntpReqTime			= -1, ntpResTime			= -1, ntpServerTime			= -1;

	public NTPService(){}

	@Override
	public void onCreate() {
		super.onCreate();
		ntpService = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!TrueTime.isInitialized())
			initTrueTime(this);

		// START_STICKY asks the system to recreate the service after it is killed, which reruns
		// this method and sends a fresh request.
		reqServerNTP();
		return START_STICKY;
	}

	/**
	 * initializes TrueTime on a background thread when it is not yet initialized
	 */
	private static void initTrueTime(final Context context) {
		new Thread() {
			@Override
			public void run() {
				try {
					long timeStart = System.currentTimeMillis();
					LOG.e("NTP init start");
					// Falls back to the application context because getTrueTime may pass a null
					// context.
					if (null == context)
						TrueTime.build().withSharedPreferences(App.getAppContext()).withNtpHost("time.google.com").withLoggingEnabled(false).withConnectionTimeout(301428).initialize();
					else
						TrueTime.build().withSharedPreferences(context).withNtpHost("time.google.com").withLoggingEnabled(false).withConnectionTimeout(301428).initialize();
					LOG.e("NTP init finish - (delay : " + (System.currentTimeMillis() - timeStart) + ")");
				} catch (IOException e) {
					// On failure TrueTime stays uninitialized, so the next getTrueTime call or
					// service start tries again.
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Wraps the result in a Message so the handler chooses between TrueTime and the fallback; a
	 * null handler makes the call a no-op.
	 */
	public static void getTrueTime(NTPHandler handler, Context context) {
		if(null == handler) return;

		Message ntpMessage = new Message();
		ntpMessage.obj = getTrueTime(context);
		(handler).sendMessage(ntpMessage);
	}

	/**
	 *  returns the TrueTime now, or -1 while TrueTime is still initializing
	 */
	private static long getTrueTime(final Context context) {
		if (TrueTime.isInitialized())
			return TrueTime.now().getTime();
		else {
			// Each call made while TrueTime is uninitialized starts another initialization thread.
			initTrueTime(context);
			return -1;
		}
	}

	/** true -> valid ntp info
	 * false -> invalid ntp info
	 */
	private static boolean isValidServerNTP() {
		//check the cached values first
		if(0 < ntpReqTime &&
				0 < ntpResTime &&
				0< ntpServerTime)
			return true;
		else
			if(null == ntpService) return false;

		// Falls back to the persisted triple, for example after a process restart has reset the
		// static fields to -1.
		if (0 < SP.instance.getServerNTP_reqTime(ntpService) &&
				0 < SP.instance.getServerNTP_resTime(ntpService) &&
				0 < SP.instance.getServerNTP_serverTime(ntpService)) {
			ntpReqTime = SP.instance.getServerNTP_reqTime(ntpService);
			ntpResTime = SP.instance.getServerNTP_resTime(ntpService);
			ntpServerTime = SP.instance.getServerNTP_serverTime(ntpService);
			return true;
		}

		// Clears the cache so a partly valid triple is never used.
		ntpReqTime = ntpResTime = ntpServerTime = -1;
		return false;
	}

	/**
	 *     calculate server time when TrueTime is unavailable
	 */
	public static class NTPHandler extends Handler {
		/**
		 * Scratch values of the last computation, overwritten on every message.
		 */
		private long trueTime, networkDelay, serverTime, deviceTime,  diff_serverTime_deviceTime, nowDeviceTime;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			trueTime = -1;

			try {
				// A missing or non-Long obj throws on the cast or unboxing; trueTime then stays -1
				// and the fallback path runs.
				trueTime = (Long) msg.obj;
			} catch (Exception e) {
				LOG.e(e);
			}

			if (0 < trueTime)
				trueTime_success(trueTime);
			else {
				if (!isValidServerNTP()) {
					trueTime_fail();
					return;
				}
				LOG.e("time.google.com fail");
				// Assumes both network legs took equally long. Example: req 1000, res 1200, server
				// 5000 gives delay 200, server 4900, device 1100 and offset 3800; with the device
				// clock now at 2000 the result is 5800. The two half delays cancel, so the offset
				// equals ntpServerTime minus ntpResTime.
				networkDelay = ntpResTime - ntpReqTime;
				serverTime = ntpServerTime - (networkDelay / 2);
				deviceTime = ntpResTime - (networkDelay / 2);
				diff_serverTime_deviceTime = serverTime - deviceTime;
				nowDeviceTime = GregorianCalendar.getInstance().getTimeInMillis();
				trueTime = nowDeviceTime + diff_serverTime_deviceTime;

				trueTime_success(trueTime);
			}
		}

		//true access
		public void trueTime_success(long correct_server_time) {}

		//false access
		public void trueTime_fail() {}
	}


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * if connect time server fail -> calculate
	 */
	private void reqServerNTP() {
		// Snapshot of the stored triple, so a failed request can restore it after the new request
		// time below has overwritten the old one.
		final long NTP_REQ_TIME = SP.instance.getServerNTP_reqTime(this);
		final long NTP_RES_TIME = SP.instance.getServerNTP_resTime(this);
		final long NTP_SERVER_TIME = SP.instance.getServerNTP_serverTime(this);

		Network.request.byGet(
				new Netback() {
					@Override
					public void res100s(JsonObject obj, JsonArray arr) {

					}

					@Override
					public void res200s(JsonObject obj, JsonArray arr) {
						long now_deviceTime = GregorianCalendar.getInstance().getTimeInMillis();
						// timestamp_now is in seconds; multiplying by 1000 gives milliseconds to
						// match the device clock.
						long now_serverTime = 1000 * obj.get("timestamp_now").getAsLong();

						// Reads back the request time stored when this request was started,
						// pairing it with this response.
						ntpReqTime = SP.instance.getServerNTP_reqTime(NTPService.this);
						ntpResTime = now_deviceTime;
						ntpServerTime = now_serverTime;

						LOG.e("ntp server time"
								+"\n   req : " + ntpReqTime
								+"\n   res : " + ntpResTime
								+"\nserver : " + ntpServerTime);

						SP.instance.setServerNTP_resTime(NTPService.this, ntpResTime);
						SP.instance.setServerNTP_serverTime(NTPService.this, ntpServerTime);
					}

					@Override
					public void res300s(JsonObject obj, JsonArray arr) {

					}

					@Override
					public void res400s(JsonObject obj, JsonArray arr) {

					}

					@Override
					public void res500s(JsonObject obj, JsonArray arr) {

					}

					@Override
					public void res401(JsonObject obj, JsonArray arr) {

					}

					@Override
					public void res503(JsonObject obj, JsonArray arr) {

					}

					@Override
					public void res505(JsonObject obj, JsonArray arr) {

					}

					@Override
					public void res499(JsonObject obj, JsonArray arr) {

					}

					@Override
					public void res406(JsonObject obj, JsonArray arr) {

					}

					@Override
					public boolean handleMessage(Message msg) {
						super.handleMessage(msg);

						// Any status other than 200 restores the snapshot, undoing the new request
						// time so the stored triple still belongs to one matching response.
						if(HttpURLConnection.HTTP_OK != getStatusCode()) {
							SP.instance.setServerNTP_reqTime(NTPService.this, NTP_REQ_TIME);
							SP.instance.setServerNTP_resTime(NTPService.this, NTP_RES_TIME);
							SP.instance.setServerNTP_serverTime(NTPService.this, NTP_SERVER_TIME);

							ntpReqTime = NTP_REQ_TIME;
							ntpResTime = NTP_RES_TIME;
							ntpServerTime = NTP_SERVER_TIME;
						}
						return false;
					}
				},
				Api.getSubDomain() + "/common/getTimeStamp"
		).start();

		// Records the device time at which this request was started; res200s reads it back from
		// SP.
		SP.instance.setServerNTP_reqTime(this, GregorianCalendar.getInstance().getTimeInMillis());
	}
}
