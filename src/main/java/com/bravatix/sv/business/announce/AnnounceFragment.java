/*
 * Shows the signed-in user's announcements as a paged, pull-to-refresh list, and routes a tapped
 * announcement to the screen its action names. onActivityCreated loads the first page, the scroll
 * listener asks for older pages, and the refresh listener clears the list and starts again, all
 * through reqAnnounceList. The success callback turns each JSON item into an AnnounceDT content
 * row and adds "new" and "old" header rows by comparing each item's timestamp with one kept in SP,
 * then saves the newest timestamp seen. The list, the paging flags and the in-flight request
 * thread are fragment fields shared by the listeners, the adapter and the network callback.
 */
package com.bravatix.sv.business.announce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidbase.constant.COUNTRY;
import androidbase.localize.LocalizeDateTime;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.network.NetworkConnectChecker;
import androidbase.recyclerview.EndlessRecyclerOnScrollListener;
import androidbase.text.Spannabler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.appcommon.comment.CommentInitMode;
import com.bravatix.sv.appcommon.push.PushType;
import com.bravatix.sv.business.earningstatistics.EarningStatisticsCommentFragment;
import com.bravatix.sv.business.earningstatistics.EarningStatisticsCommentReplyFragment;
import com.bravatix.sv.business.earningstatistics.EarningStatisticsIntentParam;
import com.bravatix.sv.business.exchange.ExchangeCompletedCommentFragment;
import com.bravatix.sv.business.exchange.ExchangeCompletedCommentReplyFragment;
import com.bravatix.sv.business.exchange.ExchangeCompletedItemList;
import com.bravatix.sv.business.exchange.ExchangeFragment;
import com.bravatix.sv.business.exchange.ExchangeHistoryByPaypalFragment;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.invest.InvestDirectFragment;
import com.bravatix.sv.business.invest.InvestHistoryFragment;
import com.bravatix.sv.business.ranktrade0.RankFragment;
import com.bravatix.sv.business.stockcomment.StockCommentFragment;
import com.bravatix.sv.business.stockcomment.StockCommentReplyFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class AnnounceFragment extends AppbaseFragment
{
    public static final int REQUEST_CODE = 23232;
    /**
     * True until the first response is handled; while true, requests show the full-screen loader
     * and a successful page redraws the whole list.
     */
    private boolean isFirst   = true;
    /**
     * Set from the server's is_last_page on every successful page; once true, reqAnnounceList and
     * onLoadMore stop requesting until a refresh resets it.
     */
    private boolean isLastPage = false;

    private ProgressBar af_pb_bottom_loading;

    private SwipeRefreshLayout af_srl_announce;
    private RecyclerView       af_rv_announce;
    private AnnounceAdapter   announceAdapter;
    private LinearLayoutManager announceLayoutManager;

    /**
     * Backing list for the adapter, holding both header rows and content rows in display order. It
     * stays null until the first successful page, and the adapter treats null as empty.
     */
    private ArrayList<AnnounceDT> announceList= null;

    /**
     * Non-null while a request is in flight, so a second call to reqAnnounceList or onLoadMore
     * returns at once; handleMessage and the 401 retry clear it.
     */
    private Network.RequestThread reqAnnounceListThread;

    /**
     * Whether the "new" or "old" header row has already been placed for the current listing. These
     * flags let later items of the same group be appended without searching again. They are reset
     * on create and on refresh.
     */
    private boolean has_newAnnounceTitle = false;
    private boolean has_oldAnnounceTitle = false;

    /**
     * Inflates with a null parent, sets up the header bar, and wires the list, the scroll listener
     * and the refresh listener. The first request waits for onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.announce_fragment, null);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAA0166, 0);
        // The first listener is the back arrow and closes the host activity; no listener is passed
        // for the second header action.
        initHeadDefaultEvent(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                }
                , null
        );

        af_srl_announce = rootView.findViewById(R.id.af_srl_announce);
        af_rv_announce       = rootView.findViewById(R.id.af_rv_announce);
        af_pb_bottom_loading      = rootView.findViewById(R.id.af_pb_bottom_loading);

        // The adapter reads announceList directly, so it can be attached before any data exists
        // and shows zero rows until then.
        announceAdapter = new AnnounceAdapter();
        announceLayoutManager = new LinearLayoutManager(appbaseActivity);
        af_rv_announce.setLayoutManager(announceLayoutManager);
        af_rv_announce.setAdapter(announceAdapter);
        af_rv_announce.addOnScrollListener(announce_loadMoreListener);

        af_srl_announce.setOnRefreshListener(announce_refreshListener);

        // Clears both header flags so that a view created again rebuilds its section headers from
        // scratch.
        has_newAnnounceTitle = false;
        has_oldAnnounceTitle = false;

        return rootView;
    }


    /**
     * Passes a navigation request back up the activity chain. When a screen started here with
     * request code 4389 or 893 returns OK with a TARGET naming ExchangeFragment or
     * InvestDirectFragment, this activity finishes with the same TARGET, so the caller that opened
     * it can move on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 4389 is the request code used when opening ExchangeHistoryByPaypalFragment from a refund
        // announcement, and 893 is the one used for InvestHistoryFragment.
        if(4389 == requestCode)
        {
            // -1 is the value of Activity.RESULT_OK, the code this class itself sends when it
            // forwards a TARGET.
            if(-1 == resultCode)
            {
                if(ExchangeFragment.class.getCanonicalName().equals(data.getStringExtra("TARGET")))
                {
                    appbaseActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("TARGET", ExchangeFragment.class.getCanonicalName()));
                    appbaseActivity.finish();
                }
            }
        }
        else if(893 == requestCode)
        {
            if(-1 == resultCode)
            {
                if(InvestDirectFragment.class.getCanonicalName().equals(data.getStringExtra("TARGET")))
                {
                    appbaseActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("TARGET", InvestDirectFragment.class.getCanonicalName()));
                    appbaseActivity.finish();
                }
            }
        }
    }

    /**
     * Overrides the base hook with an empty body, so the call in setUserVisibleHint does nothing
     * on this screen.
     */
    @Override
    protected void checkAds(){}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser)
        {
            checkAds();
        }
    }

    /**
     * The first page is requested with cursor 0, which the server path receives in place of a
     * timestamp.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reqAnnounceList(0);
    }

    /**
     * Back closes the whole host activity and sets no result, unlike the tap paths that finish
     * with a TARGET.
     */
    @Override
    public void onBackPressed(){
        appbaseActivity.finish();
    }



    /**
     * Pull-to-refresh resets the paging state and reloads from cursor 0. The list is cleared and
     * the adapter notified before the request, so stale rows are gone while the new page loads.
     */
    public SwipeRefreshLayout.OnRefreshListener announce_refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (AnnounceFragment.this.announceList != null)
                AnnounceFragment.this.announceList.clear();

            AnnounceFragment.this.isLastPage = false;

            has_newAnnounceTitle = false;
            has_oldAnnounceTitle = false;

            // Hides the empty-state view; res200s shows it again if the new response leaves the
            // list empty.
            AnnounceFragment.this.rootView.findViewById(R.id.af_ll_empty).setVisibility(View.GONE);

            if(AnnounceFragment.this.announceAdapter != null)
                AnnounceFragment.this.announceAdapter.notifyDataSetChanged();

            // The request is made only when the views exist. If a request is already in flight,
            // reqAnnounceList returns at once and the spinner keeps running until that request's
            // handleMessage stops it.
            if(af_srl_announce != null && AnnounceFragment.this.announceAdapter != null)
                reqAnnounceList(0);
        };
    };

    /**
     * Loads the next page when the list scrolls near its end. The cursor is the insert timestamp
     * of the last content row, so header rows are never used as the cursor.
     */
    private EndlessRecyclerOnScrollListener announce_loadMoreListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore(int current_page) {
            // Skips the load if a request is already running or the last page has arrived, so
            // repeated scroll callbacks do not send duplicate requests.
            if(AnnounceFragment.this.reqAnnounceListThread != null)
                return;

            if(AnnounceFragment.this.isLastPage)
                return;

            // With no rows yet, this falls back to a first-page request instead of paging.
            if(AnnounceFragment.this.announceList == null || 0 >= AnnounceFragment.this.announceList.size())
            {
                reqAnnounceList(0);
                return;
            }

            // walk back from the end to the last content item; its timestamp is the paging cursor
            AnnounceDT announceDT = null;
            for(int i = 0; i < AnnounceFragment.this.announceList.size(); i++)
            {
                announceDT = AnnounceFragment.this.announceList.get(AnnounceFragment.this.announceList.size() - 1 - i);

                if(R.layout.announce_item_content == announceDT.getLayoutId())
                    break;
            }

            if(null == announceDT) {
                reqAnnounceList(0);
                return;
            }

            // Shows the bottom spinner only for paging loads; handleMessage and the isLastPage
            // branch of reqAnnounceList hide it again.
            AnnounceFragment.this.af_pb_bottom_loading.setVisibility(View.VISIBLE);

            // Example: if the last content row has timestamp 1700000000000, the request path ends
            // in /user/getAnnounce/1700000000000.
            reqAnnounceList(announceDT.getInsertTimestamp());
        }
    };





    /**
     * Holds the header row layout, whose text is set from a string resource id.
     */
    public static class AnnounceTitleHolder extends RecyclerView.ViewHolder
    {
        AutoSetText ait_ast_title;

        AnnounceTitleHolder(View itemView) {
            super(itemView);

            ait_ast_title = itemView.findViewById(R.id.ait_ast_title);
        }
    }

    /**
     * Fallback holder for any view type that is neither header nor content; onBindViewHolder binds
     * nothing into it.
     */
    public static class DummyHolder extends RecyclerView.ViewHolder
    {
        DummyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * aic_ll's first child is the clickable area that carries the announcement tag; content and
     * date are separate text views inside it.
     */
    public static class AnnounceContentHolder extends RecyclerView.ViewHolder
    {
        LinearLayout aic_ll;
        AutoSetText aic_ast_content;
        AutoSetText aic_ast_date;

        AnnounceContentHolder(View itemView) {
            super(itemView);

            aic_ll   = itemView.findViewById(R.id.aic_ll);

            aic_ast_content = itemView.findViewById(R.id.aic_ast_content);
            aic_ast_date    = itemView.findViewById(R.id.aic_ast_date);
        }
    }

    /**
     * Renders announceList, using each row's layout resource id as its view type, so one value
     * both picks the holder class and the layout to inflate.
     */
    private class AnnounceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        /**
         * Returns 0 when the list is null or empty; getItemCount is also 0 then, so this path is
         * not used for binding.
         */
        @Override
        public int getItemViewType(int position)
        {
            if(AnnounceFragment.this.announceList == null || 0 == AnnounceFragment.this.announceList.size())
                return 0;

            return AnnounceFragment.this.announceList.get(position).getLayoutId();
        }

        /**
         * The view type is a layout id, so header and content rows inflate that same id directly;
         * anything else gets the shared dummy layout.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case R.layout.announce_item_title:
                    return new AnnounceTitleHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
                case R.layout.announce_item_content:
                    return new AnnounceContentHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
                default:
                    return new DummyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.appbase_item_dummy, parent, false));
            }
        }

        @Override
        public int getItemCount() {
            return AnnounceFragment.this.announceList == null ? 0 : AnnounceFragment.this.announceList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Uses the holder's adapter position rather than the position argument; -1 is
            // RecyclerView.NO_POSITION, a holder no longer tied to a row, which is skipped.
            int adapterPosition = holder.getAdapterPosition();

            if(-1 == adapterPosition)
                return;

            // Only header and content rows are bound, which keeps the casts below to the right
            // holder classes.
            if(R.layout.announce_item_title != holder.getItemViewType() && R.layout.announce_item_content != holder.getItemViewType())
                return;

            final AnnounceDT announceDT = AnnounceFragment.this.announceList.get(adapterPosition);

            // Header rows are recognised by their string id; only they ever get STAA0167 or
            // STAA0168, so every other row is a content row.
            if(R.string.STAA0167 == announceDT.getStringId() || R.string.STAA0168 == announceDT.getStringId())
            {
                setView_announceTitle((AnnounceTitleHolder) holder, announceDT);
            }
            else
            {
                setView_announceContent((AnnounceContentHolder) holder, announceDT);
            }
        }

        /**
         * Sets the header's text through SRMapper from the row's string resource id.
         */
        private void setView_announceTitle(AnnounceTitleHolder holder, AnnounceDT announceDT)
        {
            SRMapper.instance.set(holder.ait_ast_title, announceDT.getStringId());
        }


        /**
         * Fills a content row: the message text, the tap target and the localized date.
         */
        private void setView_announceContent(AnnounceContentHolder holder, AnnounceDT announceDT)
        {
            // When isCode is true, announceInfo holds the name of a string resource, not display
            // text; it is looked up by name in this app's package, then shown through SRMapper.
            if(announceDT.isCode())
            {
                try {
                    String key = announceDT.getAnnounceInfo();
                    int id = AnnounceFragment.this.getResources().getIdentifier(key, "string", AnnounceFragment.this.appbaseActivity.getPackageName());
                    SRMapper.instance.set(holder.aic_ast_content, id);
                }
                catch (Exception e)
                {
                    // If the lookup or the set throws, the warning is logged and the row's
                    // container is hidden, not left with text from an older binding.
                    LOG.w(e);
                    holder.aic_ll.setVisibility(View.GONE);
                }
            }
            else
            {
                // Plain announcements are passed as-is to Spannabler for display.
                Spannabler.instance.set(holder.aic_ast_content, announceDT.getAnnounceInfo());
            }

            // Only rows with an action type get a tag and a click listener. Clearing both
            // otherwise matters because holders are reused, and a recycled row would keep an old
            // announcement's action.
            if(announceDT.getAction_info_type() != null)
            {
                holder.aic_ll.getChildAt(0).setTag(announceDT);
                holder.aic_ll.getChildAt(0).setOnClickListener(onClick_announce);
            }
            else
            {
                holder.aic_ll.getChildAt(0).setTag(null);
                holder.aic_ll.getChildAt(0).setOnClickListener(null);
            }


            // The date shown comes from LocalizeDateTime in year-month-day-hour-minute form, built
            // from the raw millisecond timestamp.
            long timeInMillis = announceDT.getInsertTimestamp();
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTimeInMillis(timeInMillis);
            cal.setTimeZone(TimeZone.getDefault());
            Spannabler.instance.set(holder.aic_ast_date, LocalizeDateTime.get(LocalizeDateTime.TYPE.YMDHM, timeInMillis));
        }




        /**
         * Chooses where a tapped announcement leads by matching its action type against PushType
         * names; a type that matches no branch does nothing. Some branches open a new screen on
         * top, and others finish this activity with a TARGET result for the caller.
         */
        private View.OnClickListener onClick_announce = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the bound AnnounceDT; it is null on rows without an action, so those
                // taps stop here.
                if(view == null || view.getTag() == null)
                    return;

                AnnounceDT announceDT = (AnnounceDT) view.getTag();

                // Market calculation events open the investment history and wait for a result with
                // request code 893, so onActivityResult can pass an InvestDirectFragment target
                // on.
                if(PushType.market_calc_finish.name().equals(announceDT.getAction_info_type()) || PushType.market_calculating.name().equals(announceDT.getAction_info_type()))
                {
                    startActivityForResult(new Intent(AnnounceFragment.this.getContext(), FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, InvestHistoryFragment.class.getCanonicalName()), 893);
                }
                else if(PushType.market_start.name().equals(announceDT.getAction_info_type()) || PushType.market_close.name().equals(announceDT.getAction_info_type()))
                {
                    // A market open or close event first stores its market as the rank page's
                    // selected country. Only a two-letter code is converted through
                    // COUNTRY.valueOf; anything else leaves the stored selection unchanged. Either
                    // way this activity then finishes OK with TARGET RankFragment.
                    String country_code = announceDT.getAction_info_country_code();

                    if(country_code != null && 2 == country_code.length())
                    {
                        COUNTRY countryEnum = COUNTRY.valueOf(country_code);

                        if(countryEnum != null)
                            SP.instance.setRankPage_selectedMarketCountry(appbaseActivity, countryEnum);
                    }

                    appbaseActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("TARGET", RankFragment.class.getCanonicalName()));
                    appbaseActivity.finish();
                }
                else if(PushType.view_feed_good.name().equals(announceDT.getAction_info_type()))
                {
                    // A like on a stock comment opens that comment, keyed by comment number and
                    // stock code number.
                    AnnounceFragment.this.startActivity(new Intent(AnnounceFragment.this.getContext(), FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, StockCommentFragment.class.getCanonicalName())
                            .putExtra("REQUEST_PARAM_STOCK_COMMENT_NO", announceDT.getAction_info_stock_comment_no())
                            .putExtra("REQUEST_PARAM_STOCK_CODE_NO", announceDT.getAction_info_real_stock_code_no())
                    );
                }
                else if(PushType.view_feed_good_reply.name().equals(announceDT.getAction_info_type()))
                {
                    // Reply events open the reply screen in READ mode. The announcement's parent
                    // number is passed as REQUEST_PARAM_STOCK_COMMENT_NO and its own number as
                    // REQUEST_PARAM_STOCK_COMMENT_NO_PARENT; the receiving screen's keys follow
                    // that mapping.
                    AnnounceFragment.this.startActivity(new Intent(AnnounceFragment.this.getContext(), FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, StockCommentReplyFragment.class.getCanonicalName())
                            .putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.READ.name())
                            .putExtra("REQUEST_PARAM_REAL_STOCK_CODE_NO", announceDT.getAction_info_real_stock_code_no())
                            .putExtra("REQUEST_PARAM_STOCK_COMMENT_NO", announceDT.getAction_info_stock_comment_no_parent())
                            .putExtra("REQUEST_PARAM_STOCK_COMMENT_NO_PARENT", announceDT.getAction_info_stock_comment_no())
                    );
                }
                else if(PushType.view_feed_reply.name().equals(announceDT.getAction_info_type()))
                {
                    AnnounceFragment.this.startActivity(new Intent(AnnounceFragment.this.getContext(), FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, StockCommentReplyFragment.class.getCanonicalName())
                            .putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.READ.name())
                            .putExtra("REQUEST_PARAM_REAL_STOCK_CODE_NO", announceDT.getAction_info_real_stock_code_no())
                            .putExtra("REQUEST_PARAM_STOCK_COMMENT_NO", announceDT.getAction_info_stock_comment_no_parent())
                            .putExtra("REQUEST_PARAM_STOCK_COMMENT_NO_PARENT", announceDT.getAction_info_stock_comment_no())
                    );
                }
                else if(PushType.refund_success.name().equals(announceDT.getAction_info_type()) || PushType.refund_cancel.name().equals(announceDT.getAction_info_type()))
                {
                    // Refund outcomes open the PayPal exchange history with request code 4389, so
                    // an ExchangeFragment target coming back can be forwarded.
                    startActivityForResult(new Intent(AnnounceFragment.this.getContext(), FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeHistoryByPaypalFragment.class.getCanonicalName()), 4389);
                }
                else if(PushType.view_rank_feed.name().equals(announceDT.getAction_info_type()))
                {
                    // rank_comment_type 0 selects the amount comment list, and any other value
                    // selects ratio; the raw type is also sent as REQUEST_PARAM_COMMENT_TYPE.
                    EarningStatisticsIntentParam intentParam = null;

                    if(0 == announceDT.getRank_comment_type())
                    {
                        intentParam = new EarningStatisticsIntentParam(EarningStatisticsIntentParam.COMMENT_TYPE.amount);
                    }
                    else
                    {
                        intentParam = new EarningStatisticsIntentParam(EarningStatisticsIntentParam.COMMENT_TYPE.ratio);
                    }



                    // The EarningStatisticsIntentParam travels under its own class's canonical
                    // name as the extra key, beside the trade status and comment numbers.
                    AnnounceFragment.this.startActivity(new Intent(AnnounceFragment.this.appbaseActivity, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, EarningStatisticsCommentFragment.class.getCanonicalName())
                            .putExtra(EarningStatisticsIntentParam.class.getCanonicalName(), intentParam)
                            .putExtra("REQUEST_PARAM_USER_TRADE_STATUS_NO", announceDT.getUser_trade_status_no())
                            .putExtra("REQUEST_PARAM_COMMENT_TYPE", announceDT.getRank_comment_type())
                            .putExtra("REQUEST_PARAM_COMMENT_NO", announceDT.getRank_comment_no())
                            .putExtra("REQUEST_PARAM_COMMENT_NO_PARANT", announceDT.getRank_comment_no_parent())
                    );
                }
                else if(PushType.view_rank_feed_good.name().equals(announceDT.getAction_info_type()))
                {
                    // Same mapping as view_rank_feed: type 0 means amount, otherwise ratio.
                    EarningStatisticsIntentParam intentParam = null;

                    if(0 == announceDT.getRank_comment_type())
                    {
                        intentParam = new EarningStatisticsIntentParam(EarningStatisticsIntentParam.COMMENT_TYPE.amount);
                    }
                    else
                    {
                        intentParam = new EarningStatisticsIntentParam(EarningStatisticsIntentParam.COMMENT_TYPE.ratio);
                    }



                    AnnounceFragment.this.startActivity(new Intent(AnnounceFragment.this.appbaseActivity, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, EarningStatisticsCommentFragment.class.getCanonicalName())
                            .putExtra(EarningStatisticsIntentParam.class.getCanonicalName(), intentParam)
                            .putExtra("REQUEST_PARAM_USER_TRADE_STATUS_NO", announceDT.getUser_trade_status_no())
                            .putExtra("REQUEST_PARAM_COMMENT_TYPE", announceDT.getRank_comment_type())
                            .putExtra("REQUEST_PARAM_COMMENT_NO", announceDT.getRank_comment_no())
                            .putExtra("REQUEST_PARAM_COMMENT_NO_PARANT", announceDT.getRank_comment_no_parent())
                    );
                }
                else if(PushType.view_rank_feed_reply.name().equals(announceDT.getAction_info_type()))
                {
                    // Rank reply events open the rank reply screen in READ mode, with the parent
                    // and own comment numbers swapped between keys in the same way as the stock
                    // reply branches.
                    AnnounceFragment.this.startActivity(new Intent(AnnounceFragment.this.appbaseActivity, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, EarningStatisticsCommentReplyFragment.class.getCanonicalName())
                            .putExtra("REQUEST_PARAM_USER_TRADE_STATUS_NO", announceDT.getUser_trade_status_no())
                            .putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.READ.name())
                            .putExtra("REQUEST_PARAM_RANK_COMMENT_NO", announceDT.getRank_comment_no_parent())
                            .putExtra("REQUEST_PARAM_RANK_COMMENT_NO_PARENT", announceDT.getRank_comment_no())
                            .putExtra("REQUEST_PARAM_COMMENT_TYPE_NO", announceDT.getRank_comment_type())
                    );
                }
                else if(PushType.view_rank_feed_good_reply.name().equals(announceDT.getAction_info_type()))
                {
                    AnnounceFragment.this.startActivity(new Intent(AnnounceFragment.this.appbaseActivity, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, EarningStatisticsCommentReplyFragment.class.getCanonicalName())
                            .putExtra("REQUEST_PARAM_USER_TRADE_STATUS_NO", announceDT.getUser_trade_status_no())
                            .putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.READ.name())
                            .putExtra("REQUEST_PARAM_RANK_COMMENT_NO", announceDT.getRank_comment_no_parent())
                            .putExtra("REQUEST_PARAM_RANK_COMMENT_NO_PARENT", announceDT.getRank_comment_no())
                            .putExtra("REQUEST_PARAM_COMMENT_TYPE_NO", announceDT.getRank_comment_type())
                    );
                }
                else if(PushType.view_exchange_feed.name().equals(announceDT.getAction_info_type()))
                {
                    // The exchange comment screen takes an ExchangeCompletedItemList extra; only
                    // its exchangeStatusNum is filled from the announcement.
                    ExchangeCompletedItemList item = new ExchangeCompletedItemList();
                    item.exchangeStatusNum = announceDT.getExchange_status_no();

                    AnnounceFragment.this.startActivity(new Intent(AnnounceFragment.this.appbaseActivity, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedCommentFragment.class.getCanonicalName())
                            .putExtra("completedItem", item)
                            .putExtra("REQUEST_PARAM_EXCHANGE_COMMENT_NO_PARENT", announceDT.getExchange_comment_no_parent())
                    );
                }
                else if(PushType.view_exchange_feed_good.name().equals(announceDT.getAction_info_type()))
                {
                    ExchangeCompletedItemList item = new ExchangeCompletedItemList();
                    item.exchangeStatusNum = announceDT.getExchange_status_no();

                    AnnounceFragment.this.startActivity(new Intent(AnnounceFragment.this.appbaseActivity, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedCommentFragment.class.getCanonicalName())
                            .putExtra("completedItem", item)
                            .putExtra("REQUEST_PARAM_EXCHANGE_COMMENT_NO_PARENT", announceDT.getExchange_comment_no_parent())
                    );
                }
                else if(PushType.view_exchange_feed_reply.name().equals(announceDT.getAction_info_type()))
                {
                    // Exchange reply events pass the status number plus the parent and own comment
                    // numbers, crossed between keys as in the other reply branches.
                    AnnounceFragment.this.startActivity(new Intent(AnnounceFragment.this.appbaseActivity, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedCommentReplyFragment.class.getCanonicalName())
                            .putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.READ.name())
                            .putExtra("REQUEST_PARAM_EXCHANGE_STATUS_NO", announceDT.getExchange_status_no())
                            .putExtra("REQUEST_PARAM_EXCHANGE_COMMENT_NO", announceDT.getExchange_comment_no_parent())
                            .putExtra("REQUEST_PARAM_EXCHANGE_COMMENT_NO_PARENT", announceDT.getExchange_comment_no())
                    );
                }
                else if(PushType.view_exchange_feed_good_reply.name().equals(announceDT.getAction_info_type()))
                {
                    AnnounceFragment.this.startActivity(new Intent(AnnounceFragment.this.appbaseActivity, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedCommentReplyFragment.class.getCanonicalName())
                            .putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.READ.name())
                            .putExtra("REQUEST_PARAM_EXCHANGE_STATUS_NO", announceDT.getExchange_status_no())
                            .putExtra("REQUEST_PARAM_EXCHANGE_COMMENT_NO", announceDT.getExchange_comment_no_parent())
                            .putExtra("REQUEST_PARAM_EXCHANGE_COMMENT_NO_PARENT", announceDT.getExchange_comment_no())
                    );
                }
            }
        };
    }

    /**
     * Requests one page of announcements older than the given insert timestamp, with 0 meaning the
     * first page. It sends an authorized GET on a background thread and applies the result in the
     * Netback callbacks. Every early return stops the loaders, so no spinner is left running when
     * no request is sent.
     */
    private void reqAnnounceList(final long _insertTimeStamp)
    {
        // One request at a time: the thread field is the in-flight flag, so both paging and
        // refresh calls made during a load are dropped.
        if (reqAnnounceListThread != null)
            return;

        // Without a connection, the loaders are stopped and the activity's network error view is
        // shown instead.
        if (!NetworkConnectChecker.instance.isNetworkEnable(appbaseActivity, 0)) {
            hideLoading(rootView);

            af_srl_announce.setRefreshing(false);
            this.appbaseActivity.showNetworkError(this.rootView);
            return;
        }

        // Past the last page, this only stops the indicators; refresh resets isLastPage before
        // calling here.
        if (this.isLastPage) {
            hideLoading(rootView);

            af_srl_announce.setRefreshing(false);
            af_pb_bottom_loading.setVisibility(View.GONE);
            return;
        }

        // Only the very first load shows the full-screen loader; later loads rely on the pull
        // spinner or the bottom spinner.
        if (isFirst) showLoading(rootView);

        // The cursor is appended as the final path segment, for example /user/getAnnounce/0 for
        // the first page.
        String url = Api.getMainDomain() + "/user/getAnnounce/" + _insertTimeStamp;

        reqAnnounceListThread = Network.request.byGet(new Netback(){
            @Override
            public boolean handleMessage(Message msg) {
                // Stops every loader, marks the first load done and clears the in-flight thread,
                // so a later refresh or scroll can request again.
                super.handleMessage(msg);

                hideLoading(rootView);

                af_srl_announce.setRefreshing(false);
                af_pb_bottom_loading.setVisibility(View.GONE);

                isFirst = false;
                reqAnnounceListThread = null;

                return false;
            }

            @Override
            public void res100s(JsonObject jObjRoot, JsonArray jArrRoot) {

            }

            // Builds rows from one page of announcements and updates the list, the empty view and
            // the stored last-seen timestamp.
            @Override
            public void res200s(JsonObject jObjRoot, JsonArray jArrRoot) {
                if (AnnounceFragment.this.announceList == null)
                    AnnounceFragment.this.announceList = new ArrayList<AnnounceDT>();

                // The page's is_last_page flag is read before the items, so it is stored even if a
                // later step throws.
                isLastPage = jObjRoot.get("is_last_page").getAsBoolean();

                JsonArray announceArr = getAsJsonArray(jObjRoot);

                // spTimestamp is the newest insert time seen on an earlier visit; items strictly
                // newer than it belong under the "new" header. newTimeStamp tracks the largest
                // insert time in this page.
                long spTimestamp = SP.instance.getAnnounceTimestamp(appbaseActivity);
                long newTimeStamp = 0;

                try {
                    AnnounceDT announceDT;
                    for (JsonElement announce : announceArr) {
                        // Every item from the server becomes a content row; header rows are made
                        // only here, from a string id alone.
                        announceDT = new AnnounceDT(announce.getAsJsonObject()).setLayoutId(R.layout.announce_item_content);

                        if(newTimeStamp < announceDT.getInsertTimestamp())
                            newTimeStamp = announceDT.getInsertTimestamp();

                        // Example with a stored 1000 and items at 1500, 1200 and 800 on an empty
                        // list: 1500 adds header STAA0167 and then itself, 1200 is appended, and
                        // 800 adds header STAA0168 and then itself. The result is [new header,
                        // 1500, 1200, old header, 800], and 1500 is saved.
                        if (spTimestamp < announceDT.getInsertTimestamp())
                        {
                            if(has_newAnnounceTitle)
                            {
                                AnnounceFragment.this.announceList.add(announceDT);
                            }
                            else
                            {
                                // On an empty list the "new" header is simply appended. Otherwise
                                // it is inserted at index 0 unless one is already there, while the
                                // item itself is still appended at the end.
                                if(0 >= AnnounceFragment.this.announceList.size())
                                {
                                    AnnounceFragment.this.announceList.add(new AnnounceDT().setStringId(R.string.STAA0167).setLayoutId(R.layout.announce_item_title));
                                }
                                else
                                {
                                    if(R.string.STAA0167 != AnnounceFragment.this.announceList.get(0).getStringId())
                                        AnnounceFragment.this.announceList.add(0, new AnnounceDT().setStringId(R.string.STAA0167).setLayoutId(R.layout.announce_item_title));
                                }

                                AnnounceFragment.this.announceList.add(announceDT);
                            }

                            has_newAnnounceTitle = true;
                        }
                        else
                        {
                            // The "old" header is searched for across the whole list, since it can
                            // sit anywhere after the new items, and is appended only when absent.
                            if(has_oldAnnounceTitle)
                            {
                                AnnounceFragment.this.announceList.add(announceDT);
                            }
                            else
                            {
                                if(0 >= AnnounceFragment.this.announceList.size())
                                {
                                    AnnounceFragment.this.announceList.add(new AnnounceDT().setStringId(R.string.STAA0168).setLayoutId(R.layout.announce_item_title));
                                }
                                else
                                {
                                    boolean has = false;
                                    for(AnnounceDT item : AnnounceFragment.this.announceList) {
                                        if(R.string.STAA0168 == item.getStringId())
                                            has = true;
                                    }

                                    if(! has)
                                        AnnounceFragment.this.announceList.add(new AnnounceDT().setStringId(R.string.STAA0168).setLayoutId(R.layout.announce_item_title));
                                }

                                AnnounceFragment.this.announceList.add(announceDT);
                            }

                            has_oldAnnounceTitle = true;
                        }
                    }
                } catch (NullPointerException e) {
                    // A NullPointerException ends this page's loop early. Rows already added stay,
                    // and the flags and timestamp below still apply.
                    LOG.w(e);
                }

                // Saves the newest timestamp only when it moved forward. A refresh afterwards
                // finds no item strictly newer than it, so all rows then fall under the "old"
                // header.
                if(spTimestamp < newTimeStamp)
                    SP.instance.setAnnounceTimestamp(appbaseActivity, newTimeStamp);

                if (AnnounceFragment.this.announceList != null && 0 < AnnounceFragment.this.announceList.size())
                {
                    AnnounceFragment.this.rootView.findViewById(R.id.af_ll_empty).setVisibility(View.GONE);

                    // The first load, or a list with no child views yet, gets a full redraw;
                    // otherwise only the visible range is redrawn, with a full redraw if that call
                    // throws.
                    if (isFirst || af_rv_announce.getChildCount() <= 0) {
                        AnnounceFragment.this.announceAdapter.notifyDataSetChanged();
                    }
                    else {
                        // Example: with rows 3 to 9 visible, notifyItemRangeChanged(3, 7) is
                        // called.
                        int visibleItemFirstPosition = announceLayoutManager.findFirstVisibleItemPosition();
                        int visibleItemLastPosition = announceLayoutManager.findLastVisibleItemPosition();

                        try {
                            AnnounceFragment.this.announceAdapter.notifyItemRangeChanged(visibleItemFirstPosition, visibleItemLastPosition - visibleItemFirstPosition + 1);
                        } catch (Exception e) {
                            AnnounceFragment.this.announceAdapter.notifyDataSetChanged();
                        }
                    }

                    // Clears the home screen's new-announcement flag once a page yields rows.
                    HomeActivity.hasNewAnnounce = false;
                }
                else
                {
                    // When the list is still empty after the response, the empty-state view is
                    // shown.
                    AnnounceFragment.this.rootView.findViewById(R.id.af_ll_empty).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void res300s(JsonObject jObjRoot, JsonArray jArrRoot) {

            }

            @Override
            public void res400s(JsonObject jObjRoot, JsonArray jArrRoot) {

            }

            @Override
            public void res406(JsonObject jObjRoot, JsonArray jArrRoot) {

            }

            @Override
            public void res401(JsonObject jObjRoot, JsonArray jArrRoot) {
                // On 401, this tries to sign in again. On success it clears the in-flight thread
                // and repeats the same cursor's request. On failure it hides the loader and shows
                // the network error view, whose button only closes that overlay.
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        reqAnnounceListThread = null;
                        reqAnnounceList(_insertTimeStamp);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        hideLoading(rootView);

                        appbaseActivity.showNetworkError(rootView, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                appbaseActivity.hideOverlayButtonOne(rootView);
                            }
                        });
                    }
                });
            }

            @Override
            public void res499(JsonObject jObjRoot, JsonArray jArrRoot) {
                // A 499 shows the forced sign-out dialog and leaves the list as it is.
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(JsonObject jObjRoot, JsonArray jArrRoot) {

            }

            @Override
            public void res503(JsonObject jObjRoot, JsonArray jArrRoot) {
                // 503 and 505 are passed to the activity's shared maintenance and forced-update
                // handling.
                appbaseActivity.res503_serverUnderstructure(jObjRoot, jArrRoot);
            }

            @Override
            public void res505(JsonObject jObjRoot, JsonArray jArrRoot) {
                appbaseActivity.res505_forcedUpdate(jObjRoot, jArrRoot);
            }

        }, url).setHeader("Authorization", appbaseActivity.getAuthorization());

        // The request is built first with its Authorization header and only then started, so the
        // thread field is set before any callback can clear it.
        reqAnnounceListThread.start();
    }


    /**
     * One list row, either a content row parsed from the server or a header row built from a
     * string id. Content rows get layout announce_item_content; header rows get
     * announce_item_title and STAA0167 or STAA0168.
     */
    private class AnnounceDT
    {
        private String announceInfo;
        /**
         * True when announceInfo is the name of a string resource instead of display text.
         */
        private boolean isCode = false;
        /**
         * Stays 0 on content rows; onBindViewHolder uses a non-zero header string id to tell
         * header rows from content rows.
         */
        private int stringId = 0;

        private long insertTimestamp;

        /**
         * Doubles as the adapter's view type and the layout it inflates, and onLoadMore uses it to
         * find content rows.
         */
        private int layoutId;

        private String action_info_type;
        private String action_info_country_code;
        private long action_info_stock_comment_no;
        private int action_info_real_stock_code_no;
        private long action_info_stock_comment_no_parent;

        private long user_trade_status_no;
        private long rank_comment_no;
        private int rank_comment_type;
        private long rank_comment_no_parent;

        private long exchange_status_no;
        private long exchange_comment_no_parent;
        private long exchange_comment_no;

        private AnnounceDT() { }
        /**
         * Each field is read in its own try block, so a missing or mistyped value only leaves that
         * field at its default (null, 0 or false) and logs a warning. Parsing of the other fields
         * goes on.
         */
        private AnnounceDT(JsonObject jObjAnnounce)
        {
            try {
                announceInfo = jObjAnnounce.get("announce_info").getAsString();
            } catch(Exception e) {   LOG.w(e);    }
            try {
                insertTimestamp =  jObjAnnounce.get("insert_timestamp").getAsLong();
            } catch(Exception e) {   LOG.w(e);    }
            try {
               isCode =  jObjAnnounce.get("is_code").getAsBoolean();
            } catch(Exception e) {   LOG.w(e);    }

            // The navigation fields all come from the nested action_info object; a missing
            // action_type leaves action_info_type null, which makes the row not clickable.
            JsonObject jObjAction_info = jObjAnnounce.getAsJsonObject("action_info");
            try {
                action_info_type = jObjAction_info.get("action_type").getAsString();
            } catch(Exception e) {   LOG.w(e);    }
            try {
                action_info_country_code = jObjAction_info.get("country_code").getAsString();
            } catch(Exception e) {   LOG.w(e);    }
            try {
                action_info_stock_comment_no = jObjAction_info.get("stock_comment_no").getAsLong();
            } catch(Exception e) {   LOG.w(e);    }
            try {
                action_info_real_stock_code_no = jObjAction_info.get("real_stock_code_no").getAsInt();
            } catch(Exception e) {   LOG.w(e);    }
            try {
                action_info_stock_comment_no_parent = jObjAction_info.get("stock_comment_no_parent").getAsLong();
            } catch(Exception e) {   LOG.w(e);    }
            try {
                user_trade_status_no = jObjAction_info.get("user_trade_status_no").getAsLong();
            } catch(Exception e) {   LOG.w(e);    }
            try {
                rank_comment_no = jObjAction_info.get("rank_comment_no").getAsLong();
            } catch(Exception e) {   LOG.w(e);    }
            try {
                rank_comment_type = jObjAction_info.get("rank_comment_type").getAsInt();
            } catch(Exception e) {   LOG.w(e);    }
            try {
                rank_comment_no_parent = jObjAction_info.get("rank_comment_no_parent").getAsLong();
            } catch(Exception e) {   LOG.w(e);    }
            try {
                exchange_status_no = jObjAction_info.get("exchange_status_no").getAsLong();
            } catch(Exception e) {   LOG.w(e);    }
            try {
                exchange_comment_no_parent = jObjAction_info.get("exchange_comment_no_parent").getAsLong();
            } catch(Exception e) {   LOG.w(e);    }
            try {
                exchange_comment_no = jObjAction_info.get("exchange_comment_no").getAsLong();
            } catch(Exception e) {   LOG.w(e);    }
        }

        String getAnnounceInfo() {
            return announceInfo;
        }

        boolean isCode() {
            return isCode;
        }

        /**
         * Setters return this, so a header row can be built in one chained expression, as res200s
         * does.
         */
        public AnnounceDT setCode(boolean isCode) {
            this.isCode = isCode;
            return this;
        }

        int getStringId() {
            return stringId;
        }

        AnnounceDT setStringId(int stringId) {
            this.stringId = stringId;
            return this;
        }

        long getInsertTimestamp() {
            return insertTimestamp;
        }

        int getLayoutId() {
            return layoutId;
        }

        AnnounceDT setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        String getAction_info_type() {
            return action_info_type;
        }

        AnnounceDT setAction_info_type(String action_info_type) {
            this.action_info_type = action_info_type;
            return this;
        }

        String getAction_info_country_code() {
            return action_info_country_code;
        }

        AnnounceDT setAction_info_country_code(String action_info_country_code) {
            this.action_info_country_code = action_info_country_code;
            return this;
        }

        long getAction_info_stock_comment_no() {
            return action_info_stock_comment_no;
        }

        void setAction_info_stock_comment_no(long action_info_stock_comment_no) {
            this.action_info_stock_comment_no = action_info_stock_comment_no;
        }

        int getAction_info_real_stock_code_no() {
            return action_info_real_stock_code_no;
        }

        void setAction_info_real_stock_code_no(int action_info_real_stock_code_no) {
            this.action_info_real_stock_code_no = action_info_real_stock_code_no;
        }

        long getAction_info_stock_comment_no_parent() {
            return action_info_stock_comment_no_parent;
        }

        void setUser_trade_status_no(long user_trade_status_no) {
            this.user_trade_status_no = user_trade_status_no;
        }

        long getUser_trade_status_no() {
            return user_trade_status_no;
        }

        void setRank_comment_no(long rank_comment_no) {
            this.rank_comment_no = rank_comment_no;
        }

        long getRank_comment_no() {
            return rank_comment_no;
        }

        void setRank_comment_no_parent(long rank_comment_no_parent) {
            this.rank_comment_no_parent = rank_comment_no_parent;
        }

        long getRank_comment_no_parent() {
            return rank_comment_no_parent;
        }

        void setAction_info_stock_comment_no_parent(long action_info_stock_comment_no_parent) {
            this.action_info_stock_comment_no_parent = action_info_stock_comment_no_parent;
        }

        int getRank_comment_type() {
            return rank_comment_type;
        }

        void setRank_comment_type(int rank_comment_type) {
            this.rank_comment_type = rank_comment_type;
        }

        long getExchange_status_no() {
            return exchange_status_no;
        }

        void setExchange_status_no(long exchange_status_no) {
            this.exchange_status_no = exchange_status_no;
        }

        long getExchange_comment_no_parent() {
            return exchange_comment_no_parent;
        }

        void setExchange_comment_no_parent(int exchange_comment_no) {
            this.exchange_comment_no_parent = exchange_comment_no;
        }

        long getExchange_comment_no() {
            return exchange_comment_no;
        }

        void setExchange_comment_no(long exchange_comment_no) {
            this.exchange_comment_no = exchange_comment_no;
        }

        /**
         * Prints the display and stock-comment fields after the default Object string; the rank
         * and exchange fields are not included.
         */
        @Override
        public String toString() {
            return super.toString() +
                    "announceInfo : " + announceInfo + ", isCode : " + isCode + ", stringId : " + stringId + ", insertTimestamp : " + insertTimestamp + ", layoutId : " + layoutId
                    + ", action_info_type : " + action_info_type + ", action_info_country_code : " + action_info_country_code + ", action_info_stock_comment_no : " + action_info_stock_comment_no + ", action_info_real_stock_code_no : " + action_info_real_stock_code_no
                    + ", action_info_stock_comment_no_parent : " + action_info_stock_comment_no_parent;
        }
    }
}
