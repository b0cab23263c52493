/*
 * Shows a list of ScheduleRealm records as cards in a RecyclerView, each with its time, vibration
 * and sound icons and its description. onBindViewHolder formats the time through one reused
 * Calendar, sets edge padding, and shows placeholder text when the time or description is unset.
 * Clicks on a card or its two icons go through one shared listener, which finds the current
 * position and passes the record to the AnAlarmOnClickListener given to the constructor. Tapping
 * the more link of a shortened description only sets the record's fullDesc flag, which later binds
 * read.
 */
package com.bravatix.sv.business.schedule;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.localize.LocalizeTime;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.EllipsisTextView;
import com.bravatix.sv.appcommon.common.CnCnUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class ScheduleFragmentListAdapter extends RecyclerView.Adapter<ScheduleFragmentListAdapter.AnAlarmViewHolder> {
    private List<ScheduleRealm> items;
    /**
     * One Calendar is reused by every bind instead of creating one per row; its milliseconds are
     * cleared once in the constructor.
     */
    private Calendar selectedCalendar;
    private AnAlarmOnClickListener anAlarmOnClickListener;
    private String locale;

    ScheduleFragmentListAdapter(List<ScheduleRealm> items, AnAlarmOnClickListener anAlarmOnClickListener, String languageCode) {
        this.selectedCalendar = GregorianCalendar.getInstance(Locale.getDefault());
        this.items = items;
        this.anAlarmOnClickListener = anAlarmOnClickListener;
        this.locale = CnCnUtil.forInside(languageCode);
        this.selectedCalendar.clear(Calendar.MILLISECOND);
    }

    @Override
    public AnAlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnAlarmViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.schedule_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final AnAlarmViewHolder holder, int position) {
        // A negative adapter position means the holder is no longer tied to an item, so nothing is
        // bound.
        if (holder.getAdapterPosition() < 0) return;

        DisplayMetrics metrics = holder.itemView.getContext().getResources().getDisplayMetrics();
        // Dp values are converted to pixels for the screen density; at density 2.0, 12 dp becomes
        // 24 px.
        int bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, metrics);
        int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, metrics);
        int cardMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics);
        int lateral = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);

        // The first card gets 1 dp top padding and the last gets 48 dp (12 dp times 4) bottom
        // padding; with a single item the first branch wins, so that item gets no bottom padding.
        if (holder.getAdapterPosition() == 0) {
            holder.itemView.setPadding(lateral, lateral, lateral, 0);
        } else if (items.size() - 1 == holder.getAdapterPosition()) {
            holder.itemView.setPadding(lateral, 0, lateral, bottomMargin * 4);
        } else {
            holder.itemView.setPadding(lateral, 0, lateral, 0);
        }

        ScheduleRealm anAlarm = items.get(holder.getAdapterPosition());

        // With no time set, the row shows the STAB0086 string, and the next two blocks show both
        // icons off whatever the vibe and sound flags say.
        if (!anAlarm.isTime()) { // 설정하지 않았음.
            holder.alarmTime.setText(" ");
            holder.alarmTime.setText(SRMapper.instance.getStringValue(holder.itemView.getContext(), R.string.STAB0086, holder.itemView.getContext().getString(R.string.STAB0086)));
        } else {
            // The stored value is split into its parts; the month is lowered by one because
            // Calendar months start at zero, so a stored month 3 becomes index 2, March.
            this.selectedCalendar.set(ScheduleUtil.getYear(anAlarm.getYmdhm()), ScheduleUtil.getMonth(anAlarm.getYmdhm()) - 1, ScheduleUtil.getDay(anAlarm.getYmdhm()), ScheduleUtil.getHour(anAlarm.getYmdhm()), ScheduleUtil.getMinute(anAlarm.getYmdhm()));
            holder.alarmTime.setText(LocalizeTime.getDateByTimeInMillis(LocalizeTime.DATE_FORMAT_TYPE.HOUR_MINUTE, locale, this.selectedCalendar.getTimeInMillis()));
        }

        if (!anAlarm.isTime()) { // 설정하지 않았음.
            holder.alarmVibration.setImageResource(R.drawable.home_alarm_vibration_icon_off);
        } else {
            if (anAlarm.isVibe()) {
                holder.alarmVibration.setImageResource(R.drawable.home_alarm_vibration_icon_on);
            } else {
                holder.alarmVibration.setImageResource(R.drawable.home_alarm_vibration_icon_off);
            }
        }

        if (!anAlarm.isTime()) { // 설정하지 않았음.
            holder.alarmSound.setImageResource(R.drawable.home_alarm_sound_icon_off);
        } else {
            if (anAlarm.isSound()) {
                holder.alarmSound.setImageResource(R.drawable.home_alarm_sound_icon_on);
            } else {
                holder.alarmSound.setImageResource(R.drawable.home_alarm_sound_icon_off);
            }
        }

        // A null or empty description shows the STAB0079 string in full.
        if (anAlarm.getDesc() == null || "".equals(anAlarm.getDesc())) {
            holder.si_etv_content.setFullText(SRMapper.instance.getStringValue(holder.itemView.getContext(), R.string.STAB0079, holder.itemView.getContext().getString(R.string.STAB0079)), true);
        } else {
            if (anAlarm.isFullDesc()) {
                holder.si_etv_content.setFullText(anAlarm.getDesc(), true);
            } else {
                // The tag lets onClick_moreViewDft find the record whose description was expanded.
                holder.si_etv_content.setTag(anAlarm);
                holder.si_etv_content.setFullText(anAlarm.getDesc(), anAlarm.isFullDesc());
                // Only a shortened description gets the more handler.
                holder.si_etv_content.setOnClick_customMoreText(onClick_moreViewDft);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface AnAlarmOnClickListener {
        void onClick_cardview(int position, ScheduleRealm anAlarmRealm);

        void onClick_sound(int position, ScheduleRealm anAlarmRealm);

        void onClick_vibration(int position, ScheduleRealm anAlarmRealm);
    }

    /**
     * The itemView field hides the base field and is typed LinearLayout, so the layout's root must
     * be a LinearLayout or the cast fails.
     */
    class AnAlarmViewHolder extends RecyclerView.ViewHolder {
        CardView alarmCardView;
        TextView alarmTime;
        ImageView alarmVibration;
        ImageView alarmSound;
        EllipsisTextView si_etv_content;
        LinearLayout itemView;

        AnAlarmViewHolder(View itemView) {
            super(itemView);
            this.itemView = (LinearLayout) itemView;
            alarmCardView = itemView.findViewById(R.id.home_alarm_cardview);
            alarmTime = itemView.findViewById(R.id.home_alarm_time);
            alarmVibration = itemView.findViewById(R.id.home_alarm_vibration);
            alarmSound = itemView.findViewById(R.id.home_alarm_sound);
            si_etv_content = itemView.findViewById(R.id.si_etv_content);
            // All three clickable views share one listener, which tells them apart by id.
            alarmCardView.setOnClickListener(itemOnClickListener);
            alarmVibration.setOnClickListener(itemOnClickListener);
            alarmSound.setOnClickListener(itemOnClickListener);
        }

    }

    private View.OnClickListener itemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The holder is looked up from the clicked view at click time, so the position used is
            // current even after items move.
            RecyclerView.ViewHolder holder = RecyclerViewAdapterUtils.getViewHolder(v);
            if (holder == null) return;
            final int position = holder.getAdapterPosition();

            // A click that arrives while the item has no position, such as during removal, is
            // dropped.
            if (position == RecyclerView.NO_POSITION) return;
            switch (v.getId()) {
                case R.id.home_alarm_cardview:
                    anAlarmOnClickListener.onClick_cardview(position, items.get(position));
                    break;
                case R.id.home_alarm_vibration:
                    anAlarmOnClickListener.onClick_vibration(position, items.get(position));
                    break;
                case R.id.home_alarm_sound:
                    anAlarmOnClickListener.onClick_sound(position, items.get(position));
                    break;
            }
        }
    };

    private View.OnClickListener onClick_moreViewDft = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Marks the record as fully shown, so the next bind of this row passes the whole text
            // with true and sets no more handler.
            if (v != null && v.getTag() != null && v.getTag() instanceof ScheduleRealm) {
                ((ScheduleRealm) v.getTag()).setFullDesc(true);
            }
        }
    };
}
