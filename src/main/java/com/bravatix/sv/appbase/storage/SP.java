/*
 * Persists app settings as key/value pairs in the default SharedPreferences through a single enum
 * instance, so every caller shares one cached reader and one cached editor. Each setter writes one
 * typed value under a fixed string key and commits it at once, and the matching getter reads the
 * same key back with a hard-coded or caller-supplied default. Enum-valued settings are stored by
 * name() and restored by scanning the enum's constants, or a mode's sort list, falling back to a
 * default when the stored name is empty or unrecognised. A few getters derive or normalise values:
 * the height getter combines feet and inches depending on the saved height unit, and the profit
 * and reCAPTCHA counters correct out-of-range numbers. The first Context handed to any method
 * decides which preferences object is cached from then on.
 */
package com.bravatix.sv.appbase.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidbase.constant.COUNTRY;
import androidbase.unit.PedometerUnit;

import com.bravatix.sv.business.ranktrade0.RANKING_LIST_MODE;
import com.bravatix.sv.business.ranktrade0.RANKING_SORT_TYPE;

/**
 * An enum with a single constant acts as a process-wide singleton, so the two cached fields below
 * are shared by every caller.
 */
public enum SP { // SP means refers to "Shared Preference"
    /**
     * The only constant; every method is reached as SP.instance.
     */
    instance;

    /**
     * Filled lazily by reader() on first use and reused afterwards; nothing here resets it.
     */
    private SharedPreferences sharedPreferences;
    /**
     * One Editor shared by all setters; each setter commits right after its put, so no edit waits
     * for a later call to be saved.
     */
    private SharedPreferences.Editor sharedPreferencesEditor;

    /**
     * Creates the default preferences from the given Context only on the first call; once the
     * field is set, later Context arguments are ignored.
     */
    private SharedPreferences reader(Context context) {
        if (sharedPreferences == null)
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences;
    }

    /**
     * Built from reader(), so whichever of reader() or writer() runs first fixes the preferences
     * file both of them use.
     */
    private SharedPreferences.Editor writer(Context context) {
        if (sharedPreferencesEditor == null)
            this.sharedPreferencesEditor = reader(context).edit();
        return sharedPreferencesEditor;
    }

    /**
     * Removes every key in the default preferences file, not only the keys this enum writes, and
     * commits at once; all getters then return their defaults.
     */
    public void clear(Context context) {
        writer(context).clear().commit();
    }
    // 랭킹 페이지 - 선택된 국가
    public void setRankPage_selectedMarketCountry(Context context, COUNTRY selectedMarketCountry) {
        // Stores the country's CODE string rather than the constant, so the getter needs the
        // code-to-country map to rebuild it.
        writer(context).putString("RankPage_selectedMarketCountry", selectedMarketCountry.CODE).commit();
    }

