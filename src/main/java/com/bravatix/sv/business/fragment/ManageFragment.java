/*
 * Shows a vertical RecyclerView whose adapter starts with an empty list of JsonObject rows.
 * Scrolling to the end shows a bottom progress bar, hides it again three seconds later and resets
 * the scroll listener so it can fire again. The back key closes the whole hosting activity, and
 * becoming the visible page triggers checkAds.
 */
package com.bravatix.sv.business.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidbase.recyclerview.EndlessRecyclerOnScrollListener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;

import java.util.ArrayList;

public class ManageFragment extends AppbaseFragment {

    private ManageAdapter manageAdapter;
    private RecyclerView fm_rv_manage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is the inherited field that the load-more listener reads later, so this
        // inflation must happen before any scroll callback.
        rootView = inflater.inflate(R.layout.manage_fragment, null);

        manageAdapter = new ManageAdapter();
        fm_rv_manage = (RecyclerView) rootView.findViewById(R.id.fm_rv);
        // A LinearLayoutManager built with only a context lays items out vertically.
        fm_rv_manage.setLayoutManager(new LinearLayoutManager(appbaseActivity));
        fm_rv_manage.setAdapter(manageAdapter);
        fm_rv_manage.addOnScrollListener(loadMoreListener);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Requests page 0 once the host activity exists, after onCreateView has built the list.
        reqHistory(0);
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity instead of popping this fragment off a back stack.
        getActivity().finish();
    }

    private void reqHistory(int page) {
    }

    /**
     * Built as a field initializer, so it exists before onCreateView attaches it; the delayed
     * runnable refers back to this same field.
     */
    private EndlessRecyclerOnScrollListener loadMoreListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore(int current_page) {
            rootView.findViewById(R.id.mf_pb_bottom_loading).setVisibility(View.VISIBLE);
            // A no-argument Handler binds to the calling thread's Looper, here the UI thread that
            // delivers scroll callbacks, so the delayed view updates run on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rootView.findViewById(R.id.mf_pb_bottom_loading).setVisibility(View.GONE);
                    loadMoreListener.reset();
                }
            }, 3000);
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // checkAds runs only when the page becomes visible, not when it is hidden.
        if (isVisibleToUser) {
            checkAds();
        }
    }

    @Override
    protected void checkAds() {
    }

    private class ManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<JsonObject> jList;

        /**
         * Creates the list lazily so getItemCount can return 0 before any row has been added.
         */
        private ArrayList<JsonObject> getList() {
            if (jList == null) {
                jList = new ArrayList<>();
            }

            return jList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ManageViewHolder(LayoutInflater.from(appbaseActivity).inflate(R.layout.manage_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return getList().size();
        }

        /**
         * Null rows are dropped, so the list never holds a null entry.
         */
        private void addJObj(JsonObject data) {
            if (data == null) {
                return;
            }

            getList().add(data);
        }
    }

    static class ManageViewHolder extends RecyclerView.ViewHolder {

        ManageViewHolder(View itemView) {
            super(itemView);
        }

    }
}
