/*
 * Shows a stock search screen with two modes: while the header text field is empty it lists past
 * searches from SearchStockHistoryRealm, newest first, and once text is typed it lists
 * SearchStockRealm rows whose searchValue contains the lowercased text. The TextWatcher switches
 * between the modes on every edit, and the right header button clears the field back to history.
 * Tapping a row first records it in history through saveSearchedStock. What happens next depends
 * on the caller named in the launching intent: it either returns a result and finishes, or opens
 * StockFragment and finishes with RESULT_OK once that screen does. Both adapters hold unmanaged
 * copies of Realm objects, so they can read them after each Realm instance is closed.
 */
package com.bravatix.sv.business.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.log.LOG;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.business.fragment.StockFragment;
import com.bravatix.sv.business.invest.InvestDirectFragment;
import com.bravatix.sv.business.stockcomment.StockCommentFragment;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;

public class SearchStockFragment extends AppbaseFragment {

    public static final int REQUEST_CODE = 3121;
    /**
     * Intent extra key read in onCreate; its value is compared with the canonical class names of
     * InvestDirectFragment and StockCommentFragment to pick which row click listener both adapters
     * attach.
     */
    public static final String REQUEST_PARAM_CALLER = "REQUEST_PARAM_CALLER";
    public String thisFragmentCaller;

    private TextView sf_tv_search_current_desc;
    private RecyclerView sf_rv_current;

    private SearchLatestAdapter searchLatestAdapter;
    private SearchCurrentAdapter searchCurrentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the hosting activity's intent rather than fragment arguments, so the caller
        // must put it on the intent that starts the activity. A missing extra leaves it null,
        // which selects the default StockFragment path.
        thisFragmentCaller = getActivity().getIntent().getStringExtra(REQUEST_PARAM_CALLER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.search_stock_fragment, null);

        defineHeadEditText();

