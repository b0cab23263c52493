/*
 * Maps each enum constant, named by a code, to a currency code and a display symbol. The constant
 * instance holds empty strings and is returned whenever a lookup finds nothing. Two static maps,
 * built once when the class loads, index the constants by name and by currency code. The lookup
 * and list methods are instance methods, so callers reach them through any constant, as the code
 * itself does with CURRENCY.instance. The list methods return new ArrayLists that leave out
 * instance unless a requested code is unknown.
 */
package androidbase.constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 通貨情報を保持するenum
 * 
 * countryCode_currency_map にアクセスすることで、countryCode をキーにして、通貨を取得できます。
 * 
 *
 */

@Deprecated
public enum CURRENCY {
	/**
	 * Null-object constant with empty code and symbol, removed from the name map and skipped by
	 * the list methods; other constants such as KG, MG and UZ also carry an empty symbol.
	 */
	instance("","")
	,AF("USD","Af")
	,AL("EUR","\u20AC")
	,DZ("DZD","\u062F\u002E\u062C")
	,AS("USD","$")
	,AD("EUR","\u20AC")
	,AO("AOA","Kz")
	,AI("XCD","$")
	,AG("XCD","$")
	,AR("ARS","$")
	,AM("AMD","\u0534")
	,AW("AWG","\u0192")
	,AU("AUD","$")
	,AT("EUR","\u20AC")
	,AZ("AZM","\u043C\u0430\u043D")
	,A2("EUR","\u20AC")
	,BS("BSD","$")
	,BH("BHD","\u0628\u002E\u062F")
	,BD("BDT","\u09F3")
	,BB("BBD","$")
	,BY("BYR","Br")
	,BE("EUR","\u20AC")
	,BZ("BZD","$")
	,BJ("XOF","\u20A3")
	,BM("BMD","$")
	,BT("BTN","Nu.")
	,BO("BOB","Bs.")
	,BL("ANG","\u0192")
	,BA("BAM","\u041A\u041C")
	,BW("BWP","P")
	,BR("BRL","R$")
	,VG("USD","$")
	,BN("BND","$")
	,BG("EUR","\u20AC")
	,BF("XOF","\u20A3")
	,BI("BIF","\u20A3")
	,KH("KHR","\u17DB")
	,CM("XAF","\u20A3")
	,CA("CAD","$")
	,IC("EUR","\u20AC")
	,CV("CVE","$")
	,KY("KYD","$")
	,CF("XAF","\u20A3")
	,TD("XAF","\u20A3")
	,CL("CLP","$")
	,CN("CNY","\u00A5")
	,CO("COP","$")
	,KM("USD","$")
	,CG("XAF","\u20A3")
	,CD("CDF","\u20A3")
	,CK("NZD","$")
	,CR("CRC","\u20A1")
	,HR("EUR","\u20AC")
	,CB("ANG","\u0192")
	,CY("EUR","\u20AC")
	,CZ("CZK","K\u010D")
	,DK("DKK","kr")
	,DJ("DJF","\u20A3")
	,DM("XCD","$")
	,DO("DOP","$")
	,TL("USD","$")
	,EC("USD","$")
	,EG("EGP","\u00A3")
	,SV("USD","$")
	,EN("GBP","\u00A3")
	,GQ("XAF","\u20A3")
	,ER("ERN","Nfk")
	,EE("EEK","kr")
	,ET("ETB","Br")
	,EP("EUR","\u20AC")
	,FO("DKK","kr")
	,FJ("FJD","$")
	,FI("EUR","\u20AC")
	,FR("EUR","\u20AC")
	,GF("EUR","\u20AC")
	,PF("XPF","\u20A3")
	,GA("XAF","\u20A3")
	,GM("GMD","D")
	,GE("GEL","\u10DA")
	,DE("EUR","\u20AC")
	,GH("GHC","\u20B5")
	,GI("GIP","\u00A3")
	,GR("EUR","\u20AC")
	,GL("DKK","kr")
	,GD("XCD","$")
	,GP("EUR","\u20AC")
	,GU("USD","$")
	,GT("GTQ","Q")
	,GG("GBP","\u00A3")
	,GN("GNF","\u20A3")
	,GW("XOF","\u20A3")
	,GY("GYD","$")
	,HT("HTG","G")
	,HO("EUR","\u20AC")
	,HN("HNL","L")
	,HK("HKD","$")
	,HU("HUF","Ft")
	,IS("ISK","Kr")
	,IN("INR","\u20A8")
	,ID("IDR","Rp")
	,IQ("NID","\u0639\u002E\u062F")
	,IE("EUR","\u20AC")
	,IL("ILS","\u20AA")
	,IT("EUR","\u20AC")
	,CI("XOF","\u20A3")
	,JM("JMD","$")
	,JP("JPY","\u00A5")
	,JE("GBP","\u00A3")
	,JO("JOD","\u062F\u002E\u0627")
	,KZ("KZT","\u3012")
	,KE("KES","Sh")
	,KI("AUD","$")
	,KR("KRW","\u20A9")
	,KO("USD","$")
	,KW("KWD","\u062F\u002E\u0643")
	,KG("KGS","")
	,LA("LAK","\u20AD")
	,LV("LVL","Ls")
	,LB("LBP","\u0644\u002E\u0644")
	,LS("LSL","L")
	,LR("LRD","$")
	,LY("LYD","\u0644\u002E\u062F")
	,LI("CHF","\u20A3")
	,LT("LTL","Lt")
	,LU("EUR","\u20AC")
	,MO("MOP","P")
	,MK("EUR","\u20AC")
	,MG("MGA","")
	,M3("EUR","\u20AC")
	,MW("MWK","MK")
	,MY("MYR","RM")
	,MV("MVR","\u0783\u002E")
	,ML("XOF","\u20A3")
	,MT("EUR","\u20AC")
	,MH("USD","$")
	,MQ("EUR","\u20AC")
	,MR("MRO","UM")
	,MU("MUR","\u20A8")
	,YT("EUR","\u20AC")
	,MX("MXN","$")
	,FM("USD","$")
	,MD("MDL","L")
	,MC("EUR","\u20AC")
	,MN("MNT","\u20AE")
	,ME("EUR","\u20AC")
	,MS("XCD","$")
	,MA("MAD","\u062F\u002E\u0645\u002E")
	,MZ("MZM","MTn")
	,NA("NAD","$")
	,NP("NPR","\u20A8")
	,NL("EUR","\u20AC")
	,AN("ANG","\u0192")
	,NC("XPF","\u20A3")
	,NZ("NZD","$")
	,NI("NIO","C$")
	,NE("XOF","\u20A3")
	,NG("NGN","\u20A6")
	,NF("AUD","$")
	,NB("GBP","\u00A3")
	,MP("USD","$")
	,OM("OMR","\u0631\u002E\u0639\u002E")
	,PK("PKR","\u20A8")
	,PW("USD","$")
	,PA("PAB","B/.")
	,PG("PGK","K")
	,PY("PYG","\u20B2")
	,PE("PEN","S/.")
	,PH("PHP","\u20B1")
	,PL("PLN","z\u0142")
	,PO("USD","$")
	,PT("EUR","\u20AC")
	,PR("USD","$")
	,QA("QAR","\u0631\u002E\u0642")
	,RE("EUR","\u20AC")
	,RO("ROL","L")
	,RT("USD","$")
	,RU("RUB","\u0440\u002E")
	,RW("RWF","\u20A3")
	,SS("ANG","\u0192")
	,SP("USD","$")
	,WS("WST","T")
	,SM("EUR","\u20AC")
	,SA("SAR","\u0631\u002E\u0633")
	,SF("GBP","\u00A3")
	,SN("XOF","\u20A3")
	,RS("EUR","\u20AC")
	,SC("SCR","\u20A8")
	,SL("SLL","Le")
	,SG("SGD","$")
	,SK("EUR","\u20AC")
	,SI("EUR","\u20AC")
	,SB("SBD","$")
	,ZA("ZAR","R")
	,ES("EUR","\u20AC")
	,LK("LKR","Rs")
	,NT("EUR","\u20AC")
	,SW("XCD","$")
	,SX("USD","$")
	,EU("ANG","\u0192")
	,UV("USD","$")
	,KN("XCD","$")
	,LC("XCD","$")
	,MB("ANG","\u0192")
	,TB("EUR","\u20AC")
	,VL("USD","$")
	,VC("XCD","$")
	,SR("SRG","\u0192")
	,SZ("SZL","L")
	,SE("SEK","kr")
	,CH("CHF","\u20A3")
	,TA("XPF","\u20A3")
	,TW("TWD","$")
	,TJ("TJS","\u0405\u041C")
	,TZ("TZS","Sh")
	,TH("THB","\u0E3F")
	,TI("USD","$")
	,TG("XOF","\u20A3")
	,TO("TOP","T$")
	,ZZ("USD","$")
	,TT("TTD","$")
	,TU("USD","$")
	,TN("TND","\u062F\u002E\u062A")
	,TR("USD","$")
	,TM("TMM","m")
	,TC("USD","$")
	,TV("AUD","$")
	,VI("USD","$")
	,UG("UGX","Sh")
	,UA("UAH","\u20B4")
	,UI("XCD","$")
	,AE("AED","\u062F\u002E\u0625")
	,GB("GBP","\u00A3")
	,US("USD","$")
	,UY("UYU","$")
	,UZ("UZS","")
	,VU("VUV","Vt")
	,VA("EUR","\u20AC")
	,VE("VEF","Bs F")
	,VN("VND","\u20AB")
	,VR("USD","$")
	,WL("GBP","\u00A3")
	,WF("XPF","\u20A3")
	,YA("USD","$")
	,YE("YER","\uFDFC")
	,ZM("ZMW","ZK")
	,ZW("ZWD","$")
	;