    public COUNTRY getRankPage_selectedMarketCountry(Context context, COUNTRY defalutCountry) {
        // When nothing was saved the default country's CODE is returned here, so the map lookup
        // below runs in both cases.
        String code = reader(context).getString("RankPage_selectedMarketCountry", defalutCountry.CODE);
        // The result is whatever COUNTRYCODE_COUNTRY_MAP holds for that code; a saved code is not
        // replaced by the default country even if the map has no entry for it.
        return COUNTRY.COUNTRYCODE_COUNTRY_MAP.get(code);
    }
    // 랭킹 페이지 - 모드
    public void setRankPage_listMode(Context context, RANKING_LIST_MODE listMode) {
        // The key is the enum's canonical class name, so moving or renaming RANKING_LIST_MODE
        // changes the key and modes saved earlier are no longer found.
        writer(context).putString(RANKING_LIST_MODE.class.getCanonicalName(), listMode.name()).commit();
    }
    public RANKING_LIST_MODE getRankPage_listMode(Context context) {
        // The empty-string default matches no constant name, so on a first run the loop finds
        // nothing and Mode_4 is returned.
        String savedName = reader(context).getString(RANKING_LIST_MODE.class.getCanonicalName(), "");
        // Matches by name(); for example a saved "Mode_2" returns Mode_2, while a name left by a
        // constant that no longer exists falls through to Mode_4.
        for (RANKING_LIST_MODE listMode : RANKING_LIST_MODE.values()) {
            if (listMode.name().equals(savedName))
                return listMode;
        }
        return RANKING_LIST_MODE.Mode_4;
    }
    // 랭킹 페이지 - 모드1 - 소트
    public void setRankPage_mode1_sortType(Context context, RANKING_SORT_TYPE sortType) {
        // Each ranking mode has its own sort key, so changing the sort in one mode leaves the
        // other modes' choices untouched.
        writer(context).putString("RankPage_mode1_sortType", sortType.name()).commit();
    }
    public RANKING_SORT_TYPE getRankPage_mode1_sortType(Context context, RANKING_SORT_TYPE defalutSortType) {
        String savedName = reader(context).getString("RankPage_mode1_sortType", "");
        // Only sort types in Mode_1's SORT_TYPE_LIST are accepted; a saved name that exists in
        // RANKING_SORT_TYPE but not in this list still yields the caller's default.
        for (RANKING_SORT_TYPE sortType : RANKING_LIST_MODE.Mode_1.SORT_TYPE_LIST) {
            if (sortType.name().equals(savedName))
                return sortType;
        }
        // Reached on first use, when the saved name is empty, or when the saved name is not in the
        // list.
        return defalutSortType;
    }
    // 랭킹 페이지 - 모드2 - 소트
    public void setRankPage_mode2_sortType(Context context, RANKING_SORT_TYPE sortType) {
        writer(context).putString("RankPage_mode2_sortType", sortType.name()).commit();
    }
    public RANKING_SORT_TYPE getRankPage_mode2_sortType(Context context, RANKING_SORT_TYPE defalutSortType) {
        String savedName = reader(context).getString("RankPage_mode2_sortType", "");
        // Same lookup as the mode 1 getter, limited to Mode_2.SORT_TYPE_LIST under its own key.
        for (RANKING_SORT_TYPE sortType : RANKING_LIST_MODE.Mode_2.SORT_TYPE_LIST) {
            if (sortType.name().equals(savedName))
                return sortType;
        }
        return defalutSortType;
    }
    // 랭킹 페이지 - 모드3 - 소트
    public void setRankPage_mode3_sortType(Context context, RANKING_SORT_TYPE sortType) {
        writer(context).putString("RankPage_mode3_sortType", sortType.name()).commit();
    }
    public RANKING_SORT_TYPE getRankPage_mode3_sortType(Context context, RANKING_SORT_TYPE defalutSortType) {
        String savedName = reader(context).getString("RankPage_mode3_sortType", "");
        // Same lookup as the mode 1 getter, limited to Mode_3.SORT_TYPE_LIST under its own key.
        for (RANKING_SORT_TYPE sortType : RANKING_LIST_MODE.Mode_3.SORT_TYPE_LIST) {
            if (sortType.name().equals(savedName))
                return sortType;
        }
        return defalutSortType;
    }
    // 랭킹 페이지 - 모드4 - 소트
    public void setRankPage_mode4_sortType(Context context, RANKING_SORT_TYPE sortType) {
        writer(context).putString("RankPage_mode4_sortType", sortType.name()).commit();
    }
    public RANKING_SORT_TYPE getRankPage_mode4_sortType(Context context, RANKING_SORT_TYPE defalutSortType) {
        String savedName = reader(context).getString("RankPage_mode4_sortType", "");
        // Same lookup as the mode 1 getter, limited to Mode_4.SORT_TYPE_LIST under its own key.
        for (RANKING_SORT_TYPE sortType : RANKING_LIST_MODE.Mode_4.SORT_TYPE_LIST) {
            if (sortType.name().equals(savedName))
                return sortType;
        }
        return defalutSortType;
    }


