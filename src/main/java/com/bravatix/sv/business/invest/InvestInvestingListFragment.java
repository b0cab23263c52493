/*
 * Shows the stocks the user has capital in, lets the user filter them by typed text, and returns
 * the chosen stock's code number to the calling activity. Once the activity exists, the fragment
 * requests the list from the server. The success callback flattens each item's trade_info map into
 * rows. resInvestingList then replaces the local InvestInvestingStockRealm table with those rows,
 * joining each code with its SearchStockRealm entry for names and search text. The adapter always
 * shows a detached copy of stored rows, which the search watcher and pull-to-refresh reread or
 * refetch. The reqInvestingListThread field is shared by every path and stops two list requests
 * from overlapping.
 */
package com.bravatix.sv.business.invest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.recyclerview.SafeLinearLayoutManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.view.AutoSetEdit;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.business.search.SearchStockRealm;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * 거래중인 주식목록 Fragment
 * 
 */
public class InvestInvestingListFragment extends AppbaseFragment {


	private InvestingListAdapter investingListAdapter;

	private AutoSetEdit			iilf_ase_search;				// 검색어 입력폼
	private SwipeRefreshLayout	iilf_srl;						// 새로고침 컨테이너

	private Network.RequestThread reqInvestingListThread;

	/**
	 * Shift binds tighter than bitwise or, so this is 4096 | 256 = 4352.
	 */
	final public static int		REQUEST_CODE				= (1 << 12) | 1 << 8;
	/**
	 * Extra key under which the item click listener puts the chosen real_stock_code_no as an int.
	 */
	final public static String	RESULT_PARAM_STOCK_CODE_NO	= "RESULT_PARAM_STOCK_CODE_NO";


	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		// Inflated with a null parent, so layout params declared on the layout's root element are
		// not applied.
		rootView = inflater.inflate( R.layout.invest_investing_list_fragment, null );