	/**
	 * Keyed by constant name, for example "JP" gives JP, and filled by the static block below,
	 * which runs only after every constant has been constructed.
	 */
	static final private Map<String,CURRENCY> countryCode_currency_map = new HashMap<String,CURRENCY>();
	static{
		for(CURRENCY c : CURRENCY.values()){
			countryCode_currency_map.put(c.name(), c);
		}
		// Taking instance out of the map keeps any name lookup from returning it through the map;
		// the lookup methods return it themselves when a code is missing.
		countryCode_currency_map.remove(CURRENCY.instance.name());
	}

	/**
	 * Keyed by currency code; many constants share a code, so each key keeps the last constant in
	 * declaration order that stores it, for example "EUR" gives VA and "USD" gives YA.
	 */
	static final private Map<String,CURRENCY> currencyCode_currency_map = new HashMap<String,CURRENCY>();
	static{
		for(CURRENCY c : CURRENCY.values()){
			currencyCode_currency_map.put(c.getCurrencyCode(), c);
		}
		currencyCode_currency_map.remove(CURRENCY.instance.name());
	}


	/**
	 * Set once in the constructor; several constants repeat the same code and symbol pair.
	 */
	final String currencyCode;
	final String currencySymbol;

	private CURRENCY(final String currencyCode,final  String currencySymbol) {
		this.currencyCode = currencyCode;
		this.currencySymbol = currencySymbol;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}