    // 내투자 페이지 - 모드
    public void setMyInvestmentPage_listMode(Context context, RANKING_LIST_MODE listMode) {
        // A plain string key, unlike the ranking page which keys on the class name, so the two
        // pages keep their list modes independently.
        writer(context).putString("MyInvestment_RANKING_LIST_MODE", listMode.name()).commit();
    }
    public RANKING_LIST_MODE getMyInvestmentPage_listMode(Context context) {
        String savedName = reader(context).getString("MyInvestment_RANKING_LIST_MODE", "");
        for (RANKING_LIST_MODE listMode : RANKING_LIST_MODE.values()) {
            if (listMode.name().equals(savedName))
                return listMode;
        }
        // Same fallback as the ranking page: an empty or unknown saved name gives Mode_4.
        return RANKING_LIST_MODE.Mode_4;
    }
    // 내투자 페이지 - 모드1 - 소트
    public void setMyInvestmentPage_mode1_sortType(Context context, RANKING_SORT_TYPE sortType) {
        writer(context).putString("MyInvestmentPage_mode1_sortType", sortType.name()).commit();
    }
    public RANKING_SORT_TYPE getMyInvestmentPage_mode1_sortType(Context context, RANKING_SORT_TYPE defalutSortType) {
        String savedName = reader(context).getString("MyInvestmentPage_mode1_sortType", "");
        // Mirrors the ranking page getters under MyInvestmentPage keys, so sort choices on the two
        // pages never overwrite each other.
        for (RANKING_SORT_TYPE sortType : RANKING_LIST_MODE.Mode_1.SORT_TYPE_LIST) {
            if (sortType.name().equals(savedName))
                return sortType;
        }
        return defalutSortType;
    }
    // 내투자 페이지 - 모드2 - 소트
    public void setMyInvestmentPage_mode2_sortType(Context context, RANKING_SORT_TYPE sortType) {
        writer(context).putString("MyInvestmentPage_mode2_sortType", sortType.name()).commit();
    }
    public RANKING_SORT_TYPE getMyInvestmentPage_mode2_sortType(Context context, RANKING_SORT_TYPE defalutSortType) {
        String savedName = reader(context).getString("MyInvestmentPage_mode2_sortType", "");
        // Restricted to Mode_2.SORT_TYPE_LIST; anything else gives the caller's default.
        for (RANKING_SORT_TYPE sortType : RANKING_LIST_MODE.Mode_2.SORT_TYPE_LIST) {
            if (sortType.name().equals(savedName))
                return sortType;
        }
        return defalutSortType;
    }
    // 내투자 페이지 - 모드3 - 소트
    public void setMyInvestmentPage_mode3_sortType(Context context, RANKING_SORT_TYPE sortType) {
        writer(context).putString("MyInvestmentPage_mode3_sortType", sortType.name()).commit();
    }
    public RANKING_SORT_TYPE getMyInvestmentPage_mode3_sortType(Context context, RANKING_SORT_TYPE defalutSortType) {
        String savedName = reader(context).getString("MyInvestmentPage_mode3_sortType", "");
        // Restricted to Mode_3.SORT_TYPE_LIST; anything else gives the caller's default.
        for (RANKING_SORT_TYPE sortType : RANKING_LIST_MODE.Mode_3.SORT_TYPE_LIST) {
            if (sortType.name().equals(savedName))
                return sortType;
        }
        return defalutSortType;
    }
    // 내투자 페이지 - 모드4 - 소트
    public void setMyInvestmentPage_mode4_sortType(Context context, RANKING_SORT_TYPE sortType) {
        writer(context).putString("MyInvestmentPage_mode4_sortType", sortType.name()).commit();
    }
    public RANKING_SORT_TYPE getMyInvestmentPage_mode4_sortType(Context context, RANKING_SORT_TYPE defalutSortType) {
        String savedName = reader(context).getString("MyInvestmentPage_mode4_sortType", "");
        // Restricted to Mode_4.SORT_TYPE_LIST; anything else gives the caller's default.
        for (RANKING_SORT_TYPE sortType : RANKING_LIST_MODE.Mode_4.SORT_TYPE_LIST) {
            if (sortType.name().equals(savedName))
                return sortType;
        }
        return defalutSortType;
    }

    // Last Invested Stock
    public void setLastInvested_stockCodeNo(Context context, int mStockCodeNo) {
        writer(context).putInt("LastInvested_stockCodeNo", mStockCodeNo).commit();
    }
    public int getLastInvested_stockCodeNo(Context context, int defaultStockCodeNo) {
        // The caller's default is returned until a value has been stored.
        return reader(context).getInt("LastInvested_stockCodeNo", defaultStockCodeNo);
    }


    // 회원가입을 위한 유저아이디를 미리 받았는지 여부
    public void setSignupPage_userId(Context context, String userId) {
        // The key text begins with "set"; the getter reads the identical literal, so both must
        // change together.
        writer(context).putString("setSignupPage_userId", userId).commit();
    }
    public String getSignupPage_userId(Context context) {
        // Returns an empty string, not null, when no id has been saved.
        return reader(context).getString("setSignupPage_userId", "");
    }


    // 만보계
    // < 만보계 비즈니스 분야 >
    public void setStep_dayType(Context context, int dayType) {
        writer(context).putInt("Step_dayType", dayType).commit();
    }
    public int getStep_dayType(Context context, int defaultDayType) {
        // The caller's default is returned until setStep_dayType has stored a value.
        return reader(context).getInt("Step_dayType", defaultDayType);
    }



    public void pedometer_setFirstConfig(Context context, boolean pedometer_first_config) {
        writer(context).putBoolean("pedometer_first_config", pedometer_first_config).commit();
    }
    public boolean pedometer_getFirstConfig(Context context) {
        // Reads false until pedometer_setFirstConfig stores true.
        return reader(context).getBoolean("pedometer_first_config", false);
    }