		/*
		 * 헤드
		 */
		defineHeadDefault();
		initHeadDefaultValue( R.drawable.close_black, 0, 0 );
		initHeadDefaultEvent( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				appbaseActivity.finish();
			}
		}, null );

		/*
		 * 검색
		 */
		iilf_ase_search = (AutoSetEdit) rootView.findViewById( R.id.iilf_ase_search );
		// Every edit, including a programmatic setText, reruns a Realm query in afterTextChanged.
		iilf_ase_search.addTextChangedListener( searchWord_changeWatcher );

		rootView.findViewById( R.id.iilf_ll_search_remover ).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				// Clearing the field fires the watcher with empty text, which reloads every stored
				// row.
				iilf_ase_search.setText( "" );
			}
		} );

		/*
		 * 당겨서 새로고침
		 */
		iilf_srl = (SwipeRefreshLayout) rootView.findViewById( R.id.iilf_srl );

		/*
		 * 주식 리스트(검색된 내용)
		 */
		investingListAdapter = new InvestingListAdapter();

		RecyclerView recyclerView = (RecyclerView) rootView.findViewById( R.id.iilf_rv );
		recyclerView.setAdapter( investingListAdapter );
		recyclerView.setLayoutManager( new SafeLinearLayoutManager( appbaseActivity ) );

		// Pulling down cancels any pending request and fetches again without the full-screen
		// loading view.
		iilf_srl.setOnRefreshListener( refreshListener );
		iilf_srl.setColorSchemeResources( android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light );

		return rootView;
	}

	/**
	 * The first load runs here with false, so the full-screen loading view is shown rather than
	 * the swipe spinner.
	 */
	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated( savedInstanceState );

		/*
		 * 거래중인 주식 목록(자본이 들어간 주식)
		 */
		reqInvestingList( false );
	}

	/**
	 * [네트워크]
	 * <br/>	거래중인 주식 목록(자본이 들어간 주식)
	 * <br/>	/0
	 */
	private void reqInvestingList( final boolean _isRefresh ) {

		// Only one list request may be pending, so a call made while the field is set is ignored.
		// The refresh listener and the 401 retry clear the field first so that their call goes
		// through.
		if ( reqInvestingListThread != null ) {
			return;
		}

		// A refresh already shows the swipe spinner, so the full-screen loading view is only for
		// the first load.
		if ( _isRefresh == false ) {
			showLoading( rootView );
		}


		// The request goes out as a GET with the Authorization header set below. Replies are
		// routed to the resNNN callbacks by status.
		reqInvestingListThread = Network.request.byGet( new Netback() {

			@Override
			public boolean handleMessage( Message msg ) {
				// Completion handling: stop the spinner and clear the field so a later request can
				// start.
				super.handleMessage( msg );

				/*
				 * 스래드 완료처리
				 */
				iilf_srl.setRefreshing( false );
				reqInvestingListThread = null;

				// For 401 the loading view stays up, because res401 may sign in again and repeat
				// the request.
				if ( 401 != getStatusCode() ) {
					hideLoading( rootView );
				}

				return false;
			}

			@Override
			public void res200s( JsonObject _root, JsonArray _array ) {

				/*
				 * 변환
				 */
				JsonArray convertedStockList = new JsonArray();
				// One server timestamp is stamped on every row of this response as
				// realmRefreshFlag.
				long lastTimestamp = _root.get( "last_timestamp" ).getAsLong();
				Iterator<JsonElement> iter = getAsJsonArray( _root ).iterator();

				while ( iter.hasNext() ) {
					JsonObject item = iter.next().getAsJsonObject();
					JsonElement realm_item = item.get( "trade_info" );

					// trade_info maps stock code numbers to "coin_time" strings. For example,
					// "1234" -> "500_1700" becomes stockCodeNo "1234", vankCoin "500" and
					// investedTime "1700", all still strings. resInvestingList parses them with
					// getAsInt and getAsLong.
					for ( Map.Entry<String, JsonElement> entry : realm_item.getAsJsonObject().entrySet() ) {
						JsonObject convertedStock = new JsonObject();

						convertedStock.addProperty( "stockCodeNo", entry.getKey() );
						// Each value needs at least one underscore, since index 1 of the split is
						// read on the next line.
						convertedStock.addProperty( "vankCoin", entry.getValue().getAsString().split( "_" )[ 0 ] );
						convertedStock.addProperty( "investedTime", entry.getValue().getAsString().split( "_" )[ 1 ] );
						convertedStock.addProperty( "realmRefreshFlag", lastTimestamp );

						convertedStockList.add( convertedStock );
					}

				}

				/*
				 * 거래중인 주식 목록(자본이 들어간 주식)
				 */
				resInvestingList( convertedStockList );

			}

			@Override
			public void res300s( JsonObject _root, JsonArray _array ) {
			}

			@Override
			public void res400s( JsonObject _root, JsonArray _array ) {
			}

			@Override
			public void res401( JsonObject _root, JsonArray _array ) {
				// The first runnable runs after signing in again: it clears the guard and repeats
				// the same request with the same refresh flag. The second shows a network error.
				appbaseActivity.reSiginin_when401( new Runnable() {
					@Override
					public void run() {
						reqInvestingListThread = null;
						reqInvestingList( _isRefresh );
					}
				}, new Runnable() {
					@Override
					public void run() {
						appbaseActivity.showNetworkError( rootView );
					}
				} );

			}

			@Override
			public void res406( JsonObject _root, JsonArray _array ) {
				appbaseActivity.showServerResponse_when406( rootView, _root, _array );
			}

			@Override
			public void res499( JsonObject _root, JsonArray _array ) {
				appbaseActivity.showForcedSignout_499Dialog();
			}

			@Override
			public void res500s( JsonObject _root, JsonArray _array ) {
			}

			@Override
			public void res503( JsonObject _root, JsonArray _array ) {
				appbaseActivity.res503_serverUnderstructure( _root, _array );
			}

			@Override
			public void res505( JsonObject _root, JsonArray _array ) {
				appbaseActivity.res505_forcedUpdate( _root, _array );
			}

			@Override
			public void res100s( JsonObject _root, JsonArray _array ) {
				appbaseActivity.showNetworkError();
			}

		}, Api.getSubDomain() + "/stock/getUserAtypeTradeJsonList/0" );

		reqInvestingListThread.setHeader( "Authorization", appbaseActivity.getAuthorization() );
		reqInvestingListThread.start();
	}

	/**
	 * [네트워크 응답처리]
	 * <br/>	거래중인 주식 목록(자본이 들어간 주식)
	 */
	private void resInvestingList( JsonArray _items ) {


		/*
		 * 삭제
		 */
		Realm deleteRealm = Realm.getDefaultInstance();
		// The whole table is cleared in its own committed transaction, so stocks missing from this
		// response disappear from the list.
		try {

			deleteRealm.beginTransaction();
			deleteRealm.delete( InvestInvestingStockRealm.class );
			deleteRealm.commitTransaction();
			deleteRealm.close();

		} finally {
			if ( deleteRealm != null ) {
				deleteRealm.close();
			}
		}

		/*
		 * 변환
		 */
		Realm realm = Realm.getDefaultInstance();
		try {

			realm.beginTransaction();
			for ( JsonElement item : _items ) {
				// 주식CODE
				int stockCodeNo = item.getAsJsonObject().get( "stockCodeNo" ).getAsInt();
				// The keys were written as strings by res200s. getAsInt and getAsLong parse them
				// here, so they must be numeric.
				long vankCoin = item.getAsJsonObject().get( "vankCoin" ).getAsLong();
				long investedTime = item.getAsJsonObject().get( "investedTime" ).getAsLong();
				long realmRefreshFlag = item.getAsJsonObject().get( "realmRefreshFlag" ).getAsLong();

				/*
				 * 검색해시를 만들기 위한 주식정보
				 */
				SearchStockRealm searchStockRealm = realm.where( SearchStockRealm.class ).equalTo( "real_stock_code_no", Integer.valueOf( stockCodeNo ) ).findFirst();

				// Codes with no SearchStockRealm row are skipped, so only stocks known to the
				// search table appear. insertOrUpdate keys on real_stock_code_no, so a code
				// repeated in the response keeps its last values.
				if ( searchStockRealm != null ) {
					/*
					 * 등록
					 */
					realm.insertOrUpdate( new InvestInvestingStockRealm()
							.setReal_stock_code_no( stockCodeNo )
							.setReal_stock_type( searchStockRealm.getReal_stock_type() )
							.setCountry_code( searchStockRealm.getCountry_code() )
							.setReal_stock_code( searchStockRealm.getReal_stock_code() )
							.setStock_nm( searchStockRealm.getStock_nm() )
							.setStock_nm_en( searchStockRealm.getStock_nm_en() )
							.setStock_nm_trans( searchStockRealm.getStock_nm_trans() )
							.setInvesting_vankCoin( vankCoin )
							.setInvestedTime( investedTime )
							.setRealmRefreshFlag( realmRefreshFlag )
							.setSearchValue( searchStockRealm.getSearchValue() )
					);
				}
			}
			// All inserts become visible together at this commit.
			realm.commitTransaction();
			realm.close();

		} finally {
			if ( realm != null ) {
				realm.close();
			}
		}

		/*
		 * 화면에 보여주기...
		 */
		hideLoading( rootView );

		// Rereads every stored row, unsorted here, unlike the search watcher's newest-first order.
		// copyFromRealm gives the adapter objects that stay usable after this Realm is closed.
		try {
			realm = Realm.getDefaultInstance();
			try {

				RealmResults<InvestInvestingStockRealm> investingStockList = realm.where( InvestInvestingStockRealm.class ).findAll();
				if ( investingStockList == null ) {
					investingListAdapter.setInvestingStockList( null );
				} else {
					investingListAdapter.setInvestingStockList( realm.copyFromRealm( investingStockList ) );
				}

				realm.close();

			} finally {
				if ( realm != null ) {
					realm.close();
				}
			}

		} catch ( Exception _e ) {
			// Failures while reading back are only logged; the adapter keeps whatever list it had.
			LOG.e( _e );
		}

	}

	/*
	 * 당겨서 새로고침
	 */
	public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {

			// Hides the full-screen loading view in case the first load is still pending, since
			// the swipe spinner now shows progress.
			hideLoading( rootView );

			/*
			 * 거래중인 주식목록
			 */
			if ( reqInvestingListThread != null ) {
				// Interrupting and clearing the field lets the guard in reqInvestingList accept
				// the fresh request.
				reqInvestingListThread.interrupt();
				reqInvestingListThread = null;
			}
			reqInvestingList( true );
		}
	};

	/*
	 * 검색
	 */
	public TextWatcher searchWord_changeWatcher = new TextWatcher() {

		// Holds the last query result between edits. If the empty-text query throws, that earlier
		// list is passed to the adapter again.
		private List<InvestInvestingStockRealm> investingStockList;

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		@Override
		public void afterTextChanged(Editable editable) {

			// Non-empty text keeps rows whose searchValue (stored lower-case) contains the lower-cased text; empty text shows every
			// stored row. Both lists are newest first.
			if( editable.toString().length() > 0 ){

				Realm realm = Realm.getDefaultInstance();
				try {

					RealmResults<InvestInvestingStockRealm> list = realm
						.where( InvestInvestingStockRealm.class ).contains( "searchValue", editable.toString().toLowerCase() ).findAll()
						.sort( "investedTime", Sort.DESCENDING );

					// The live results are replaced by a detached copy so the adapter can still
					// read them after realm.close below.
					investingStockList = list;
					if( investingStockList != null ) {
						investingStockList = realm.copyFromRealm( list );
					}

					realm.close();

				} finally {
					if ( realm != null ) {
						realm.close();
					}
				}

			}else{
				try {
					Realm realm = Realm.getDefaultInstance();
					try {

						RealmResults<InvestInvestingStockRealm> list = realm.where( InvestInvestingStockRealm.class ).findAll().sort( "investedTime", Sort.DESCENDING );
						investingStockList = list;
						if( investingStockList != null ) {
							investingStockList = realm.copyFromRealm( list );
						}

						realm.close();

					} finally {
						if ( realm != null ) {
							realm.close();
						}
					}

				} catch ( Exception _e ) {
					LOG.e( _e );
				}

			}

			// Both branches feed the same adapter call, which also toggles the empty-state view.
			investingListAdapter.setInvestingStockList( investingStockList );

		}
	};

	@Override
	public void onBackPressed() {
		appbaseActivity.finish();
	}

	@Override
	public void setUserVisibleHint( boolean isVisibleToUser ) {
		super.setUserVisibleHint( isVisibleToUser );

		// checkAds runs each time the fragment becomes visible; this class's checkAds does
		// nothing.
		if ( isVisibleToUser == true ) {
			checkAds();
		}
	}

	@Override
	protected void checkAds() {

	}

	// ------------------------------------------------------------------------------------------------------------
	// 리스트(거래중인 주식)
	// ------------------------------------------------------------------------------------------------------------

	static class InvestingStockViewHolder extends RecyclerView.ViewHolder {

		AutoSetText iii_ast_stock_name;
		LinearLayout iii_ll_a_stock_outer;
		AutoSetText iii_ast_vankcoin;

		/**
		 * Looks up the name text, the clickable row container and the coin amount text in
		 * invest_investing_item.
		 */
		InvestingStockViewHolder( View view ) {
			super( view );

			iii_ast_stock_name = (AutoSetText) view.findViewById( R.id.iii_ast_stock_name );
			iii_ll_a_stock_outer = (LinearLayout) view.findViewById( R.id.iii_ll_a_stock_outer );
			iii_ast_vankcoin = (AutoSetText) view.findViewById( R.id.iii_ast_vankcoin );
		}
	}

	private class InvestingListAdapter extends RecyclerView.Adapter< InvestingStockViewHolder > {

		/**
		 * Detached copies from copyFromRealm. A null list counts as zero items in getItemCount.
		 */
		private List< InvestInvestingStockRealm > investingStockList;
		/**
		 * Reused for the row being bound; the click listener reads the row's tag instead of this
		 * field.
		 */
		private InvestInvestingStockRealm investingStock;


		/**
		 * A null or empty list shows the iilf_ast_search_empty view, and any other list hides it.
		 * The whole list is then redrawn.
		 */
		void setInvestingStockList( List< InvestInvestingStockRealm > _investingStockList ) {
			this.investingStockList = _investingStockList;

			if ( this.investingStockList == null || this.investingStockList.size() == 0  ) {
				rootView.findViewById( R.id.iilf_ast_search_empty ).setVisibility( View.VISIBLE );
			} else {
				rootView.findViewById( R.id.iilf_ast_search_empty ).setVisibility( View.GONE );
			}

			notifyDataSetChanged();
		}

		@Override
		public InvestingStockViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
			View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.invest_investing_item, parent, false );
			return new InvestingStockViewHolder( view );
		}

		@Override
		public void onBindViewHolder( InvestingStockViewHolder holder, int position ) {

			// getAdapterPosition returns -1 when the holder is no longer tied to an adapter
			// position, so nothing is bound then.
			if ( -1 == holder.getAdapterPosition() ) {
				return;
			}

			investingStock = investingStockList.get( holder.getAdapterPosition() );
			if ( investingStock == null ) {
				return;
			}

			// Only the translated name and the formatted coin amount are shown for each row.
			holder.iii_ast_stock_name.setText( investingStock.getStock_nm_trans() );
			holder.iii_ast_vankcoin.setText( LocalizeNumber.withFormat( investingStock.getInvesting_vankCoin() ) );

			// The row carries its own item in the tag so one shared click listener can tell which
			// stock was tapped.
			holder.iii_ll_a_stock_outer.setTag( investingStock );
			holder.iii_ll_a_stock_outer.setOnClickListener( clickListener );
		}

		@Override
		public int getItemCount() {
			if ( this.investingStockList == null ) {
				return 0;
			} else {
				return investingStockList.size();
			}
		}

		/*
		 * 아이템 선택됨
		 */
		private View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick( View view ) {

				// Rows without a tag, which are never bound, are ignored.
				if ( view == null || view.getTag() == null ) {
					return;
				}

				InvestInvestingStockRealm investingStock = ( InvestInvestingStockRealm ) view.getTag();

				/*
				 * 선택한 종목을 결과로 돌려주고 종료
				 */
				appbaseActivity.setResult(
						Activity.RESULT_OK
						, new Intent().putExtra( RESULT_PARAM_STOCK_CODE_NO, investingStock.getReal_stock_code_no() )
				);
				appbaseActivity.finish();
			}
		};

	}

}
