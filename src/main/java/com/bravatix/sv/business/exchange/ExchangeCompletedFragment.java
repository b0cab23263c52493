/*
 * Shows a paged list of completed exchanges. Row 0 is the signed-in member's own summary, and the
 * later rows are other members' entries fetched from the server in one of three orders. A sort
 * choice, pull-to-refresh or a successful return from the comment editor resets the list through
 * initializeItems and then calls getList with start number 0; scrolling to the last row calls
 * getList again, using the last row as the cursor. Each response appends to the shared
 * exchangeCompletedItemList, which the inner adapter reads directly. A generation counter drops
 * replies to requests made before the latest reset, and click listeners open detail and comment
 * screens in FragmentHolderActivity.
 */
package com.bravatix.sv.business.exchange;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.network.Netback;
import androidbase.network.Network;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.appcommon.ad.AdBannerBottomTask;
import com.bravatix.sv.customizedlibraries.textview.ViewMoreTextLayout;

import java.util.ArrayList;

public class ExchangeCompletedFragment extends AppbaseFragment{
	/**
	 * Created at the end of onCreateView and paused or resumed with the fragment; the null checks
	 * cover lifecycle calls that arrive before it exists.
	 */
	AdBannerBottomTask adBannerBottomTask;
	RecyclerView ecf_rv_exchanged_ranking;
	LinearLayout ecf_filter1;
	LinearLayout ecf_filter2;
	LinearLayout ecf_filter3;
	RelativeLayout ecf_sort_base_layout;
	ProgressBar ecf_progressbar;
	SwipeRefreshLayout ecf_srl;
	/**
	 * Glide options for other members' profile images: circle-cropped, with a gendered placeholder
	 * that is also shown on load error. The adapter picks the male set for gender 0 and the female
	 * set otherwise.
	 */
	RequestOptions profileImageMaleOptions;
	RequestOptions profileImageFemaleOptions;

	String memberLocale;
	/**
	 * Filled from currency_values on the first page only: standard_currency from the first entry,
	 * and user_currency with exchange_rate from the last later entry. An exchange_rate of 0 hides
	 * the converted amounts in the list.
	 */
	String standard_currency;
	String user_currency;
	float exchange_rate;
	/**
	 * True until a first-page response has added the member's summary row at index 0;
	 * initializeItems sets it back so the next response rebuilds that row.
	 */
	boolean isFirstFetched;
	/**
	 * Set from the server's is_last_page flag. Once true it stops the scroll listener from asking
	 * for more pages until initializeItems clears it.
	 */
	boolean isLastPage;

	String tmpURL;
	/**
	 * Index where the newest page's rows begin. Zero makes getList build a new adapter instead of
	 * notifying an insert.
	 */
	int pagingStart;
	JsonArray tmpJArr;
	/**
	 * Scroll listener scratch values; totalItemCount holds the last index (count minus one), not
	 * the count.
	 */
	int lastVisibleItem;
	int totalItemCount;
	/**
	 * One of byRecent, byAmount or byReply. It selects the endpoint in getList, and the adapter
	 * hides the per-row profit block for byAmount.
	 */
	String queryFilter;
	/**
	 * True while a getList request is outstanding. Refresh and paging are skipped while it is set,
	 * so at most one of their requests runs at a time.
	 */
	boolean isNetworking;
	/**
	 * Raised by initializeItems; a response whose request began under an older value is ignored.
	 */
	int requestGeneration;
	/**
	 * Internal keys for the three orders; convertExtraToQuery maps the intent extra onto them.
	 */
	final String byRecent = "byRecent";
	final String byAmount = "byAmount";
	final String byReply = "byReply";
	/**
	 * Second cursor for the byAmount and byReply endpoints, taken from the last row before paging;
	 * reset to 0 by initializeItems.
	 */
	long keyNo = 0;
	/**
	 * The member's own comment from the first page, handed to the edit screen by
	 * add_my_exchange_comment.
	 */
	String myComment = "";
	/**
	 * Read on every resume; the adapter compares it with "US" to decide whether to show converted
	 * amounts.
	 */
	String memberCountry;
	ExchangeCompletedFragmentAdapter exchangeCompletedFragmentAdapter;
	/**
	 * The adapter keeps this same list object, so clear() and add() here change what the adapter
	 * shows without passing a new list.
	 */
	ArrayList<ExchangeCompletedItemList> exchangeCompletedItemList;
	RelativeLayout ecf_rl_ad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes the first response of this fragment add the summary row.
		isFirstFetched = true;
		profileImageMaleOptions = new RequestOptions()
				.apply(RequestOptions.circleCropTransform())
				.placeholder(R.drawable.profile_male_160)
                .error(R.drawable.profile_male_160);
		profileImageFemaleOptions = new RequestOptions()
				.apply(RequestOptions.circleCropTransform())
				.placeholder(R.drawable.profile_female_160)
                .error(R.drawable.profile_female_160);
		memberLocale = appbaseActivity.getSignedMemberLocale();


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; rootView is later passed to the activity's error helpers.
		rootView = inflater.inflate(R.layout.exchange_completed_fragment, null);
		ecf_rv_exchanged_ranking = rootView.findViewById(R.id.ecf_rv_exchanged_ranking);
		ecf_sort_base_layout = rootView.findViewById(R.id.ecf_sort_base_layout);
		ecf_progressbar = rootView.findViewById(R.id.ecf_progressbar);
		ecf_srl = rootView.findViewById(R.id.ecf_srl);
		ecf_filter1 = rootView.findViewById(R.id.ecf_sort_by_recent);
		ecf_filter2 = rootView.findViewById(R.id.ecf_sort_by_amount);
		ecf_filter3 = rootView.findViewById(R.id.ecf_sort_by_reply);
		// Must exist before initializeItems runs below, since that method clears it and hands it
		// to a new adapter.
		exchangeCompletedItemList = new ArrayList<>();