    // Member 계정정보
    // < Member 계정정보 비즈니스 분야 >
    // - '키'의 단위를 바꾸시면 해당 단위에 맞는 값을 읽어서 형변환하신 후 전달하시면 됩니다.
    public void pedometer_setHeight(Context context, float heightInch) {
        // Writes the single-value height that pedometer_getHeight reads when the saved unit is
        // neither FEET nor INCH; the feet and inch pair lives under separate keys.
        writer(context).putFloat("member_height", heightInch).commit();
    }
    /**
     * Feet and inch are committed as two separate writes under their own keys; pedometer_getHeight
     * combines them.
     */
    public void pedometer_setHeightFeetInch(Context context, float feet, float inch) {
        writer(context).putFloat("member_heightFeet", feet).commit();
        writer(context).putFloat("member_heightInch", inch).commit();
    }
    /**
     * Returns a boxed Float made from a primitive read, so the result is never null.
     */
    public Float pedometer_getHeight(Context context) {
        // The saved unit decides which keys are read, so changing it with pedometer_setHeightUnit
        // changes the returned value without touching any stored number.
        PedometerUnit heightUnit = pedometer_getHeightUnit(context);
        // Compares by name(); FEET and INCH both take the feet/inch branch, while any other unit,
        // including the CM default, uses member_height.
        if (heightUnit.name().equals(PedometerUnit.FEET.name()) || heightUnit.name().equals(PedometerUnit.INCH.name())) {
            float feet = reader(context).getFloat("member_heightFeet", 5F);
            // Converts feet to inches at 12 per foot before adding the inch part.
            float convertedFeet = feet * 12;
            float inch = reader(context).getFloat("member_heightInch", 8F);
            // With neither key set: 5 feet times 12 is 60, plus 8 gives 68 inches.
            float heightInchValue = convertedFeet + inch;
            return heightInchValue;
        } else {
            // The default 176 is returned as is, with no conversion, when no height has been
            // saved.
            return reader(context).getFloat("member_height", 176F);
        }
    }

    public void pedometer_setHeightUnit(Context context, PedometerUnit heightUnit) {
        // Stored by name(); pedometer_getHeightUnit matches it back against
        // PedometerUnit.values().
        writer(context).putString("member_heightUnit", heightUnit.name()).commit();
    }
    public PedometerUnit pedometer_getHeightUnit(Context context) {
        // CM is both the default for an unset key and the fallback for a stored name that matches
        // no constant.
        PedometerUnit unit = PedometerUnit.CM;
        String savedUnitName = reader(context).getString("member_heightUnit", unit.name());
        // Scans the constants in declaration order and returns the first whose name equals the
        // stored text.
        for (int i = 0; i < PedometerUnit.values().length; i++) {
            if (savedUnitName.equals(PedometerUnit.values()[i].name()))
                return PedometerUnit.values()[i];
        }
        return unit;
    }
    // '체중' 단위는 기본 KG 입니다.
    public void pedometer_setWeight(Context context, float weight) {
        // The value is stored as given; no unit conversion happens here or in the getter.
        writer(context).putFloat("member_weight", weight).commit();
    }
    public float pedometer_getWeight(Context context) {
        // Returns 70 when no weight has been saved.
        return reader(context).getFloat("member_weight", 70F);
    }
    public void pedometer_setWeightUnit(Context context, PedometerUnit weightUnit) {
        writer(context).putString("member_weightUnit", weightUnit.name()).commit();
    }

    public PedometerUnit pedometer_getWeightUnit(Context context) {
        // KG is the default and fallback, with the same matching as the height unit.
        PedometerUnit unit = PedometerUnit.KG;
        String savedUnitName = reader(context).getString("member_weightUnit", unit.name());
        for (int i = 0; i < PedometerUnit.values().length; i++) {
            if (savedUnitName.equals(PedometerUnit.values()[i].name()))
                return PedometerUnit.values()[i];
        }
        return unit;
    }

    public void pedometer_setSteppedTime(Context context, long currentTime) {
        writer(context).putLong("steppedTime", currentTime).commit();
    }
    public Long pedometer_getSteppedTime(Context context) {
        // Returns 0 when unset, so callers cannot tell a missing time from a stored 0.
        return reader(context).getLong("steppedTime", 0L);
    }