        initHeadEditTextValue(R.drawable.arrow_back_bk, R.string.STAB0054, 0);
        // The first listener handles the left back arrow; the second handles the right button,
        // which switches to history and empties the field.
        initHeadEditTextEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.hideKeyboard();
                getActivity().finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchLatest();
                // Emptying the text also fires afterTextChanged with length 0, which calls
                // showSearchLatest a second time.
                ahe_et_title.setText("");
            }
        });
        ahe_et_title.setMaxLines(1);
        ahe_et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reruns a query: non-empty text shows the delete icon and reruns the
                // contains search, and empty text returns to history, where showSearchLatest
                // removes the icon again.
                if (s.length() > 0) {
                    ahe_iv_right_btn.setBackgroundResource(R.drawable.delete);
                    showSearchCurrent();
                } else {
                    showSearchLatest();
                }
            }
        });

        sf_tv_search_current_desc = (TextView) rootView.findViewById(R.id.sf_tv_search_current_desc);

        sf_rv_current = (RecyclerView) rootView.findViewById(R.id.sf_rv_current);
        // The history list is only needed here to attach its adapter, while sf_rv_current is kept
        // as a field because setSearchResult toggles its visibility.
        RecyclerView sf_rv_latest = (RecyclerView) rootView.findViewById(R.id.sf_rv_latest);
        searchLatestAdapter = new SearchLatestAdapter();
        searchCurrentAdapter = new SearchCurrentAdapter();
        sf_rv_current.setLayoutManager(new LinearLayoutManager(appbaseActivity));
        sf_rv_latest.setLayoutManager(new LinearLayoutManager(appbaseActivity));
        sf_rv_latest.setAdapter(searchLatestAdapter);
        sf_rv_current.setAdapter(searchCurrentAdapter);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // History is loaded here, after onCreateView has inflated rootView and created the
        // adapters that showSearchLatest uses.
        showSearchLatest();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 32409 is the request code onClick_aStock uses to open StockFragment; a RESULT_OK from
        // that screen is passed up, so this search screen closes with RESULT_OK too.
        if (32409 == requestCode && Activity.RESULT_OK == resultCode) {

            appbaseActivity.setResult(Activity.RESULT_OK);
            appbaseActivity.finish();
        }
    }

    @Override
    protected void checkAds() {
    }

    @Override
    public void onBackPressed() {
        appbaseActivity.hideKeyboard();
        appbaseActivity.finish();
    }

    private void showSearchLatest() {

        rootView.findViewById(R.id.sf_ll_search_current_outer).setVisibility(View.GONE);
        rootView.findViewById(R.id.sf_fl_search_latest_outer).setVisibility(View.VISIBLE);
        // Resource 0 clears the background, removing the delete icon set while the field holds
        // text.
        ahe_iv_right_btn.setBackgroundResource(0);

        // The rows are read newest first and copied out of Realm, so the list stays usable after
        // the Realm closes and the name changes below stay in memory only, never written back.
        List<SearchStockHistoryRealm> realmValues = null;
        try (Realm realm = Realm.getDefaultInstance()) {
            realmValues = realm.where(SearchStockHistoryRealm.class).sort("searchedTime", Sort.DESCENDING).findAll();
            if (realmValues != null) {
                realmValues = realm.copyFromRealm(realmValues);
            }
        }
        if (realmValues != null) {
            // A second Realm looks up each entry's current SearchStockRealm by real_stock_code_no
            // and overwrites the copied stock_nm_trans, so history shows the stock table's name;
            // entries with no match keep their saved name.
            try (Realm realm = Realm.getDefaultInstance()) {
                for (SearchStockHistoryRealm history : realmValues) {
                    SearchStockRealm stockRealm = realm.where(SearchStockRealm.class).equalTo("real_stock_code_no", history.getReal_stock_code_no()).findFirst();
                    if (stockRealm != null) {
                        history.setStock_nm_trans(stockRealm.getStock_nm_trans());
                    }
                }
            }
        }

        searchLatestAdapter.setSearchHistory(realmValues);
        searchLatestAdapter.notifyDataSetChanged();
    }

    private void showSearchCurrent() {

        rootView.findViewById(R.id.sf_ll_search_current_outer).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sf_fl_search_latest_outer).setVisibility(View.GONE);

        // Lowercased before the contains query on searchValue; typing "App", for example, searches
        // for "app".
        String keyword = ahe_et_title.getText().toString().toLowerCase();

        try (Realm realm = Realm.getDefaultInstance()) {
            // The results are copied out of the Realm, so they stay readable after it closes
            // right after.
            searchCurrentAdapter.setSearchResult(realm.copyFromRealm(realm.where(SearchStockRealm.class).contains("searchValue", keyword).findAll()));
        }

        // Notified after setSearchResult so the list redraws with the new matches.
        searchCurrentAdapter.notifyDataSetChanged();
    }

    /**
     * Default row action: it records the stock in history, then opens StockFragment inside a
     * FragmentHolderActivity with the stock number, and request code 32409 links its result back
     * to onActivityResult.
     */
    public void onClick_aStock(int real_stock_code_no) {

        saveSearchedStock(real_stock_code_no);

        Intent intent = new Intent(appbaseActivity, FragmentHolderActivity.class)
                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, StockFragment.class.getCanonicalName())
                .putExtra("REQUEST_PARAM_REAL_STOCK_CODE_NO", real_stock_code_no);
        startActivityForResult(intent, 32409);
    }

    private void saveSearchedStock(final int real_stock_code_no) {

        // Looks up the stock by number and, if it is found, writes a history row copying its
        // fields plus the current time. An unknown number commits an empty transaction and records
        // nothing.
        try (Realm realm = Realm.getDefaultInstance()) {
            SearchStockRealm searchStockRealm = realm.where(SearchStockRealm.class).equalTo("real_stock_code_no", real_stock_code_no).findFirst();
            realm.beginTransaction();
            if (searchStockRealm != null) {
                SearchStockHistoryRealm searchStockHistoryRealm = new SearchStockHistoryRealm();
                searchStockHistoryRealm
                        .setSearchedTime(System.currentTimeMillis())
                        .setReal_stock_code_no(searchStockRealm.getReal_stock_code_no())
                        .setReal_stock_type(searchStockRealm.getReal_stock_type())
                        .setCountry_code(searchStockRealm.getCountry_code())
                        .setReal_stock_code(searchStockRealm.getReal_stock_code())
                        .setStock_nm_trans(searchStockRealm.getStock_nm_trans());

                // real_stock_code_no is the history primary key, so searching a stock again
                // replaces its earlier entry and refreshes searchedTime instead of adding a
                // duplicate.
                realm.insertOrUpdate(searchStockHistoryRealm);
            }
            realm.commitTransaction();
        }
    }

    /**
     * Binds history entries into the same search_stock_item rows the search results use.
     */
    private class SearchLatestAdapter extends RecyclerView.Adapter<SearchStockViewHolder> {

        private List<SearchStockHistoryRealm> searchHistory;
        /**
         * 33dp converted to pixels for the current screen density, used as top padding on the
         * first row only.
         */
        private final int firstPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, appbaseActivity.getResources().getDisplayMetrics());

        @Override
        public SearchStockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(appbaseActivity).inflate(R.layout.search_stock_item, null);
            return new SearchStockViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SearchStockViewHolder viewHolder, int position) {
            LOG.d("onBindViewHolder SearchLatestAdapter position : " + position);

            SearchStockHistoryRealm aSearchStock = null;
            // getAdapterPosition returns -1 when the holder has no current position; such binds
            // are skipped, as are failed lookups and null entries.
            if (searchHistory != null && -1 != viewHolder.getAdapterPosition()) {
                try {
                    aSearchStock = searchHistory.get(viewHolder.getAdapterPosition());
                } catch (Exception e) {
                    LOG.w(e);
                }
                if (aSearchStock == null) {
                    return;
                }
                // Padding is reset on the other rows because holders are reused; without the else,
                // a recycled first-row holder would keep its top gap further down.
                if (viewHolder.getAdapterPosition() == 0) {
                    viewHolder.ssi_ll.setPadding(0, firstPadding, 0, 0);
                } else {
                    viewHolder.ssi_ll.setPadding(0, 0, 0, 0);
                }
                // The tag carries the stock number to whichever listener is chosen below; each
                // listener reads it back as an int.
                viewHolder.ssi_ll.setTag(aSearchStock.getReal_stock_code_no());
                // Any caller other than the two named fragments, including null, gets this
                // adapter's own listener, which opens StockFragment.
                if (InvestDirectFragment.class.getCanonicalName().equals(thisFragmentCaller)) {
                    viewHolder.ssi_ll.setOnClickListener(onClickListener_whenCallFrom_investmentDirect);
                } else if (StockCommentFragment.class.getCanonicalName().equals(thisFragmentCaller)) {
                    viewHolder.ssi_ll.setOnClickListener(onClickListener_whenCallFrom_stockComment);
                } else {
                    viewHolder.ssi_ll.setOnClickListener(onClickListener);
                }

                String stock_nm_trans = aSearchStock.getStock_nm_trans();
                String real_stock_code = aSearchStock.getReal_stock_code();
                String country_code = aSearchStock.getCountry_code();

                // A null or empty saved name falls back to the current stock table entry; if that
                // is missing as well, the saved value is shown as it is.
                if (stock_nm_trans == null || stock_nm_trans.length() <= 0) {
                    try (Realm realm = Realm.getDefaultInstance()) {
                        SearchStockRealm stockRealm = realm.where(SearchStockRealm.class).equalTo("real_stock_code_no", aSearchStock.getReal_stock_code_no()).findFirst();
                        if (stockRealm != null) {
                            stock_nm_trans = stockRealm.getStock_nm_trans();
                        }
                    }
                }

                viewHolder.ssi_tv_stock_nm.setText(stock_nm_trans);
                viewHolder.ssi_tv_real_stock_code.setText(real_stock_code);
                viewHolder.ssi_tv_country_code.setText(appbaseActivity.getCountryName(country_code));
            }
        }

        @Override
        public int getItemCount() {
            if (searchHistory == null) {
                return 0;
            } else {
                // size is tried first; if it throws, the count comes from a fresh history query
                // sorted the same way as in showSearchLatest.
                try {
                    return searchHistory.size();
                } catch (Exception e) {
                    LOG.w(e);
                    return Realm.getDefaultInstance().where(SearchStockHistoryRealm.class).sort("searchedTime", Sort.DESCENDING).findAll().size();
                }
            }
        }

        void setSearchHistory(List<SearchStockHistoryRealm> searchHistory) {
            this.searchHistory = searchHistory;
        }

        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null && v.getTag() != null) {
                    int real_stock_code_no = (int) v.getTag();
                    onClick_aStock(real_stock_code_no);
                }
            }
        };

        /**
         * Called from onPause; it swaps the list for unmanaged copies made through a temporary
         * Realm. A failure is only logged and keeps the current list.
         */
        private void copyRealmResult() {
            if (searchHistory != null) {
                try (Realm realm = Realm.getDefaultInstance();) {
                    searchHistory = realm.copyFromRealm(searchHistory);
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
        }
    }

    /**
     * Binds the keyword matches that showSearchCurrent passes in.
     */
    private class SearchCurrentAdapter extends RecyclerView.Adapter<SearchStockViewHolder> {
        private List<SearchStockRealm> searchResult;

        void setSearchResult(List<SearchStockRealm> searchResult) {
            // A null or empty result shows the parent of the description text and hides the list;
            // the stored list is replaced only when there is at least one match.
            if (searchResult == null || searchResult.size() == 0) {
                ((ViewGroup) (sf_tv_search_current_desc.getParent())).setVisibility(View.VISIBLE);
                sf_rv_current.setVisibility(View.GONE);
            } else {
                ((ViewGroup) (sf_tv_search_current_desc.getParent())).setVisibility(View.GONE);
                sf_rv_current.setVisibility(View.VISIBLE);

                this.searchResult = searchResult;
            }
        }

        @Override
        public SearchStockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(appbaseActivity).inflate(R.layout.search_stock_item, null);
            return new SearchStockViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SearchStockViewHolder viewHolder, int position) {
            LOG.d("onBindViewHolder SearchCurrentAdapter position : " + position);

            SearchStockRealm aSearchStock = null;
            // Same position guard as the history adapter, though only IllegalStateException is
            // caught here.
            if (searchResult != null && -1 != viewHolder.getAdapterPosition()) {
                try {
                    aSearchStock = searchResult.get(viewHolder.getAdapterPosition());
                } catch (IllegalStateException e) {
                    LOG.w(e);
                }
                if (aSearchStock == null) {
                    return;
                }

                viewHolder.ssi_ll.setTag(aSearchStock.getReal_stock_code_no());

                if (InvestDirectFragment.class.getCanonicalName().equals(thisFragmentCaller)) {
                    viewHolder.ssi_ll.setOnClickListener(onClickListener_whenCallFrom_investmentDirect);
                } else if (StockCommentFragment.class.getCanonicalName().equals(thisFragmentCaller)) {
                    viewHolder.ssi_ll.setOnClickListener(onClickListener_whenCallFrom_stockComment);
                } else {
                    viewHolder.ssi_ll.setOnClickListener(onClickListener);
                }
                viewHolder.ssi_tv_stock_nm.setText("".concat(aSearchStock.getStock_nm_trans()));
                viewHolder.ssi_tv_real_stock_code.setText("".concat(aSearchStock.getReal_stock_code()));
                viewHolder.ssi_tv_country_code.setText(appbaseActivity.getCountryName(aSearchStock.getCountry_code()));
            }
        }

        @Override
        public int getItemCount() {
            if (searchResult == null) {
                return 0;
            }
            try {
                return searchResult.size();
            } catch (Exception e) {
                LOG.w(e);
                // On failure the count is recomputed by rerunning the query for the text currently
                // in the field.
                String keyword = ahe_et_title.getText().toString().toLowerCase();
                return Realm.getDefaultInstance().where(SearchStockRealm.class).contains("searchValue", keyword).findAll().size();
            }
        }

        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null && v.getTag() != null) {
                    int real_stock_code_no = (int) v.getTag();
                    onClick_aStock(real_stock_code_no);
                }
            }
        };

        /**
         * Same role as the history adapter's copyRealmResult, also run from onPause.
         */
        private void copyRealmResult() {
            if (searchResult != null) {
                try {
                    searchResult = Realm.getDefaultInstance().copyFromRealm(searchResult);
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
        }
    }

    /**
     * Holds the four views of search_stock_item so that each bind skips repeated findViewById
     * calls.
     */
    static class SearchStockViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ssi_ll;
        TextView ssi_tv_stock_nm;
        TextView ssi_tv_real_stock_code;
        TextView ssi_tv_country_code;

        SearchStockViewHolder(View itemView) {
            super(itemView);

            ssi_ll = (LinearLayout) itemView.findViewById(R.id.ssi_ll);
            ssi_tv_stock_nm = (TextView) itemView.findViewById(R.id.ssi_tv_stock_nm);
            ssi_tv_real_stock_code = (TextView) itemView.findViewById(R.id.ssi_tv_real_stock_code);
            ssi_tv_country_code = (TextView) itemView.findViewById(R.id.ssi_tv_country_code);
        }
    }

    /**
     * Before the fragment pauses, both adapters replace their lists with copies.
     */
    @Override
    public void onPause() {
        super.onPause();
        searchCurrentAdapter.copyRealmResult();
        searchLatestAdapter.copyRealmResult();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Used when this screen is opened from InvestDirectFragment: it records history, stores the
     * stock in SP as the last invested one and closes with RESULT_OK. The result carries no intent
     * data, so the stock number is passed back only through SP.
     */
    private View.OnClickListener onClickListener_whenCallFrom_investmentDirect = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null && v.getTag() != null) {
                int real_stock_code_no = (int) v.getTag();

                saveSearchedStock(real_stock_code_no);
                SP.instance.setLastInvested_stockCodeNo(appbaseActivity, real_stock_code_no);
                appbaseActivity.setResult(Activity.RESULT_OK);
                appbaseActivity.hideKeyboard();
                appbaseActivity.finish();
            }
        }
    };

    /**
     * Used when this screen is opened from StockCommentFragment: it records history and returns
     * the chosen number in the result intent under "stockCodeNo".
     */
    private View.OnClickListener onClickListener_whenCallFrom_stockComment = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null && v.getTag() != null) {
                int real_stock_code_no = (int) v.getTag();

                saveSearchedStock(real_stock_code_no);
                appbaseActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("stockCodeNo", real_stock_code_no));
                appbaseActivity.hideKeyboard();
                appbaseActivity.finish();
            }
        }
    };

    /**
     * checkAds runs each time the fragment becomes visible; in this class it is overridden to do
     * nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            checkAds();
        }
    }
}
