/*
 * Stores one row of the invested-stock list in Realm, keyed by stock code number. Type, country,
 * codes, names and searchValue are copied from the matching SearchStockRealm. The coin amount,
 * invested time and refresh flag come from the server reply. Setters return the object so a row
 * can be built in one chained expression before insertOrUpdate.
 */
package com.bravatix.sv.business.invest;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/*
 * 거래중인 주식
 */
public class InvestInvestingStockRealm extends RealmObject {

	/**
	 * The primary key, so insertOrUpdate with an existing code overwrites that row instead of
	 * adding a second one.
	 */
	@PrimaryKey
	private int real_stock_code_no;					// 주식 일련번호
	private int real_stock_type;					// 주식 구분
	private String country_code;					// 국가코드
	private String real_stock_code;					// 주식코드
	private String stock_nm;						// 주식명칭
	private String stock_nm_en;						// 영어 주식명칭
	private String stock_nm_trans; 					// 번역 주식명칭

	/**
	 * Parsed from the part of a trade_info value before the first underscore.
	 */
	private long investing_vankCoin;				// 투자한 vankCoin
	/**
	 * Parsed from the part after the first underscore. The search watcher sorts rows by this
	 * field, largest first.
	 */
	private long investedTime;						// 투자한 시간

	/**
	 * Every row written from one response gets the same last_timestamp value.
	 */
	private long realmRefreshFlag;					// 갱신 시점의 서버 timestamp

	/**
	 * The search watcher matches this field with Realm contains against the lower-cased input, and
	 * that match is case-sensitive by default.
	 */
	private String searchValue;						// 비교를 위한 검색할 정보


	public int getReal_stock_code_no() {
		return real_stock_code_no;
	}

	/**
	 * Returns this so calls can chain; every setter below does the same.
	 */
	public InvestInvestingStockRealm setReal_stock_code_no( int real_stock_code_no ) {
		this.real_stock_code_no = real_stock_code_no;
		return this;
	}

	public int getReal_stock_type() {
		return real_stock_type;
	}

	public InvestInvestingStockRealm setReal_stock_type( int real_stock_type ) {
		this.real_stock_type = real_stock_type;
		return this;
	}

	public String getCountry_code() {
		return country_code;
	}

	public InvestInvestingStockRealm setCountry_code( String country_code ) {
		this.country_code = country_code;
		return this;
	}

	public String getReal_stock_code() {
		return real_stock_code;
	}

	public InvestInvestingStockRealm setReal_stock_code( String real_stock_code ) {
		this.real_stock_code = real_stock_code;
		return this;
	}

	public String getStock_nm() {
		return stock_nm;
	}

	public InvestInvestingStockRealm setStock_nm( String stock_nm ) {
		this.stock_nm = stock_nm;
		return this;
	}

	public String getStock_nm_en() {
		return stock_nm_en;
	}

	public InvestInvestingStockRealm setStock_nm_en( String stock_nm_en ) {
		this.stock_nm_en = stock_nm_en;
		return this;
	}

	public String getStock_nm_trans() {
		return stock_nm_trans;
	}

	public InvestInvestingStockRealm setStock_nm_trans( String stock_nm_trans ) {
		this.stock_nm_trans = stock_nm_trans;
		return this;
	}

	public long getInvesting_vankCoin() {
		return investing_vankCoin;
	}

	public InvestInvestingStockRealm setInvesting_vankCoin( long investing_vankCoin ) {
		this.investing_vankCoin = investing_vankCoin;
		return this;
	}

	public long getInvestedTime() {
		return investedTime;
	}

	public InvestInvestingStockRealm setInvestedTime( long investedTime ) {
		this.investedTime = investedTime;
		return this;
	}

	public long getRealmRefreshFlag() {
		return realmRefreshFlag;
	}

	public InvestInvestingStockRealm setRealmRefreshFlag( long realmRefreshFlag ) {
		this.realmRefreshFlag = realmRefreshFlag;
		return this;
	}

	public String getSearchValue() {
		return searchValue;
	}

	public InvestInvestingStockRealm setSearchValue( String searchValue ) {
		this.searchValue = searchValue;
		return this;
	}

	/**
	 * The text includes neither stock_nm_trans nor searchValue.
	 */
	@Override
	public String toString() {
		return getClass().getCanonicalName() +
			" \n real_stock_code_no : " + real_stock_code_no
			+ " \n real_stock_type : " + real_stock_type
			+ " \n country_code : " + country_code
			+ " \n real_stock_code : " + real_stock_code
			+ " \n stock_nm_en : " + stock_nm_en
			+ " \n investing_vankCoin : " + investing_vankCoin
			+ " \n investedTime : " + investedTime
			+ " \n realmRefreshFlag : " + realmRefreshFlag
			+ " \n stock_nm : " + stock_nm;
	}
}