    // FirstStart
    public void setSchedule_firstAdd(Context context, boolean firstAdd) {
        writer(context).putBoolean("schedule_firstAdd", firstAdd).commit();
    }
    public boolean getSchedule_firstAdd(Context context) {
        // Reads false until something stores true.
        return reader(context).getBoolean("schedule_firstAdd", false);
    }
    // FirstLogin
    public void setSchedule_firstLogin(Context context, boolean firstLogin) {
        writer(context).putBoolean("schedule_firstLogin", firstLogin).commit();
    }
    public boolean getSchedule_firstLogin(Context context) {
        // Defaults to true, the opposite of schedule_firstAdd, so it reads true until something
        // writes false.
        return reader(context).getBoolean("schedule_firstLogin", true);
    }
    // FirstLogin
    public void setPedometer_firstLogin(Context context, boolean firstLogin) {
        writer(context).putBoolean("pedometer_firstLogin", firstLogin).commit();
    }
    public boolean getPedometer_firstLogin(Context context) {
        // Also defaults to true, under its own key separate from the schedule flag.
        return reader(context).getBoolean("pedometer_firstLogin", true);
    }
    // FirstBackUpID
    public void setPedometer_isFirstBackUpID(Context context, String firstLoginUserId) {
        writer(context).putString("pedometer_firstBackUpID", firstLoginUserId).commit();
    }
    public String getPedometer_isFirstBackUpID(Context context) {
        // Returns the stored string, or an empty string when none was saved.
        return reader(context).getString("pedometer_firstBackUpID", "");
    }


    // <StockCount>
    // - Stock Count.
    public void setStockCount(Context context, int BravatixCode_all) {
        // Stored under "BravatixCode_recommendable"; the getter reads the same key, with 0 when
        // absent.
        writer(context).putInt("BravatixCode_recommendable", BravatixCode_all).commit();
    }
    /**
     * Returns 0 when no count has been stored.
     */
    public int getStockCount(Context context) {
        return reader(context).getInt("BravatixCode_recommendable", 0);
    }

    // < 공지사항 >
    // - 마지막으로 공지사항을 체크해본 날짜 (timestamp)
    public void setAnnounceTimestamp(Context context, long time) {
        writer(context).putLong("AnnounceTimestamp", time).commit();
    }
    public long getAnnounceTimestamp(Context context) {
        // Returns 0 when no timestamp has been saved.
        return reader(context).getLong("AnnounceTimestamp", 0L);
    }

    // - signin
// - "출석체크(근무)" 나 "퇴근" 등을 했는지에 대한 여부를 저장해둡니다.
// 하루가 지나면 무조건 비콘이 켜져있어도 출근상태로 바뀌므로 (출석처리를 여러번 하지 않도록 하기위해) 이것으로 상태 판단.SP
    public void setSigninStatus(Context context, int isSigned) {
        writer(context).putInt("SigninStatus", isSigned).commit();
    }
    public int getSigninStatus(Context context) {
        // Returns 0 when no status has been stored.
        return reader(context).getInt("SigninStatus", 0);
    }


    // < 검색 시작 버전 > - 다음 공시검색(씨앗만.페인만) 파싱 시작 버전.
    // - (신)검색기능 시작 버전 에 대해.
    public void setSearchStockVersion(Context context, int searchStockVersion) {
        writer(context).putInt("SearchStockVersion", searchStockVersion).commit();
    }
    public int getSearchStockVersion(Context context) {
        // Returns 0 when no version has been stored.
        return reader(context).getInt("SearchStockVersion", 0);
    }
    // < Bravatix Server NTP2 >
    public void setServerNTP_reqTime(Context context, long reqTime) {
        // The three NTP values live under separate keys and each setter commits alone, so a read
        // between setter calls can see a new request time beside an older response or server time.
        writer(context).putLong("ServerNTP_reqTime", reqTime).commit();
    }
    public long getServerNTP_reqTime(Context context) {
        // Returns 0 when unset.
        return reader(context).getLong("ServerNTP_reqTime", 0L);
    }

    public void setServerNTP_resTime(Context context, long resTime) {
        writer(context).putLong("ServerNTP_resTime", resTime).commit();
    }
    public long getServerNTP_resTime(Context context) {
        // Returns 0 when unset.
        return reader(context).getLong("ServerNTP_resTime", 0L);
    }

    public void setServerNTP_serverTime(Context context, long serverTime) {
        writer(context).putLong("ServerNTP_serverTime", serverTime).commit();
    }

    public long getServerNTP_serverTime(Context context) {
        // Returns 0 when unset.
        return reader(context).getLong("ServerNTP_serverTime", 0L);
    }

    // < 초대코드 입력 회원 (처음)방문 >
    public void setInvited_UserCodeLength_6_or_7(Context context, String userCode) {
        // Stores the string as given; nothing here checks its length.
        writer(context).putString("Invited_UserCodeLength_6_or_7", userCode).commit();
    }
    public String getInvited_UserCodeLength_6_or_7(Context context) {
        // Returns an empty string when no code has been saved.
        return reader(context).getString("Invited_UserCodeLength_6_or_7", "");
    }