	/**
	 * Returns instance for null or empty input; otherwise it upper-cases and then trims, so " jp "
	 * resolves to JP, and any code missing from the map also yields instance.
	 */
	public CURRENCY getCurrency_byCountryCode(final String countryCode) {
		if(countryCode == null || "".equals(countryCode)){
			return CURRENCY.instance;
		}
		String url_query_country_code = countryCode.toUpperCase().trim();
		CURRENCY result = countryCode_currency_map.get(url_query_country_code);
		if(result != null){
			return result;
		}else{
			return CURRENCY.instance; // NullObjectPattern
		}
	}

	/**
	 * Uses the same normalization as the name lookup but against the currency-code map, so "eur"
	 * yields VA, the last EUR constant, rather than any particular country.
	 */
	public CURRENCY getCurrency_byCurrencyCode(final String currencyCode) {
		if(currencyCode == null || "".equals(currencyCode)){
			return CURRENCY.instance;
		}
		String url_query_country_code = currencyCode.toUpperCase().trim();
		CURRENCY result = currencyCode_currency_map.get(url_query_country_code);
		if(result != null){
			return result;
		}else{
			return CURRENCY.instance; // NullObjectPattern
		}
	}

	/**
	 * Collections.sort uses the enum's natural order, which is declaration order, so the result
	 * follows the constant list (AF, AL, DZ, and so on) minus instance, not alphabetical codes.
	 */
	public ArrayList<CURRENCY> getCurrencyOrderedList_countryCodeAsc(){
		ArrayList<CURRENCY> list = new ArrayList<CURRENCY>();
		for(CURRENCY obj : CURRENCY.values() ){
			if(CURRENCY.instance != obj ){
				list.add(obj);
			}
		}
		Collections.sort(list);
		return list;
	}
	/**
	 * 指定のcountryCodeが先頭にあって、残りが countryCodeの昇順に
	 * @param countryCode
	 * @return sorted List with the given countryCode first
	 */
	public ArrayList<CURRENCY> getCurrencyOrderedList_countryCodeAsc(final String countryCode){
		// Starts from the declaration-ordered list, and null or empty input returns that list
		// unchanged.
		ArrayList<CURRENCY> list = getCurrencyOrderedList_countryCodeAsc();
		if(countryCode == null || "".equals(countryCode)){
			return list;
		}
		for(int i = 0;i<list.size();i++ ){
			// Matches the constant name case-insensitively without trimming; names are unique, so
			// at most one entry is removed.
			if(list.get(i).name().toUpperCase().equals(countryCode.toUpperCase())){
				list.remove(i);
				i = 0;
			}
		}
		// The lookup trims and falls back to instance, so "jp" moves JP to the front and keeps the
		// size, while an unknown code such as "xx" prepends instance and grows the list by one.
		list.add(0,CURRENCY.instance.getCurrency_byCountryCode(countryCode));
		return list;
	}

}
