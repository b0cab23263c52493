/*
 * Fixed catalogue of lock-screen widgets. Each constant carries a numeric id, three drawable
 * variants, a string-resource label, an enabled flag and the canonical class name of the fragment
 * it opens, where an empty string names no fragment. Besides this immutable data, each constant
 * holds a mutable on flag. Enum constants are single shared instances, so setting the flag through
 * one reference is seen by every user of that constant in the process. ID_SPARSE_ARRAY turns a
 * stored id back into its constant.
 */
package com.bravatix.sv.business.lockscreensetting;

import android.util.SparseArray;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.bravatix.sv.R;
import com.bravatix.sv.business.announce.AnnounceFragment;
import com.bravatix.sv.business.countrytotalcoin.CountryTodayCoinFragment;
import com.bravatix.sv.business.earningratestatistics.EarningRateStatisticsFragment;
import com.bravatix.sv.business.earningratestatistics.UserEarningStatisticsFragment;
import com.bravatix.sv.business.exchange.ExchangeFragment;
import com.bravatix.sv.business.fragment.StepFragment;
import com.bravatix.sv.business.invest.InvestDirectFragment;
import com.bravatix.sv.business.invest.InvestRuleFragment;
import com.bravatix.sv.business.invest.InvestTimeEachCountryFragment;
import com.bravatix.sv.business.marketprice.MarketPriceFragment;
import com.bravatix.sv.business.myaccount.MyAccountFragment;
import com.bravatix.sv.business.ranktrade0.MyInvestmentFragment;
import com.bravatix.sv.business.ranktrade0.RankFragment;
import com.bravatix.sv.business.schedule.ScheduleFragment;
import com.bravatix.sv.business.setting.SettingFragment;
import com.bravatix.sv.business.stockcomment.StockCommentFragment;
import com.bravatix.sv.demo.DemoFragment;
import com.bravatix.sv.tutorial.TutorialBaseFragment;

public enum LockScreenWidget {

    /**
     * Arguments follow the constructor order: id, default icon, off icon, on icon, label, enabled,
     * fragment class name. For example, STEP maps id 1001000 to StepFragment's canonical name,
     * while MEDIA passes "" and so opens no fragment class.
     */
    STEP(1001000, R.drawable.p_statistic_icon_ls, R.drawable.p_statistic_icon_ls_off, R.drawable.p_statistic_icon_ls_on, R.string.STAA0140, true, StepFragment.class.getCanonicalName()),
    SCHEDULE(1002000, R.drawable.sa_plus_icon_ls, R.drawable.sa_plus_icon_ls_off, R.drawable.sa_plus_icon_ls_on, R.string.STAA0142, true, ScheduleFragment.class.getCanonicalName()),
    MEDIA(1003000, R.drawable.media_mining_icon_ls, R.drawable.media_mining_icon_ls_off, R.drawable.media_mining_icon_ls_on, R.string.STAA0143, true, ""),
    INVITE(1004000, R.drawable.invite_icon_ls, R.drawable.invite_icon_ls_off, R.drawable.invite_icon_ls_on, R.string.STAA0144, true, ""),
    WISE(104500, R.drawable.quote_icon_ls, R.drawable.quote_icon_ls_off, R.drawable.quote_icon_ls_on, R.string.STAA0145, true, ""),
    BONUS(1005000, R.drawable.bonus_coin_icon_ls, R.drawable.bonus_coin_icon_ls_off, R.drawable.bonus_coin_icon_ls_on, R.string.STAA0146, true, ""),