    // < 파이어베이스 토큰값 >
    // - 앱첫실행 후 '토큰'을 전달할 경우를 대비해 저장해 둡니다.
    public void setFirebaseToken(Context context, String token) {
        writer(context).putString("FirebaseToken", token).commit();
    }
    public String getFirebaseToken(Context context) {
        // Returns an empty string when no token has been saved.
        String firebaseToken = reader(context).getString("FirebaseToken", "");
        return firebaseToken;
    }

    // < Fabric AdTest Code >
    // - 사용할 리소스
    public String get_adURL(Context context) {
        // Returns exactly the string last passed to set_adURL, or an empty string when none was
        // stored.
        return reader(context).getString("adURL", "");
    }
    public void set_adURL(Context context, String enableTest) {
        writer(context).putString("adURL", enableTest).commit();
    }
    // -기업파트너십 광고(애드콜로니) GDPR컨센서 팝업 체크 여부 + 동의 거부 여부
    public boolean get_GDPRConsent_version_checked(Context context) {
        // Getter and setter share this literal key, so changing it in one place only makes earlier
        // answers unreadable.
        return reader(context).getBoolean("_GDPRConsent_version_checked2", false);
    }
    public void set_GDPRConsent_version_checked(Context context, boolean checked) {
        writer(context).putBoolean("_GDPRConsent_version_checked2", checked).commit();
    }
    public boolean get_GDPRConsent_version_status(Context context) {
        // A separate key from the checked flag; each defaults to false on its own.
        return reader(context).getBoolean("_GDPRConsent_version_status2", false);
    }
    public void set_GDPRConsent_version_status(Context context, boolean checked) {
        writer(context).putBoolean("_GDPRConsent_version_status2", checked).commit();
    }
    public boolean get_isinEEAorUnknownLocation(Context context) {
        // The key literally contains " : " with spaces; both accessors use the same literal, so it
        // must not be edited in only one of them.
        return reader(context).getBoolean("isinEEAorUnknown : ", false);
    }
    public void set_isinEEAorUnknownLocation(Context context, boolean isinEEAorUnknownLocation) {
        writer(context).putBoolean("isinEEAorUnknown : ", isinEEAorUnknownLocation).commit();
    }
    /**
     * < 구글 GCM 전송 시간 >
     */
    public long getSendTime_googleId(Context context) {
        // Returns 0 when no send time has been stored.
        return reader(context).getLong("SendTime_googleId", 0L);
    }
    public void setSendTime_googleId(Context context, long time) {
        writer(context).putLong("SendTime_googleId", time).commit();
    }
    /**
     * < 수익 체결매수/매도/추가매매 카운트 >
     */
    public int getProfitExe_count(Context context) {
        // Starts from 0, which becomes the default passed to getInt below.
        int ProfitExe_count = 0;
        ProfitExe_count = reader(context).getInt("ProfitExe_count", ProfitExe_count);
        // The valid range is 0 to 100000000 inclusive; a value outside it is written back as 0 and
        // 0 is returned, so the stored value is repaired on read.
        if (ProfitExe_count < 0 || ProfitExe_count > 100000000) {
            writer(context).putInt("ProfitExe_count", 0).commit();
            return 0;
        }
        return ProfitExe_count;
    }
    public void setProfitExe_countUp(Context context) {
        // Reads through the getter, so an out-of-range stored count has already been reset to 0
        // before the increment.
        int profitExe_count = getProfitExe_count(context);
        if (profitExe_count < 0 || profitExe_count > 100000000) {
            writer(context).putInt("ProfitExe_count", 0).commit();
        } else {
            // For example a stored 5 becomes 6; a stored 100000000 becomes 100000001, which the
            // next read resets to 0.
            profitExe_count++;
            writer(context).putInt("ProfitExe_count", profitExe_count).commit();
        }
    }
    /**
     * < 구글 ReCaptcha >
     * - 자동로그인의 횟수만큼 리캡챠와 패턴캡챠를 보여주므로 이를 체크하기 위한 횟수
     */
    public int getRecaptchaCount(Context context) {
        // An unset count reads as 10.
        int count = reader(context).getInt("RecaptchaCount", 10);
        // Zero or negative counts are reported as 10 but not written back, so the stored value
        // stays as it was.
        if (count <= 0) {
            count = 10;
        }
        return count;
    }
    public void setRecaptchaCount(Context context, int count) {
        // No range check on write; a stored 0 or negative value is only corrected when read.
        writer(context).putInt("RecaptchaCount", count).commit();
    }
    public int getRecaptchaMode(Context context) {
        // Mode defaults to 1 when never set.
        int state = reader(context).getInt("RecaptchaMode", 1);
        return state;
    }
    public void setRecaptchaMode(Context context, int state) {
        writer(context).putInt("RecaptchaMode", state).commit();
    }
    // - 패턴캡챠(바로투자)
    public void setPatternCapchaStatus(Context context, int state) {
        writer(context).putInt("PatternCapchaStatus", state).commit();
    }