		// Header with a back arrow, a title string and a filter icon; the first listener closes
		// the screen, the second opens the sort panel.
		defineHeadRightImage();
		initHeadRightImageValue(R.drawable.arrow_back_bk, R.string.STAB0720, R.drawable.comment_filter_icon);
	
		initHeadRightImageEvent(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				appbaseActivity.finish();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// bringToFront keeps the panel above the list while it is shown.
				if(ecf_sort_base_layout.getVisibility()!=View.VISIBLE){
					ecf_sort_base_layout.setVisibility(View.VISIBLE);
					ecf_sort_base_layout.bringToFront();
				}
			}
		});

		// Tapping the panel outside its options hides it again.
		ecf_sort_base_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(View.GONE != ecf_sort_base_layout.getVisibility())
					ecf_sort_base_layout.setVisibility(View.GONE);
			}
		});

		// Each sort option follows the same order: set the filter, reset, fetch from 0, hide the
		// panel. initializeItems must come before getList, because getList captures
		// requestGeneration. Reversed, the new request would carry the old generation and its
		// reply would be discarded.
		ecf_filter1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				queryFilter = byRecent;
				initializeItems();
				getList(0, queryFilter, keyNo);
				ecf_sort_base_layout.setVisibility(View.GONE);
			}
		});

		ecf_filter2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				queryFilter = byAmount;
				initializeItems();
				getList(0, queryFilter, keyNo);
				ecf_sort_base_layout.setVisibility(View.GONE);

			}
		});

		ecf_filter3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				queryFilter = byReply;
				initializeItems();
				getList(0, queryFilter, keyNo);
				ecf_sort_base_layout.setVisibility(View.GONE);

			}
		});

		// Pull-to-refresh rebuilds the list in the current order.
		ecf_srl.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		ecf_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// While a request is running the swipe is ignored and its spinner stays on until
				// the current request's handleMessage clears it. Otherwise the spinner is stopped
				// at once and the progress bar shows the load.
				if(!isNetworking){
					initializeItems();
					getList(0, queryFilter, keyNo);
					ecf_srl.setRefreshing(false);
				}

			}
		});


		// Loads the next page when the last row becomes fully visible.
		ecf_rv_exchanged_ranking.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastVisibleItem = ((LinearLayoutManager) ecf_rv_exchanged_ranking.getLayoutManager()).findLastCompletelyVisibleItemPosition();
				// Example: a summary row plus 20 entries gives 21 items, so totalItemCount is 20,
				// and paging starts when position 20 is completely visible.
				totalItemCount = ecf_rv_exchanged_ranking.getAdapter().getItemCount() - 1;
				if (lastVisibleItem == totalItemCount) {
					if (!isLastPage && exchangeCompletedItemList!=null) {
						// An empty list has no last row to take a cursor from, so no page is
						// requested.
						if(exchangeCompletedItemList.size() != 0){
							if (!isNetworking) {
								// byAmount pages by the last row's exchangeStatusNum and byReply
								// by its commentKeyNo. byRecent leaves keyNo unchanged, and its
								// URL does not use it. In all three orders startNo is the last
								// row's exchangeNo.
								if(queryFilter.equals(byAmount))
									keyNo = exchangeCompletedItemList.get(exchangeCompletedItemList.size()-1).exchangeStatusNum;
								if(queryFilter.equals(byReply))
									keyNo = exchangeCompletedItemList.get(exchangeCompletedItemList.size()-1).commentKeyNo;
								getList(exchangeCompletedItemList.get(exchangeCompletedItemList.size()-1).exchangeNo,queryFilter,keyNo);
							}
						}
					}
				}
			}
		});
		// Also installs an empty adapter and hides the list before the first fetch.
		initializeItems();
		// The caller may open the screen on a given order through this extra; absent or unknown,
		// byRecent is used.
		if(appbaseActivity.getIntent().getStringExtra("EXCHANGE_STATUS_VIEW_TYPE")!=null)
			queryFilter = convertExtraToQuery(appbaseActivity.getIntent().getStringExtra("EXCHANGE_STATUS_VIEW_TYPE"));
		if(queryFilter == null || queryFilter.isEmpty())
			queryFilter = byRecent;
		// The first load uses start number 0 and the keyNo of 0 just set by initializeItems.
		getList(0,queryFilter,keyNo);

		ecf_rl_ad = rootView.findViewById(R.id.ecf_rl_ad);
		adBannerBottomTask = new AdBannerBottomTask( appbaseActivity, ecf_rl_ad );

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}



	@Override
	public void onBackPressed() {
		appbaseActivity.finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the sort panel so it is not left open when the screen returns.
		ecf_sort_base_layout.setVisibility(View.GONE);
		if( null != adBannerBottomTask )
			adBannerBottomTask.onPause();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The banner is paused again when the view is torn down.
		if( null != adBannerBottomTask )
			adBannerBottomTask.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if( null != adBannerBottomTask )
			adBannerBottomTask.onResume();
		// Refreshed on each resume so a changed country of the signed member takes effect on the
		// next bind.
		memberCountry = appbaseActivity.getSignedMember().getCountryCode();

	}

	/**
	 * Builds the endpoint for the given order from the member's country code, currency code and
	 * startNo, adding keyNo for byAmount and byReply. It then issues an authorized GET whose
	 * replies are handled below.
	 */
	private void getList(long startNo, String viewType, long keyNo) {
		if(viewType.equals(byAmount))
			tmpURL = Api.getSubDomain() + "/exchange/getExcahngeSumVankCoinNew/" + appbaseActivity.getMemberCountryCode()+"/"+appbaseActivity.getMemberCurrencyCode()+"/"+startNo+"/"+keyNo;
		else if(viewType.equals(byRecent))
			tmpURL = Api.getSubDomain() + "/exchange/getExcahngeVankCoin/" + appbaseActivity.getMemberCountryCode()+"/"+appbaseActivity.getMemberCurrencyCode()+"/"+startNo;
		else if(viewType.equals(byReply))
			tmpURL = Api.getSubDomain() + "/exchange/getExcahngeVankCoinOrderPopularityNew/" + appbaseActivity.getMemberCountryCode()+"/"+appbaseActivity.getMemberCurrencyCode()+"/"+startNo+"/"+keyNo;
		// Marks the fragment busy and shows progress before the request starts.
		ecf_progressbar.setVisibility(View.VISIBLE);
		isNetworking = true;
		// Captured so every callback can tell whether initializeItems has run since this request
		// began.
		final int generation = requestGeneration;

		Network.request.byGet(new Netback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Only the current request clears the busy state. A stale reply must not hide the
				// progress bar or clear isNetworking while a newer request is still loading.
				if (generation == requestGeneration) {
					ecf_progressbar.setVisibility(View.GONE);
					isNetworking = false;
					ecf_srl.setRefreshing(false);
				}
				return super.handleMessage(msg);
			}

			@Override
			public void res200s(JsonObject response, JsonArray responseError) {
				// A reset happened after this request was sent, so its rows belong to an older
				// order and are dropped.
				if (generation != requestGeneration)
					return;
				// Only ever set to true here; only initializeItems sets it back to false.
				if (response.get("is_last_page").getAsBoolean())
					isLastPage = true;

				tmpJArr = response.getAsJsonArray("values");
				// On the first page the summary row is built from top-level response fields. Its
				// exchangeNo, profile, name, country and commentKeyNo are 0 or null, and its
				// gender comes from the signed member. The adapter and show_my_exchange_comment
				// fill the missing parts from the signed member.
				if(isFirstFetched){
					exchangeCompletedItemList.add(new ExchangeCompletedItemList(0, null, null,
							null, appbaseActivity.getSignedMember().getGender(), response.get("update_timestamp").getAsLong(),
							response.get("amount").getAsFloat(), response.get("sum_amount").getAsFloat(), response.get("comment").getAsString(),
							response.get("exchange_comment_cnt").getAsInt(), response.get("exchange_status_no").getAsLong(),0));
					myComment = response.get("comment").getAsString();
					isFirstFetched = false;

					// Entry 0 gives standard_currency; each later entry overwrites user_currency
					// and exchange_rate, so the last one wins. For example, with entries A, B and
					// C, the standard currency comes from A and the user currency and rate from C.
					JsonArray currencyValues = response.getAsJsonArray("currency_values");
					if(currencyValues != null){
						for (int i=0; i < currencyValues.size(); ++i) {
							if(i == 0)
								standard_currency = currencyValues.get(i).getAsJsonObject().get("currency_code").getAsString();
							else{
								exchange_rate = currencyValues.get(i).getAsJsonObject().get("price_vc").getAsFloat();
								user_currency = currencyValues.get(i).getAsJsonObject().get("currency_code").getAsString();
							}
						}
					}
				}

				// On the first page the list is still GONE from initializeItems, so pagingStart
				// stays 0 and an adapter is created below. On later pages it records where the new
				// rows start.
				if(ecf_rv_exchanged_ranking.getVisibility() == View.VISIBLE){
					pagingStart = exchangeCompletedItemList.size();
				}

				for (int i = 0; i < tmpJArr.size(); i++) {
					JsonObject obj = tmpJArr.get(i).getAsJsonObject();
					// A row with a missing or null field throws here; it is logged and skipped,
					// and the rest of the page is still added.
					try{
						exchangeCompletedItemList.add(new ExchangeCompletedItemList(obj.get("exchange_no").getAsLong(), obj.get("profile").getAsString(),
								obj.get("user_name").getAsString(), obj.get("country_code").getAsString(), obj.get("gender").getAsInt(),
								obj.get("update_timestamp").getAsLong(),
								obj.get("amount").getAsFloat(), obj.get("sum_amount").getAsFloat(), obj.get("comment").getAsString(),
								obj.get("exchange_comment_cnt").getAsInt(), obj.get("exchange_status_no").getAsLong(), obj.get("comment_key_no").getAsLong()));
					}catch(Exception e){e.printStackTrace();}
				}
				// Example: 21 rows are shown and 20 arrive, so pagingStart is 21 and
				// notifyItemRangeInserted(21, 20) is called.
				if(pagingStart>0){
					exchangeCompletedFragmentAdapter.notifyItemRangeInserted(pagingStart, exchangeCompletedItemList.size() - pagingStart);
				}else{
					// First page: attach a new adapter over the shared list, set a vertical layout
					// and show the list.
					exchangeCompletedFragmentAdapter = new ExchangeCompletedFragmentAdapter(appbaseActivity, exchangeCompletedItemList);
					ecf_rv_exchanged_ranking.setAdapter(exchangeCompletedFragmentAdapter);
					ecf_rv_exchanged_ranking.setLayoutManager(new LinearLayoutManager(appbaseActivity));
					ecf_rv_exchanged_ranking.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void res401(JsonObject response, JsonArray responseError) {
				if (generation != requestGeneration)
					return;
				// After a successful re-sign-in the same request is repeated with the same
				// arguments; if re-sign-in fails, a network error is shown.
				appbaseActivity.reSiginin_when401(new Runnable() {
					@Override
					public void run() {
						getList(startNo, viewType, keyNo);
					}
				}, new Runnable() {
					@Override
					public void run() {
						appbaseActivity.showNetworkError(rootView);
					}
				});
			}

			@Override
			public void res406(JsonObject response, JsonArray responseError) {
				// The 406, 503, 505 and 499 cases hand the reply to the activity and do not check
				// the generation.
				appbaseActivity.showServerResponse_when406(rootView, response, responseError);
			}

			@Override
			public void res503(JsonObject response, JsonArray responseError) {
				appbaseActivity.res503_serverUnderstructure(response, responseError);
			}

			@Override
			public void res505(JsonObject response, JsonArray responseError) {
				appbaseActivity.res505_forcedUpdate(response, responseError);
			}

			@Override
			public void res499(JsonObject response, JsonArray responseError) {
				appbaseActivity.showForcedSignout_499Dialog();
			}

			@Override
			public void res100s(JsonObject response, JsonArray responseError) {
				// Informational replies are reported as a network error.
				appbaseActivity.showNetworkError();
			}

			// Other 400, 300 and 500 replies change nothing here; handleMessage still clears the
			// busy state for the current request.
			@Override
			public void res400s(JsonObject response, JsonArray responseError) {

			}

			@Override
			public void res300s(JsonObject response, JsonArray responseError) {

			}

			@Override
			public void res500s(JsonObject response, JsonArray responseError) {

			}
		}, tmpURL).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
	}

	/**
	 * Starts a fresh listing. It advances the generation so replies still in flight are ignored,
	 * and resets paging state and keyNo. It empties the shared list, installs a new adapter over
	 * it, and hides the list so the next reply is handled as a first page.
	 */
	private void initializeItems() {
		requestGeneration++;
		isFirstFetched = true;
		isLastPage = false;
		pagingStart = 0;
		keyNo = 0;
		ecf_rv_exchanged_ranking.setVisibility(View.GONE);
		exchangeCompletedItemList.clear();
		exchangeCompletedFragmentAdapter = new ExchangeCompletedFragmentAdapter(appbaseActivity, exchangeCompletedItemList);
		ecf_rv_exchanged_ranking.setAdapter(exchangeCompletedFragmentAdapter);
		ecf_rv_exchanged_ranking.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 8574 is the request code that add_my_exchange_comment uses. When the edit screen returns
		// OK, the list is reloaded from the start in the current order.
		if (8574 == requestCode && Activity.RESULT_OK == resultCode) {
			initializeItems();
			getList(0, queryFilter, keyNo);
			ecf_srl.setRefreshing(false);
		}
	}

	/**
	 * Binds the shared list into one item layout that has both a "my" section and a "user"
	 * section. Position 0 shows only the member's section and every other position shows only the
	 * other-member section, switched by visibility.
	 */
	public class ExchangeCompletedFragmentAdapter extends RecyclerView.Adapter<ExchangeCompletedFragmentAdapter.ViewHolder> {
		Context context;
		/**
		 * Same list object as the fragment's exchangeCompletedItemList, so fragment changes show
		 * up here.
		 */
		ArrayList<ExchangeCompletedItemList> values;

		/**
		 * Caches views from both sections, since every row inflates the same layout.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {
			//Holder items for myExchange
			public LinearLayout exri_ll_my_profile;
			public ImageView exri_iv_myProfileImage;
			public AutoSetText exri_ast_myName;
			public AutoSetText exri_ast_myCountry;
			public AutoSetText exri_ast_my_completed_day;
			public AutoSetText exri_ast_myTotalProfit;
			public AutoSetText exri_ast_my_completed_dollar;
			public AutoSetText exri_ast_my_EC_num;
			public AutoSetText exri_ast_my_completed_num;
			public AutoSetText exri_ast_my_completed_currency;
			public AutoSetText exri_ast_stab0708;
			public AutoSetText exri_ast_my_total_completed_num;
			public AutoSetText exri_ast_my_total_completed_currency;
			public RelativeLayout exri_rl_wrapper_my_comment;
			public LinearLayout exri_ll_my_add_comment;
			public ViewMoreTextLayout exri_etv_my_exchange_comment;
			public AutoSetText exri_ast_edit_my_exchange_comment;
			public LinearLayout exri_ll_my_detail;
			public AutoSetText exri_ast_my_comment;

			//Holder items for userExchange
			public LinearLayout exri_ll_user_profile;
			public ImageView exri_iv_userProfileImage;
			public AutoSetText exri_ast_userName;
			public AutoSetText exri_ast_userCountry;
			public AutoSetText exri_ast_user_completed_day;
			public LinearLayout exri_ll_wrapper_user_profit_that_time;
			public AutoSetText exri_ast_user_emailProfit;
			public AutoSetText exri_ast_user_completed_dollar;
			public AutoSetText exri_ast_user_completed_num;
			public AutoSetText exri_ast_user_completed_currency;
			public AutoSetText exri_ast_user_stab0708;
			public AutoSetText exri_ast_user_total_completed_currency;
			public AutoSetText exri_ast_user_total_currency_num;
			public LinearLayout exri_ll_user_detail;
			public ViewMoreTextLayout exri_etv_user_redeem_completed_comment;
			public AutoSetText exri_ast_user_EC_num;
			public AutoSetText exri_ast_user_comment;
			public LinearLayout exri_ll_user_add_comment;
			public ImageView exri_iv_user_commentProfileImage;
			public LinearLayout exri_ll_total_amount_numbers;

			public ViewHolder(View v) {
				super(v);
				//Items for myExchange
				exri_ll_my_profile = v.findViewById(R.id.exri_ll_my_profile);
				exri_iv_myProfileImage = v.findViewById(R.id.exri_iv_myProfileImage);
				exri_ast_myName = v.findViewById(R.id.exri_ast_myName);
				exri_ast_myCountry = v.findViewById(R.id.exri_ast_myCountry);
				exri_ast_my_completed_day = v.findViewById(R.id.exri_ast_my_completed_day);
				exri_ast_myTotalProfit = v.findViewById(R.id.exri_ast_myTotalProfit);
				exri_ast_my_completed_dollar = v.findViewById(R.id.exri_ast_my_completed_dollar);
				exri_ast_my_EC_num = v.findViewById(R.id.exri_ast_my_EC_num);
				exri_ast_my_completed_num = v.findViewById(R.id.exri_ast_my_completed_num);
				exri_ast_my_completed_currency = v.findViewById(R.id.exri_ast_my_completed_currency);
				exri_ast_stab0708 = v.findViewById(R.id.exri_ast_stab0708);
				exri_ast_my_total_completed_num = v.findViewById(R.id.exri_ast_my_total_completed_num);
				exri_ast_my_total_completed_currency = v.findViewById(R.id.exri_ast_my_total_completed_currency);
				exri_rl_wrapper_my_comment = v.findViewById(R.id.exri_rl_wrapper_my_comment);
				exri_ll_my_add_comment = v.findViewById(R.id.exri_ll_my_add_comment);
				exri_etv_my_exchange_comment = v.findViewById(R.id.exri_etv_my_exchange_comment);
				exri_ast_edit_my_exchange_comment = v.findViewById(R.id.exri_ast_edit_my_exchange_comment);
				exri_ll_my_detail = v.findViewById(R.id.exri_ll_my_detail);
				exri_ast_my_comment = v.findViewById(R.id.exri_ast_my_comment);

				//Items for userExchange
				exri_ll_user_profile = v.findViewById(R.id.exri_ll_user_profile);
				exri_iv_userProfileImage = v.findViewById(R.id.exri_iv_userProfileImage);
				exri_ast_userName = v.findViewById(R.id.exri_ast_userName);
				exri_ast_userCountry = v.findViewById(R.id.exri_ast_userCountry);
				exri_ast_user_completed_day = v.findViewById(R.id.exri_ast_user_completed_day);
				exri_ll_wrapper_user_profit_that_time = v.findViewById(R.id.exri_ll_wrapper_user_profit_that_time);
				exri_ast_user_emailProfit = v.findViewById(R.id.exri_ast_user_emailProfit);
				exri_ast_user_completed_dollar = v.findViewById(R.id.exri_ast_user_completed_dollar);
				exri_ast_user_completed_num = v.findViewById(R.id.exri_ast_user_completed_num);
				exri_ast_user_completed_currency = v.findViewById(R.id.exri_ast_user_completed_currency);
				exri_ast_user_stab0708 = v.findViewById(R.id.exri_ast_user_stab0708);
				exri_ast_user_total_completed_currency = v.findViewById(R.id.exri_ast_user_total_completed_currency);
				exri_ast_user_total_currency_num = v.findViewById(R.id.exri_ast_user_total_currency_num);
				exri_ll_user_detail = v.findViewById(R.id.exri_ll_user_detail);
				exri_etv_user_redeem_completed_comment = v.findViewById(R.id.exri_etv_user_redeem_completed_comment);
				exri_ast_user_comment = v.findViewById(R.id.exri_ast_user_comment);
				exri_ll_user_add_comment = v.findViewById(R.id.exri_ll_user_add_comment);
				exri_iv_user_commentProfileImage = v.findViewById(R.id.exri_iv_user_commentProfileImage);
			}
		}

		ExchangeCompletedFragmentAdapter(Context context, ArrayList<ExchangeCompletedItemList> values) {
			this.context = context;
			this.values = values;
		}

		@Override
		public ExchangeCompletedFragmentAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
			// One layout for every position; onBindViewHolder decides which section is visible.
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.exchange_completed_recyclerview_item, parent, false);
			ExchangeCompletedFragmentAdapter.ViewHolder vh = new ExchangeCompletedFragmentAdapter.ViewHolder(v);
			return vh;
		}
		@Override
		public void onBindViewHolder(ExchangeCompletedFragmentAdapter.ViewHolder vh, final int position) {
			// Summary row, built from the signed member plus the row-0 amounts, counts and
			// comment.
			if(position == 0) {
				vh.exri_ll_my_profile.setVisibility(View.VISIBLE);
				vh.exri_ll_user_profile.setVisibility(View.GONE);
				// The member's own picture goes through the activity helper with male and female
				// fallbacks, not through the Glide options.
				appbaseActivity.setProfileImage(vh.exri_iv_myProfileImage, R.drawable.profile_male_160, R.drawable.profile_female_160);
				vh.exri_ast_myName.setText(appbaseActivity.getSignedMember().getUser_name());
				vh.exri_ast_myCountry.setText(appbaseActivity.getCountryName(appbaseActivity.getMemberCountryCode()));
				vh.exri_ast_my_completed_day.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD, values.get(0).updateTimestamp));
				vh.exri_ast_my_completed_dollar.setText(appbaseActivity.twoPointDecimalFormat(values.get(0).exchangedAmount));
				// The converted amount is the exchanged amount times exchange_rate, shown with
				// twoPointDecimalFormat and the user currency. It is shown only when a rate is
				// known and the member's country is not "US".
				if(0f != exchange_rate && !memberCountry.equals("US")){
					vh.exri_ast_my_completed_num.setText(appbaseActivity.twoPointDecimalFormat(values.get(position).exchangedAmount * exchange_rate));
					vh.exri_ast_my_completed_currency.setText(user_currency);
				}else{
					vh.exri_ast_my_completed_num.setVisibility(View.GONE);
					vh.exri_ast_my_completed_currency.setVisibility(View.GONE);
				}
				vh.exri_ast_my_comment.setOnClickListener(show_my_exchange_comment);
				vh.exri_ast_my_total_completed_num.setText(appbaseActivity.twoPointDecimalFormat(values.get(0).sumExchangedAmount));
				if(0 == values.get(0).exchangeCommentCnt)
					vh.exri_ast_my_comment.setVisibility(View.GONE);
				else{
					vh.exri_ast_my_comment.setVisibility(View.VISIBLE);
					// Puts the formatted comment count in place of the "_value_" placeholder in
					// the view's current text.
					vh.exri_ast_my_comment.setText(vh.exri_ast_my_comment.getText().toString().replace("_value_", String.valueOf(LocalizeNumber.withFormat(values.get(0).exchangeCommentCnt))));
				}
				// With a non-zero sum, an empty comment shows the add-comment control, and a
				// non-empty one shows the comment with an edit link; both open the editor. With a
				// sum of 0, the comment area, date and detail link are hidden and the detail click
				// is removed.
				if(0f != values.get(0).sumExchangedAmount){
					if(0 == values.get(0).comment.length()){
						vh.exri_ll_my_add_comment.setVisibility(View.VISIBLE);
						vh.exri_etv_my_exchange_comment.setVisibility(View.GONE);
						vh.exri_ast_edit_my_exchange_comment.setVisibility(View.GONE);
						vh.exri_ll_my_add_comment.setOnClickListener(add_my_exchange_comment);
						vh.exri_ll_my_detail.setOnClickListener(show_my_detail);
					}
					else{
						vh.exri_ll_my_add_comment.setVisibility(View.GONE);
						vh.exri_etv_my_exchange_comment.setVisibility(View.VISIBLE);
						vh.exri_ast_edit_my_exchange_comment.setVisibility(View.VISIBLE);
						vh.exri_ast_edit_my_exchange_comment.setOnClickListener(add_my_exchange_comment);
						vh.exri_etv_my_exchange_comment.setEllipsis();
						vh.exri_etv_my_exchange_comment.setText(values.get(0).comment);
						vh.exri_ll_my_detail.setOnClickListener(show_my_detail);
					}
				}else{
					vh.exri_ll_my_detail.setOnClickListener(null);
					vh.exri_rl_wrapper_my_comment.setVisibility(View.GONE);
					vh.exri_ast_my_completed_day.setVisibility(View.GONE);
					vh.exri_ll_my_detail.setVisibility(View.GONE);
				}
			}
			else {
				// Other-member row: the comment label and add-comment control are hidden first,
				// then the branch below shows the one that applies.
				vh.exri_ll_my_profile.setVisibility(View.GONE);
				vh.exri_ll_user_profile.setVisibility(View.VISIBLE);
				vh.exri_ast_user_comment.setVisibility(View.GONE);
				vh.exri_ll_user_add_comment.setVisibility(View.GONE);
				// Gender 0 loads with the male placeholder set; any other value uses the female
				// set.
				if(values.get(position).gender == 0)
					Glide.with(appbaseActivity).load(values.get(position).userProfileImage).apply(profileImageMaleOptions).into(vh.exri_iv_userProfileImage);
				else
					Glide.with(appbaseActivity).load(values.get(position).userProfileImage).apply(profileImageFemaleOptions).into(vh.exri_iv_userProfileImage);

				vh.exri_ast_userName.setText(values.get(position).userName);
				vh.exri_ast_userCountry.setText(appbaseActivity.getCountryName(values.get(position).countryCode));
				vh.exri_ast_user_completed_day.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD,values.get(position).updateTimestamp));
				vh.exri_ast_user_completed_dollar.setText(appbaseActivity.twoPointDecimalFormat(values.get(position).exchangedAmount));
				if(0f != exchange_rate && !memberCountry.equals("US")){
					vh.exri_ast_user_completed_num.setText(appbaseActivity.twoPointDecimalFormat(values.get(position).exchangedAmount * exchange_rate));
					vh.exri_ast_user_completed_currency.setText(user_currency);
				}else{
					vh.exri_ast_user_completed_num.setVisibility(View.GONE);
					vh.exri_ast_user_completed_currency.setVisibility(View.GONE);
				}
				vh.exri_ast_user_total_currency_num.setText(appbaseActivity.twoPointDecimalFormat(values.get(position).sumExchangedAmount));

				// show_user_detail reads this tag as a long to open that entry's detail.
				vh.exri_ll_user_detail.setTag( values.get(position).exchangeStatusNum );
				vh.exri_ll_user_detail.setOnClickListener(show_user_detail);

				if (0 == values.get(position).comment.length())
					vh.exri_etv_user_redeem_completed_comment.setVisibility(View.GONE);
				else {
					vh.exri_etv_user_redeem_completed_comment.setVisibility(View.VISIBLE);
					vh.exri_etv_user_redeem_completed_comment.setEllipsis();
					vh.exri_etv_user_redeem_completed_comment.setText(values.get(position).comment);
				}

				// With no comments, an add-comment control tagged with the position is shown, with
				// the member's own picture beside it. Otherwise the STAB0702 string, with
				// "_value_" replaced by the count, opens the comment screen for that position.
				if(values.get(position).exchangeCommentCnt ==0){
					vh.exri_ll_user_add_comment.setVisibility(View.VISIBLE);
					vh.exri_ll_user_add_comment.setTag(position);
					vh.exri_ll_user_add_comment.setOnClickListener(add_user_exchange_comment);
					vh.exri_ast_user_comment.setVisibility(View.GONE);
					appbaseActivity.setProfileImage(vh.exri_iv_user_commentProfileImage, R.drawable.profile_male_160, R.drawable.profile_female_160);
				}else{
					vh.exri_ll_user_add_comment.setVisibility(View.GONE);
					vh.exri_ast_user_comment.setVisibility(View.VISIBLE);
					String tmpComment = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0702).replace("_value_", String.valueOf(LocalizeNumber.withFormat(values.get(position).exchangeCommentCnt)));
					vh.exri_ast_user_comment.setText(tmpComment);
					vh.exri_ast_user_comment.setOnClickListener(show_user_exchange_comment);
					vh.exri_ast_user_comment.setTag(position);
				}
				// The per-row profit block is hidden in the byAmount order and shown in the other
				// two.
				if(queryFilter.equals(byAmount))
					vh.exri_ll_wrapper_user_profit_that_time.setVisibility(View.GONE);
				else
					vh.exri_ll_wrapper_user_profit_that_time.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public int getItemCount() {
			// A null list counts as empty.
			if(values!=null)
				return values.size();
			else
				return 0;
		}

	}


	/**
	 * Opens the comment editor with the member's current comment. Request code 8574 makes
	 * onActivityResult reload the list when the editor returns OK.
	 */
	private View.OnClickListener add_my_exchange_comment = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(appbaseActivity, FragmentHolderActivity.class);
			intent.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedEditCommentFragment.class.getCanonicalName());
			intent.putExtra("myComment", myComment);
			startActivityForResult(intent, 8574);
		}
	};

	/**
	 * Position comes from the tag set during binding. The row, currency and rate are passed with
	 * noComment set, and no result is awaited.
	 */
	private View.OnClickListener add_user_exchange_comment = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int position = (int) view.getTag();
			Intent intent = new Intent(appbaseActivity, FragmentHolderActivity.class);
			intent.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedCommentFragment.class.getCanonicalName());
			intent.putExtra("completedItem", exchangeCompletedItemList.get(position));
			intent.putExtra("userCurrency", user_currency);
			intent.putExtra("exchangeRate", exchange_rate);
			intent.putExtra("noComment",true);
			startActivity(intent);
		}
	};

	/**
	 * Opens the detail screen for the summary row's status number together with the current rate.
	 */
	private View.OnClickListener show_my_detail = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(appbaseActivity,FragmentHolderActivity.class);
			intent.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedDetailFragment.class.getCanonicalName());
			intent.putExtra("exchange_status_no", exchangeCompletedItemList.get(0).exchangeStatusNum );
			intent.putExtra("exchange_rate", exchange_rate );
			startActivity(intent);
		}
	};

	/**
	 * Detail for another member's row, identified by the status number tagged during binding.
	 */
	private View.OnClickListener show_user_detail = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			long exchange_status_no = (long) view.getTag();
			Intent intent = new Intent(appbaseActivity,FragmentHolderActivity.class);
			intent.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,ExchangeCompletedDetailFragment.class.getCanonicalName());
			intent.putExtra("exchange_status_no", exchange_status_no );
			intent.putExtra("exchange_rate", exchange_rate );
			startActivity(intent);
		}
	};

	/**
	 * Rebuilds the summary row with the profile image, name and country of the signed member,
	 * because the stored row 0 has nulls for them. The comment screen is then opened with
	 * myProfile set.
	 */
	private View.OnClickListener show_my_exchange_comment = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		ExchangeCompletedItemList myCompletedItem = new ExchangeCompletedItemList(exchangeCompletedItemList.get(0).exchangeNo, appbaseActivity.getSignedMember().getProfileImage_urlAddress(),
				appbaseActivity.getSignedMember().getUser_name(), appbaseActivity.getMemberCountryCode(),
				appbaseActivity.getSignedMember().getGender(), exchangeCompletedItemList.get(0).updateTimestamp,
				exchangeCompletedItemList.get(0).exchangedAmount, exchangeCompletedItemList.get(0).sumExchangedAmount,
				exchangeCompletedItemList.get(0).comment, exchangeCompletedItemList.get(0).exchangeCommentCnt,
				exchangeCompletedItemList.get(0).exchangeStatusNum, exchangeCompletedItemList.get(0).commentKeyNo);
		Intent intent = new Intent(appbaseActivity, FragmentHolderActivity.class);
		intent.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedCommentFragment.class.getCanonicalName());
		intent.putExtra("completedItem", myCompletedItem);
		intent.putExtra("userCurrency", user_currency);
		intent.putExtra("exchangeRate", exchange_rate);
		intent.putExtra("myProfile", true);
		startActivity(intent);
	}
	};

	/**
	 * Same comment screen for another member's row, chosen by the tagged position.
	 */
	private View.OnClickListener show_user_exchange_comment = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int position = (int) view.getTag();
			Intent intent = new Intent(appbaseActivity, FragmentHolderActivity.class);
			intent.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedCommentFragment.class.getCanonicalName());
			intent.putExtra("completedItem", exchangeCompletedItemList.get(position));
			intent.putExtra("userCurrency", user_currency);
			intent.putExtra("exchangeRate", exchange_rate);
			startActivity(intent);
		}
	};

	/**
	 * Maps the intent extra values "receltly", "sum" and "comment" onto the three orders. Any
	 * other value returns "", which onCreateView replaces with byRecent.
	 */
	private String convertExtraToQuery(String viewType){
		String filter = "";
		switch (viewType){
			case "receltly":
				filter = byRecent;
				break;
			case "sum":
				filter = byAmount;
				break;
			case "comment":
				filter = byReply;
				break;
		}
		return filter;
	}


	/**
	 * Calls checkAds whenever the fragment becomes visible to the user.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser)
			checkAds();
	}

	/**
	 * Does nothing here; the bottom banner is driven by adBannerBottomTask instead.
	 */
	@Override
	protected void checkAds() {

	}


}