    APPS(1006000, R.drawable.connected_apps_icon_ls, R.drawable.connected_apps_icon_ls_off, R.drawable.connected_apps_icon_ls_on, R.string.STAA0147, false, ""),
    /**
     * From RANK onward, except for NOTICE, ICON_ON is the same drawable as ICON_DFT, so these
     * entries show no separate icon for the on state.
     */
    RANK(1007000, R.drawable.investment_icon_ls, R.drawable.investment_icon_ls_off, R.drawable.investment_icon_ls, R.string.STAA0149, true, RankFragment.class.getCanonicalName()),
    MYINVESTMENT(1008000, R.drawable.current_invested_item_icon_ls, R.drawable.current_invested_item_icon_ls_off, R.drawable.current_invested_item_icon_ls, R.string.STAB0614, true, MyInvestmentFragment.class.getCanonicalName()),
    ACCOUNT(1009000, R.drawable.my_coin_account_icon_ls, R.drawable.my_coin_account_icon_ls_off, R.drawable.my_coin_account_icon_ls, R.string.STAA0152, true, MyAccountFragment.class.getCanonicalName()),
    DIRECT(1011000, R.drawable.free_invest_icon_ls, R.drawable.free_invest_icon_ls_off, R.drawable.free_invest_icon_ls, R.string.STAA0151, true, InvestDirectFragment.class.getCanonicalName()),
    STATISTICS(1012000, R.drawable.statistic_icon_ls, R.drawable.statistic_icon_ls_off, R.drawable.statistic_icon_ls, R.string.STAA0153, true, EarningRateStatisticsFragment.class.getCanonicalName()),
    MARKETPRICE(1013000, R.drawable.vck_mp_icon_ls, R.drawable.vck_mp_icon_ls_off, R.drawable.vck_mp_icon_ls, R.string.STAA0154, true, MarketPriceFragment.class.getCanonicalName()),
    EXCHANGE(1014000, R.drawable.exchange_icon_ls, R.drawable.exchange_icon_ls_off, R.drawable.exchange_icon_ls, R.string.STAA0155, true, ExchangeFragment.class.getCanonicalName()),
    FEED(1015000, R.drawable.item_feed_icon_ls, R.drawable.item_feed_icon_ls_off, R.drawable.item_feed_icon_ls, R.string.STAA0130, true, StockCommentFragment.class.getCanonicalName()),
    EARNING(1016000, R.drawable.rank_of_return_icon_ls, R.drawable.rank_of_return_icon_ls_off, R.drawable.rank_of_return_icon_ls, R.string.STAA0156, true, UserEarningStatisticsFragment.class.getCanonicalName()),
    INVESTTIMELIST(1017000, R.drawable.market_time_icon_ls, R.drawable.market_time_icon_ls_off, R.drawable.market_time_icon_ls, R.string.STAA0157, true, InvestTimeEachCountryFragment.class.getCanonicalName()),
    COUNTRIRESCOIN(1018000, R.drawable.daily_vkc_icon_ls, R.drawable.daily_vkc_icon_ls_off, R.drawable.daily_vkc_icon_ls, R.string.STAA0158, true, CountryTodayCoinFragment.class.getCanonicalName()),
    INVESTMENTRULE(1019000, R.drawable.investment_rule_icon_ls, R.drawable.investment_rule_icon_ls_off, R.drawable.investment_rule_icon_ls, R.string.STAA0159, true, InvestRuleFragment.class.getCanonicalName()),
    DEMO(1020000, R.drawable.mock_investment_icon_ls, R.drawable.mock_investment_icon_ls_off, R.drawable.mock_investment_icon_ls, R.string.STAA0160, true, DemoFragment.class.getCanonicalName()),
    SETTINGS(1021000, R.drawable.settings_icon_ls, R.drawable.settings_icon_ls_off, R.drawable.settings_icon_ls, R.string.STAA0162, true, SettingFragment.class.getCanonicalName()),
    NOTICE(1023000, R.drawable.notice_icon_ls, R.drawable.notice_icon_ls_off, R.drawable.notice_icon_ls_on, R.string.STAA0164, true, AnnounceFragment.class.getCanonicalName()),
    TUTORIAL(1024000, R.drawable.tutorial_icon_ls, R.drawable.tutorial_icon_ls_off, R.drawable.tutorial_icon_ls, R.string.STAA0165, true, TutorialBaseFragment.class.getCanonicalName());

    /**
     * Key used by ID_SPARSE_ARRAY; the values listed above are all distinct, so each id maps to
     * exactly one constant.
     */
    public final int ID;

    /**
     * Icon shown by default; ICON_OFF and ICON_ON below are the variants for the off and on
     * states.
     */
    @DrawableRes
    public final int ICON_DFT;

    @DrawableRes
    public final int ICON_OFF;

    @DrawableRes
    public final int ICON_ON;

    @StringRes
    public final int NAME;

    /**
     * Set per constant; APPS is the only constant created with false.
     */
    public final boolean ENABLE;

    /**
     * Canonical class name of the target fragment, or "" when the constant has none, which is not
     * a usable class name.
     */
    public final String CLASS;

    /**
     * Runtime state, not set by the constructor, so every constant starts false; nothing in this
     * enum stores it, and it returns to false when the process restarts.
     */
    private boolean on = false;


    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    /**
     * Only the seven final fields are assigned here; the on flag keeps its initializer value.
     */
    LockScreenWidget(int ID, int ICON_DFT, int ICON_OFF, int ICON_ON, int NAME, boolean ENABLE, String CLASS) {
        this.ID = ID;
        this.ICON_DFT = ICON_DFT;
        this.ICON_OFF = ICON_OFF;
        this.ICON_ON = ICON_ON;
        this.ENABLE = ENABLE;
        this.NAME = NAME;
        this.CLASS = CLASS;
    }

    /**
     * Declared after the constants, so it is still null while their constructors run; that is why
     * it is filled in the static block below, once every constant exists.
     */
    public static final SparseArray<LockScreenWidget> ID_SPARSE_ARRAY = new SparseArray<>();

    static {
        LockScreenWidget[] aLockScreenWidgets = LockScreenWidget.values();
        for (LockScreenWidget aLockScreenWidget : aLockScreenWidgets) {
            // SparseArray.put replaces any earlier entry under the same key, so a repeated ID
            // would keep only the later constant; looking up an unknown id returns null.
            ID_SPARSE_ARRAY.put(aLockScreenWidget.ID, aLockScreenWidget);
        }
    }

}