    public int getPatternCapchaStatus(Context context) {
        // Status defaults to 0 when never set.
        int state = reader(context).getInt("PatternCapchaStatus", 0);
        return state;
    }

    /**
     * isLockScreenServiceStartedByCode
     */
    public boolean isLockScreenServiceStartedByCode(Context context) {
        // Reads false until the setter stores true.
        return reader(context).getBoolean("isLockScreenServiceStartedByCode", false);
    }
    public void setLockScreenServiceStartedByCode(Context context, boolean isLockScreenServiceStartedByCode) {
        writer(context).putBoolean("isLockScreenServiceStartedByCode", isLockScreenServiceStartedByCode).commit();
    }


    /**
     * < Alarm System Opener >
     */
    public void setLastPedometerStartedTime(Context context, long time) {
        writer(context).putLong("lastPedometerStartedTime", time).commit();
    }

    public long getLastPedometerStartedTime(Context context) {
        // Returns 0 when no start time has been stored.
        return reader(context).getLong("lastPedometerStartedTime", 0L);
    }


    /**
     * < 유저를 구분하기 위한 아이디 > (푸시를 위해 사용)
     */
    public void setAndroidDeviceUUIDForUser(Context context, String androidDeviceUUID) {
        writer(context).putString("androidDeviceUUID", androidDeviceUUID).commit();
    }

    public String getAndroidDeviceUUIDForUser(Context context) {
        // Returns an empty string until a value is stored; nothing here generates one.
        return reader(context).getString("androidDeviceUUID", "");
    }

    /**
     * < 테스트서버 경고 로그 Realm DB 초기화 여부 >
     */
    public void setLogRealmClear(Context context, boolean isCleared) {
        // The setter and the getter have different names but share the "firstLogRealmCleared" key.
        writer(context).putBoolean("firstLogRealmCleared", isCleared).commit();
    }
    public boolean getFirstLogRealmClear(Context context) {
        return reader(context).getBoolean("firstLogRealmCleared", false);
    }

    /**
     * < 탭에 있는 슈퍼뱅크 무한의 광산 클릭 한시간 최대 마지막 시간 >
     */
    public void setLastInfinityMineClickedTime(Context context, long time) {
        writer(context).putLong("lastInfinityMineClickedTime", time).commit();
    }
    public Long getLastInfinityMineClickedTime(Context context) {
        // Boxed from a primitive read, so it is never null; 0 when unset.
        return reader(context).getLong("lastInfinityMineClickedTime", 0L);
    }

    /**
     *  < 탭에 있는 초대장 이미지 클릭 여부 >
     */
    public void setIsInviteClicked(Context context, boolean isInviteClicked) {
        writer(context).putBoolean("isInviteClicked", isInviteClicked).commit();
    }
    public boolean isInviteClicked(Context context) {
        // Reads false until the setter stores true.
        return reader(context).getBoolean("isInviteClicked", false);
    }

    /***
     * < 메뉴화면 각 장소에 들어가자마자 노출되는 앱정보 >
     */
    // 앱정보 활성화 여부
    public void setConnectedAppEnable_inMenuFragment(Context context, boolean isAppEnable) {
        writer(context).putBoolean("connectedAppEnable_inMenuFragment", isAppEnable).commit();
    }
    public boolean isConnectedAppEnable_inMenuFragment(Context context) {
        // Defaults to false, under a key separate from the EC flag below.
        return reader(context).getBoolean("connectedAppEnable_inMenuFragment", false);
    }
    // 앱적립액 실행 가능 여부
    public void setConnectedAppGetEC_inMenuFragment(Context context, boolean isAppEnable) {
        writer(context).putBoolean("connectedAppGetEC_inMenuFragment", isAppEnable).commit();
    }
    public boolean isConnectedAppGetEC_inMenuFragment(Context context) {
        // Defaults to false independently of the enable flag above.
        return reader(context).getBoolean("connectedAppGetEC_inMenuFragment", false);
    }

