/*
 * Shows a screen of connected apps loaded from the server. A GET request's 200 response first
 * checks the meta flag is_open_connected, saves it and closes the screen when it is false or
 * unreadable. Otherwise the response fills two shared lists: header entries drive a ViewPager of
 * image, video or web pages with matching tabs, and app entries drive a RecyclerView whose first
 * row is a title. Tapping an app's button launches the installed app and reports the first launch
 * to the server, with a Realm record stopping repeat reports, or opens its store listing. Each
 * video page gets its own player, which is released when the page is destroyed or the view is torn
 * down.
 */
package com.bravatix.sv.business.connectedapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.text.Spannabler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragment.WebViewFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.EllipsisTextView;
import com.bravatix.sv.appcommon.realm.SettingRealm;
import com.bravatix.sv.customizedlibraries.webview.NonLeakingWebView;

import io.realm.Realm;

import java.util.ArrayList;

public class ConnectedAppFragment extends AppbaseFragment {
	public static final int REQUEST_CODE = 8633;

	private ViewPager                       caf_vp;
	private RecyclerView                    caf_rv;
	private TabLayout                       caf_tl;
	/**
	 * Both lists stay null until the first successful response, so each adapter's count method
	 * treats null as zero rows or pages.
	 */
	private ArrayList<ConnectedAppHeaderDT> connectedAppHeaderList;
	private ArrayList<ConnectedAppDT>       connectedAppList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView =  inflater.inflate(R.layout.connected_app_fragment, null);
		rootView.findViewById(R.id.ahd_iv_left_btn).setBackgroundResource(R.drawable.arrow_back_bk);
		SRMapper.instance.set(rootView.findViewById(R.id.ahd_tv_title), R.string.STAA0147);
		caf_vp = (ViewPager) rootView.findViewById(R.id.caf_vp);
		caf_rv = (RecyclerView) rootView.findViewById(R.id.caf_rv);
		caf_tl = (TabLayout) rootView.findViewById(R.id.caf_tl);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rootView.findViewById(R.id.ahd_ll_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appbaseActivity.finish();
			}
		});

		caf_rv.setLayoutManager(new LinearLayoutManager(appbaseActivity));
		caf_rv.setAdapter(new ConnectedAppAdapter());


		ViewGroup.LayoutParams vpParm = caf_vp.getLayoutParams();
		// The pager height is 8/15 of the device width, for example 1080 px wide gives 8 * 1080 /
		// 15 = 576 px; the multiply comes before the integer divide, so rounding is lost only
		// once.
		vpParm.height = 8 * appbaseActivity.getDeviceWidth_pixel() / 15;
		caf_vp.setLayoutParams(vpParm);

		caf_tl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				try {
					// Tab index equals page index because initHeader adds exactly one tab per
					// header entry, in the same order as the pager pages.
					caf_vp.setCurrentItem(tab.getPosition());
				} catch (Exception e) {
					LOG.e(e);
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		// The request is sent only after the adapters and listeners are in place, so the response
		// callbacks can fill them directly.
		reqConnectedAppList();

	}


	@Override
	public void onBackPressed() {
		appbaseActivity.finish();
	}


	private void reqConnectedAppList() {
		showLoading(rootView);
		Network.request.byGet(new Netback() {
			@Override
			public boolean handleMessage(Message msg) {
				// The loading view is hidden before handing the message to the base Netback
				// handling, so it goes away whatever status comes back.
				hideLoading(rootView);
				return super.handleMessage(msg);
			}

			@Override
			public void res400s(JsonObject meta, JsonArray data) {

			}

			@Override
			public void res401(JsonObject meta, JsonArray data) {
				// On 401 the user is signed in again; success repeats this same request and
				// failure restarts the app.
				appbaseActivity.reSiginin_when401(new Runnable() {
					@Override
					public void run() {
						reqConnectedAppList();
					}
				}, new Runnable() {
					@Override
					public void run() {
						appbaseActivity.restartApp();
					}
				});
			}

			@Override
			public void res500s(JsonObject meta, JsonArray data) {

			}

			@Override
			public void res200s(JsonObject meta, JsonArray data) {
				try {
					// A missing or non-boolean flag throws, and the catch closes the screen just
					// as a false value does; the value is saved first so other screens can read
					// it.
					boolean is_open_connected = meta.get("is_open_connected").getAsBoolean();
					SP.instance.setConnectedAppEnable_inMenuFragment(appbaseActivity, is_open_connected);
					if(!is_open_connected) {
						appbaseActivity.finish();
						return;
					}
				} catch (Exception e) {
					appbaseActivity.finish();
					return;
				}

				// Headers are built before the list; a missing header_list or app_list field
				// throws here without being caught by this method.
				initHeader(meta.get("header_list").getAsJsonArray());
				initItem(meta);
			}

			@Override
			public void res406(JsonObject meta, JsonArray data) {
				appbaseActivity.showServerResponse_when406(rootView, meta, data);
			}

			@Override
			public void res503(JsonObject meta, JsonArray data) {
				appbaseActivity.res503_serverUnderstructure(meta, data);
			}

			@Override
			public void res505(JsonObject meta, JsonArray data) {
				appbaseActivity.res505_forcedUpdate(meta, data);

			}

			@Override
			public void res499(JsonObject meta, JsonArray data) {
				appbaseActivity.showForcedSignout_499Dialog();
			}

			@Override
			public void res300s(JsonObject meta, JsonArray data) {

			}

			@Override
			public void res100s(JsonObject meta, JsonArray data) {

			}
		}, Api.getSubDomain() + "/thirdparty/getConnectedAppList")
				.setHeader("Authorization", appbaseActivity.getAuthorization())
				.start();
	}

	/**
	 * The list object is reused and cleared, and row 0 is always the title row, which
	 * getItemViewType relies on; for example, three apps in app_list give four rows.
	 */
	private void initItem(JsonObject meta) {
		if(connectedAppList == null) {
			connectedAppList = new ArrayList<>();
		}
		connectedAppList.clear();

		String header_title = meta.get("header_title").getAsString();
		connectedAppList.add(new ConnectedAppDT(header_title));

		JsonArray app_list  = meta.get("app_list").getAsJsonArray();
		for (JsonElement aapp : app_list) {
			connectedAppList.add(new ConnectedAppDT(aapp.getAsJsonObject()));
		}

		caf_rv.getAdapter().notifyDataSetChanged();
	}


	private void initHeader(JsonArray header_list) {
		if(connectedAppHeaderList == null) {
			connectedAppHeaderList = new ArrayList<>();
		}
		connectedAppHeaderList.clear();

		for(JsonElement jsonElement : header_list) {
			// Each header entry gets a blank-text tab; if adding a tab fails, the tab strip is
			// removed from the layout but the pages are still built.
			connectedAppHeaderList.add(new ConnectedAppHeaderDT(jsonElement.getAsJsonObject()));
			try {
				caf_tl.addTab(caf_tl.newTab().setText(""));
			}catch (Exception e) {
				LOG.e(e);
				caf_tl.setVisibility(View.GONE);
			}
		}
		// With zero or one tab the strip is made INVISIBLE, which keeps its layout space, unlike
		// GONE in the failure paths.
		if(caf_tl.getTabCount() <= 1) {
			caf_tl.setVisibility(View.INVISIBLE);
		}


		caf_vp.setAdapter(new HeaderAdapter());
		caf_vp.getAdapter().notifyDataSetChanged();
		try{
			// This listener moves the tab selection when the user swipes, while the tab listener
			// set in onActivityCreated moves the page when a tab is tapped.
			caf_vp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(caf_tl));
		}catch (Exception e){
			LOG.e(e);
			caf_tl.setVisibility(View.GONE);
		}
	}


	/**
	 * Each page's object is its own inflated view, which is why isViewFromObject compares
	 * identity.
	 */
	private class HeaderAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			if(connectedAppHeaderList == null) {
				return 0;
			}
			return connectedAppHeaderList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page's video player is released before the view is removed, so no player
			// outlives its page.
			releaseHeaderPlayer((View) object);
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ViewGroup view = (ViewGroup) LayoutInflater.from(appbaseActivity).inflate(R.layout.connected_app_header_item, container, false);
			container.addView(view);

			ConnectedAppHeaderDT dt = connectedAppHeaderList.get(position);

			ImageView                   cahi_iv_header   = (ImageView) view.findViewById(R.id.cahi_iv_header);
			PlayerView                  cahi_sepv_header = (PlayerView) view.findViewById(R.id.cahi_sepv_header);
			NonLeakingWebView           cahi_nlwv_header = (NonLeakingWebView) view.findViewById(R.id.cahi_nlwv_header);

			// Media type codes follow the inline notes, with 100 for an image, 200 for a video and
			// 300 for a web page; for any other value none of the three views is made visible
			// here.
			if(100 == dt.getMedia_type()) {//image
				cahi_iv_header.setVisibility(View.VISIBLE);

				Glide.with(appbaseActivity).load(dt.getMedia_url()).into(cahi_iv_header);

				// The image is clickable only when rending_sts is 1; even then the listener is
				// null if rending_url does not match Patterns.WEB_URL.
				if(1 == dt.getRending_sts()) {
					cahi_iv_header.setOnClickListener(getUrlLink_onClickListener(dt.getRending_url()));
				} else  {
					cahi_iv_header.setOnClickListener(null);
				}
			} else if(200 == dt.getMedia_type()) {//video
				cahi_sepv_header.setVisibility(View.VISIBLE);

				DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());

				DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(appbaseActivity);
				DefaultLoadControl loadControl = new DefaultLoadControl();
				// A new player is made for each video page and is released when the page is
				// destroyed.
				SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(appbaseActivity, renderersFactory, trackSelector, loadControl);
				// Controls are hidden, and LoopingMediaSource restarts the clip at its end, so the
				// video plays on repeat as soon as it is prepared.
				cahi_sepv_header.setUseController(false);
				cahi_sepv_header.requestFocus();
				cahi_sepv_header.setPlayer(player);


				DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(appbaseActivity, Util.getUserAgent(appbaseActivity, appbaseActivity.getPackageName()), new DefaultBandwidthMeter());
				ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(dt.getMedia_url()));
				player.prepare(new LoopingMediaSource(mediaSource));
				player.setPlayWhenReady(true);
			} else if(300 == dt.getMedia_type()) {//webview
				cahi_nlwv_header.setVisibility(View.VISIBLE);
				NonLeakingWebView.webViewInit(cahi_nlwv_header);
				cahi_nlwv_header.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						return false;
					}
				});

				cahi_nlwv_header.getSettings().setJavaScriptEnabled(true);
				cahi_nlwv_header.getSettings().setBuiltInZoomControls(true);
				cahi_nlwv_header.getSettings().setSupportZoom(true);
				cahi_nlwv_header.getSettings().setLoadWithOverviewMode(true);
				cahi_nlwv_header.getSettings().setUseWideViewPort(true);
				// File access from the page is turned off in all three forms, while JavaScript
				// stays on for the remote content.
				cahi_nlwv_header.getSettings().setAllowFileAccessFromFileURLs(false);
				cahi_nlwv_header.getSettings().setAllowUniversalAccessFromFileURLs(false);
				cahi_nlwv_header.getSettings().setAllowFileAccess(false);

				cahi_nlwv_header.loadUrl(dt.getMedia_url());
			}

			return view;
		}

	}

	/**
	 * Returns null when the URL is not a web URL, so callers get no click handler; otherwise a
	 * click opens WebViewFragment inside FragmentHolderActivity with the URL passed as an extra.
	 */
	public View.OnClickListener getUrlLink_onClickListener(String _url) {
		if(!Patterns.WEB_URL.matcher(_url).matches()) {
			return null;
		}

		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//웹 링크로 연결시키기
				try {
					startActivity(
						new Intent(appbaseActivity, FragmentHolderActivity.class)
							.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, WebViewFragment.class.getCanonicalName())
							.putExtra(
								"REQUEST_PARAM_URL"
								, _url
							)
					);
				} catch (Exception e) {
					LOG.e(e);
				}
			}
		};
	}

	/**
	 * The view type is the layout resource id itself, so onCreateViewHolder can compare it with
	 * the header layout directly.
	 */
	private class ConnectedAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder = null;
			if(R.layout.connected_app_desc_item == viewType) {
				View layout = LayoutInflater.from(getContext()).inflate(R.layout.connected_app_desc_item, null);

				holder = new ConnectedAppViewHolder.HEADER(layout);

			} else {
				View layout = LayoutInflater.from(getContext()).inflate(R.layout.connected_app_dft_item, null);
				holder = new ConnectedAppViewHolder.APP(layout);
			}
			return holder;
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
			// The early return checks the passed position against -1, while the lookup uses the
			// holder's adapter position.
			final int adapterPosition = holder.getAdapterPosition();
			if(connectedAppList == null || connectedAppList.size() <= 0 || -1 == position) {
				return;
			}
			ConnectedAppDT dt = connectedAppList.get(adapterPosition);
			if(dt == null) {
				return;
			}


			if(holder instanceof ConnectedAppViewHolder.HEADER) {
				Spannabler.instance.set(((ConnectedAppViewHolder.HEADER) holder).cadi_ast_header, dt.getHeader_title());
			} else if(holder instanceof ConnectedAppViewHolder.APP) {
				setView_aConnectedApp((ConnectedAppViewHolder.APP) holder, dt);
			}
		}


		void setView_aConnectedApp(ConnectedAppViewHolder.APP holder, ConnectedAppDT dt) {
			Glide.with(appbaseActivity).load(dt.getIcon_url()).into(holder.cadi_iv_app_icon);

			Spannabler.instance.set(holder.cadi_ast_app_name, dt.getApp_name());

			// The ellipsis suffix is a newline plus the localized STAB0443 string with its tags
			// removed, falling back to the bundled resource string.
			holder.cadi_etv_description.setEllipsisStringValue(
				"\n" +
				Spannabler.instance.getString_withoutTag(
					SRMapper.instance.getStringValue("STAB0443", getResources().getString(R.string.STAB0443))
				)
			);
			holder.cadi_etv_description.fullTextView.setTextIsSelectable(false);
			// The expanded state is read from the data item, so a row stays expanded after it is
			// recycled and bound again.
			holder.cadi_etv_description.setFullText(dt.getDescription(), dt.isFullDescription());

			// A reward of zero or less hides both the amount and the currency; INVISIBLE keeps the
			// row layout steady.
			if(0 >= dt.getReward_amount()) {
				holder.cadi_ast_reward_amount.setVisibility(View.INVISIBLE);
				holder.cadi_ast_currency_type.setVisibility(View.INVISIBLE);
			} else {
				holder.cadi_ast_reward_amount.setVisibility(View.VISIBLE);
				holder.cadi_ast_currency_type.setVisibility(View.VISIBLE);

				Spannabler.instance.set(holder.cadi_ast_reward_amount, LocalizeNumber.withFormat(dt.getReward_amount()));
				Spannabler.instance.set(holder.cadi_ast_currency_type, dt.getCurrency_type());
			}

			Spannabler.instance.set(holder.cadi_ast_btn            , dt.getAction());

			// Each clickable view carries its data item as a tag, because the listeners are shared
			// across all rows and read the item back from the clicked view.
			holder.cadi_etv_description .setTag(dt);
			holder.cadi_etv_description .setOnClickListener(onClick_showMore);
			holder.cadi_ll              .setTag(dt);
			holder.cadi_ll              .setOnClickListener(onClick_showMore);
			holder.cadi_ast_btn         .setTag(dt);
			holder.cadi_ast_btn         .setOnClickListener(onClick_open_aConnectedApp);
		}

		@Override
		public int getItemCount() {
			if(connectedAppList == null) {
				return 0;
			}
			return connectedAppList.size();
		}

		@Override
		public int getItemViewType(int position) {
			return 0 == position ? R.layout.connected_app_desc_item : R.layout.connected_app_dft_item;
		}

	}

	private View.OnClickListener onClick_open_aConnectedApp = new View.OnClickListener() {


		@Override
		public void onClick(View v) {
			if (null != v && null != v.getTag() && v.getTag() instanceof ConnectedAppDT)	{
				final ConnectedAppDT dt = (ConnectedAppDT) v.getTag();
				if(1000 != dt.getSts()) {
					return;
				}
				final String package_nm = dt.getPackage_nm();
				Intent launchIntent = appbaseActivity.getPackageManager().getLaunchIntentForPackage(package_nm);
				if(launchIntent != null) {
					startActivity(launchIntent);

					reqInstalled_connectedApp(dt);
				} else {
					startActivity(
						new Intent()
							.setAction(Intent.ACTION_VIEW)
							.setData(Uri.parse("market://details?id=" + package_nm))
					);
				}
			}
		}

	};

	/**
	 * Marks the item as fully described, then tries to expand the EllipsisTextView found inside
	 * the clicked view and then the clicked view itself; depending on whether the container or the
	 * text view was tapped, one of these applies and any failure is only logged.
	 */
	private static final View.OnClickListener onClick_showMore = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (null != v && null != v.getTag() && v.getTag() instanceof ConnectedAppDT)	{
				ConnectedAppDT          data = (ConnectedAppDT) v.getTag();
				data.setFullDescription(true);

				try{
					((EllipsisTextView)v.findViewById(R.id.cadi_etv_description)).setFullText(data.getDescription(), data.isFullDescription());
				} catch (Exception e){
					LOG.w("((EllipsisTextView)v.findViewById(R.id.cadi_etv_description))");
				}

				try{
					((EllipsisTextView)v).setFullText(data.getDescription(), data.isFullDescription());
				} catch (Exception e){
					LOG.w("((EllipsisTextView)v)");
				}
			}
		}

	};

	/**
	 * A SettingRealm record keyed "connected_app_key_" plus the app key means this app was already
	 * reported, so the PUT is skipped; the Realm is closed in finally before any network call
	 * starts.
	 */
	private void reqInstalled_connectedApp(final ConnectedAppDT _aConnectedApp) {
		Realm realm = appbaseActivity.getDefaultRealm();
		try {
			SettingRealm settingR = realm
				.where(SettingRealm.class)
				.equalTo("pkValue", "connected_app_key_" + _aConnectedApp.getConnected_app_key())
				.findFirst();
			if(null != settingR) {
				return;
			}
		} finally {
			if (realm != null) {
				realm.close();
			}
		}

		JsonObject param = new JsonObject();
		param.addProperty("connected_app_key", _aConnectedApp.getConnected_app_key());

		Network.request.byPut(new Netback() {
			@Override
			public void res400s(JsonObject meta, JsonArray data) {

			}

			@Override
			public void res401(JsonObject meta, JsonArray data) {
				appbaseActivity.reSiginin_when401(new Runnable() {
					@Override
					public void run() {
						// After a successful re-sign-in the report is retried for the same app; a
						// failed re-sign-in does nothing.
						reqInstalled_connectedApp(_aConnectedApp);
					}
				}, new Runnable() {
					@Override
					public void run() {

					}
				});
			}

			@Override
			public void res500s(JsonObject meta, JsonArray data) {

			}

			@Override
			public void res200s(JsonObject meta, JsonArray data) {
				//update realm
				Realm realm = appbaseActivity.getDefaultRealm();
				try {
					realm.beginTransaction();
					realm.insertOrUpdate(
						new SettingRealm()
							.setPkValue("connected_app_key_" + _aConnectedApp.getConnected_app_key())
					);

					realm.commitTransaction();
				} finally {
					if (realm != null) {
						realm.close();
					}
				}
			}

			@Override
			public void res406(JsonObject meta, JsonArray data) {
				appbaseActivity.showServerResponse_when406(rootView, meta, data);
			}

			@Override
			public void res503(JsonObject meta, JsonArray data) {
				appbaseActivity.res503_serverUnderstructure(meta, data);
			}

			@Override
			public void res505(JsonObject meta, JsonArray data) {
				appbaseActivity.res505_forcedUpdate(meta, data);

			}

			@Override
			public void res499(JsonObject meta, JsonArray data) {
				appbaseActivity.showForcedSignout_499Dialog();
			}

			@Override
			public void res300s(JsonObject meta, JsonArray data) {

			}

			@Override
			public void res100s(JsonObject meta, JsonArray data) {

			}
		}
			, Api.getMainDomain() + "/thirdparty/clickConnectedApp"
			, new StringBuilder().append(param.toString())
		)
			.setHeader("Authorization", appbaseActivity.getAuthorization())
			.start();
	}


	/**
	 * Pages without a video have no player attached, and the instanceof check skips them; clearing
	 * the player afterwards stops a second release of the same page.
	 */
	private void releaseHeaderPlayer(View page) {
		PlayerView playerView = (PlayerView) page.findViewById(R.id.cahi_sepv_header);
		if(playerView != null && playerView.getPlayer() instanceof SimpleExoPlayer) {
			((SimpleExoPlayer) playerView.getPlayer()).release();
			playerView.setPlayer(null);
		}
	}

	@Override
	public void onDestroyView() {
		// Pages still attached when the view is torn down are released here, since the pager's
		// destroyItem may not run for them.
		if(caf_vp != null) {
			for(int i = 0; i < caf_vp.getChildCount(); i++) {
				releaseHeaderPlayer(caf_vp.getChildAt(i));
			}
		}
		super.onDestroyView();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Ad checks run only when the fragment becomes visible to the user; this class's checkAds
		// does nothing.
		if(isVisibleToUser) {
			checkAds();
		}
	}

	@Override
	protected void checkAds() {
	}
}
