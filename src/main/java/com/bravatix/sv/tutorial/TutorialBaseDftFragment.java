/*
 * Shows one tutorial category as a vertical list of video cards, and opens a video player screen
 * when a card is tapped. The parent pager first assigns the category with setCategory, then pushes
 * the full video list through setVideoList. setVideoList keeps only the entries whose category
 * name matches and then attaches or refreshes the adapter. The adapter binds each card's
 * thumbnail, localized title, description and duration from that filtered list. The click handler
 * passes the tapped entry, its position and the whole filtered list to the player.
 */
package com.bravatix.sv.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TutorialBaseDftFragment extends AppbaseFragment {
    @Override
    protected void checkAds() {

    }

    @Override
    public void permissionResult_false(int reqCode) {

    }

    @Override
    public void permissionResult_true(int reqCode) {

    }

    /**
     * Public so the parent can test whether this page's view exists yet; stays null until
     * onCreateView runs.
     */
    public RecyclerView recyclerView;
    private TutorialBaseFragment.CategoryDT category;

    /**
     * Filtered copy of the videos for this category; null until the first non-empty setVideoList
     * call, and filled only while it is still empty.
     */
    private ArrayList<TutorialVideoDT> tutorialVideoList;
    private TutorialVideoListAdapter tutorialVideoListAdapter;

    public class TutorialVideoListAdapter extends RecyclerView.Adapter<ItemHolder> {
        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tutorial_base_item, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            final int adapterPosition = holder.getAdapterPosition();
            // A holder that is no longer tied to the adapter reports -1, which is not a valid list
            // index.
            if (-1 == adapterPosition) return;

            final TutorialVideoDT dt = tutorialVideoList.get(adapterPosition);
            if (null == dt) return;

            Glide.with(appbaseActivity).load(dt.getThumb_img()).into(holder.tbi_iv_thumbnail);
            // The title field holds a string resource name, not display text; getIdentifier turns
            // it into an id in this package, or 0 when no such resource exists.
            SRMapper.instance.set(holder.tbi_ast_title, getResources().getIdentifier(dt.getTitle(), "string", appbaseActivity.getPackageName()));
            SRMapper.instance.set(holder.tbi_ast_desc, getResources().getIdentifier(dt.getDescript(), "string", appbaseActivity.getPackageName()));
            holder.tbi_ast_duration.setText(dt.getDuration());

            holder.tbi_ll.setTag(dt);
            holder.tbi_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == v || null == v.getTag()) return;

                    // The tapped item comes from the view tag set above, while adapterPosition is
                    // the value captured when this row was bound.
                    Intent intent = new Intent(appbaseActivity, TutorialVideoViewActivity.class).putExtra("target", (TutorialVideoDT) v.getTag()).putExtra("position", adapterPosition);
                    for (int idx = 0; idx < tutorialVideoList.size(); idx++) {
                        // Each entry goes in its own extra keyed by the canonical class name plus
                        // its index, so the keys run from
                        // com.bravatix.sv.tutorial.TutorialVideoDT0 up to the list size minus one.
                        intent.putExtra(TutorialVideoDT.class.getCanonicalName() + idx, (Serializable) tutorialVideoList.get(idx));
                    }

                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            if (null == tutorialVideoList) return 0;
            return tutorialVideoList.size();
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        LinearLayout tbi_ll;
        ImageView tbi_iv_thumbnail;
        AutoSetText tbi_ast_duration;
        AutoSetText tbi_ast_title;
        AutoSetText tbi_ast_desc;

        ItemHolder(View v) {
            super(v);
            tbi_ll = v.findViewById(R.id.tbi_ll);
            tbi_iv_thumbnail = v.findViewById(R.id.tbi_iv_thumbnail);
            tbi_ast_duration = v.findViewById(R.id.tbi_ast_duration);
            tbi_ast_title = v.findViewById(R.id.tbi_ast_title);
            tbi_ast_desc = v.findViewById(R.id.tbi_ast_desc);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tutorial_base_dft_fargment, null);
        recyclerView = rootView.findViewById(R.id.tbdf_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(appbaseActivity));

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Back on this page closes the whole host activity, not just the page.
        getActivity().finish();
    }

    public void setCategory(TutorialBaseFragment.CategoryDT category) {
        this.category = category;
    }

    public void setVideoList(List<TutorialVideoDT> videoList) {
        // A null or empty input changes nothing, so the current list and adapter stay as they are.
        if (null == videoList || videoList.size() <= 0) return;
        // Filtering happens only while the list is empty, so repeated calls from the pager add no
        // duplicates; with no category set, nothing is added.
        if (null == tutorialVideoList || tutorialVideoList.size() <= 0) {
            if (null == tutorialVideoList) {
                tutorialVideoList = new ArrayList<>();
            }

            for (TutorialVideoDT dt : videoList) {
                if (null != category && category.NAME.equals(dt.getCategory_nm())) {
                    tutorialVideoList.add(dt);
                }
            }
        }

        // Skips the adapter work when the view does not exist yet or rows are already showing; the
        // parent retries later in the first case.
        if (null == recyclerView || 0 < recyclerView.getChildCount()) return;

        // The adapter is created once per view and reused on later calls.
        if (null == recyclerView.getAdapter()) {
            tutorialVideoListAdapter = new TutorialVideoListAdapter();
            recyclerView.setAdapter(tutorialVideoListAdapter);
        }

        tutorialVideoListAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkAds();
        }
    }
}