    /***
     * < (토스 광고)종목선택 인터스티셜 애드팝콘 노출 설정>
     */
    // 시간 (min sec)
    public void setAdStockInterstitialTask_minSec(Context context, int adMinSec) {
        writer(context).putInt("AdStockInterstitialTask_minSec", adMinSec).commit();
    }

    public int getAdStockInterstitialTask_minSec(Context context) {
        // Returns 10 when nothing has been stored; the value is not converted here.
        return reader(context).getInt("AdStockInterstitialTask_minSec", 10);
    }
    // 클릭 수 (click int)
    public void setAdStockInterstitialTask_clickCycle(Context context, int clickCycle) {
        writer(context).putInt("AdStockInterstitialTask_clickCycle", clickCycle).commit();
    }

    public int getAdStockInterstitialTask_clickCycle(Context context) {
        // Returns 3 when nothing has been stored.
        return reader(context).getInt("AdStockInterstitialTask_clickCycle", 3);
    }

    /***
     * < 종목 섹션 아래에 애드뱅 인터스티셜 광고 설정 >
     */
    // 종목섹션 광고여부 (0이면 토스, 1이면 애드뱅, 2면 광고안함)
    public void setAdInterstitial_StockOrder(Context context, int adOrder) {
        writer(context).putInt("AdInterstitial_StockOrder", adOrder).commit();
    }

    public int getAdInterstitial_StockOrder(Context context) {
        // Returns 0 when nothing has been stored.
        return reader(context).getInt("AdInterstitial_StockOrder", 0);
    }


    /***
     * < (수익) 광고설정
    [수익] 세션 아래 광고가 인터스티셜로 되어 있는지 배너로 되어 있는지 구분
     타입(부스트 광고, 애드뱅 광고: 0, AdStar: 1), 시간, 클릭수만 적용
     디시전 광고는 기존 둘 다로 적용
     디시전만 있고 부스트, 애드스타 광고라면 => 디시전을 보여준다.
     < 여기서는 시간, 클릭수만 설정하고 > - (타입은 디시전을 제외한 나머지 광고 타입(부스트, 애드뱅, 애드스타중 하나)을 사용합니다.)
     */
    // 시간 (min sec)
    public void setAdInterstitial_ProfitMinSec(Context context, int adMinSec) {
        writer(context).putInt("AdInterstitial_ProfitMinSec", adMinSec).commit();
    }

    public int getAdInterstitial_ProfitMinSec(Context context) {
        // Returns 10 when nothing has been stored.
        return reader(context).getInt("AdInterstitial_ProfitMinSec", 10);
    }

    // 클릭 수 (click int)
    public void setAdInterstitial_ProfitClickCycle(Context context, int clickCycle) {
        writer(context).putInt("AdInterstitial_ProfitClickCycle", clickCycle).commit();
    }

    public int getAdInterstitial_ProfitClickCycle(Context context) {
        // Returns 3 when nothing has been stored, the same as the stock-section click cycle.
        return reader(context).getInt("AdInterstitial_ProfitClickCycle", 3);
    }
    // 노출 유무(0이면 안나옴 1이면 나옴)
    public void setAdInterstitial_ProfitOrder(Context context, int adOrder) {
        writer(context).putInt("AdInterstitial_ProfitOrder", adOrder).commit();
    }

    public int getAdInterstitial_ProfitOrder(Context context) {
        // Returns 0 when nothing has been stored.
        return reader(context).getInt("AdInterstitial_ProfitOrder", 0);
    }
    /***
     * < (일반) 광고설정
    [수익] 세션 아래 광고가 인터스티셜로 되어 있는지 배너로 되어 있는지 구분
    타입(부스트 광고, 애드뱅 광고, 애드스타: 0, 디시전: 1), 시간, 클릭수만 적용

     */
    // 시간 (min sec)
    public void setAdInterstitial_NormalMinSec(Context context, int adMinSec) {
        writer(context).putInt("AdInterstitial_NormalMinSec", adMinSec).commit();
    }

    public int getAdInterstitial_NormalMinSec(Context context) {
        // Returns 10 when nothing has been stored.
        return reader(context).getInt("AdInterstitial_NormalMinSec", 10);
    }

    // 클릭 수 (click int)
    public void setAdInterstitial_NormalClickCycle(Context context, int clickCycle) {
        writer(context).putInt("AdInterstitial_NormalClickCycle", clickCycle).commit();
    }

    public int getAdInterstitial_NormalClickCycle(Context context) {
        // Returns 10 when nothing has been stored, unlike the stock and profit click cycles, which
        // return 3.
        return reader(context).getInt("AdInterstitial_NormalClickCycle", 10);
    }

}
