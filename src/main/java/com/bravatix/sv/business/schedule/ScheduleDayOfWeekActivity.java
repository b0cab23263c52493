/*
 * Lets the user toggle which of the seven weekdays an alarm repeats on, and returns the updated
 * list to the caller. The incoming parcelable list must be in order, with Sunday at index 0
 * through Saturday at index 6. Each weekday cell is a FrameLayout: its Boolean tag holds the on
 * state, and its first child is shown while the day is on. onCreate writes the first tags and the
 * labels, taps flip the tags, and the complete button copies them back into the same list before
 * returning it.
 */
package com.bravatix.sv.business.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;

import java.util.ArrayList;

public class ScheduleDayOfWeekActivity extends AppbaseActivity {
    /**
     * Replaced in onCreate by the list from the intent, which must hold at least seven entries or
     * the get(i) calls throw.
     */
    private ArrayList<DayOfWeekDT> dayOfWeekDTArrayList = new ArrayList<DayOfWeekDT>();
    /**
     * All seven cells share this one listener, and the clicked view tells which day changed.
     */
    private View.OnClickListener onClick_repeat_dayOfWeek = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onClick_repeat_dayOfWeek(view);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.schedule_dayofweek_activity);
        defineHead();
        setHeadTitle(R.string.STAB0105);
        setHeadRightText(R.string.STAB0081);
        setHeadLeftImage(R.drawable.arrow_back_bk);

        setHeadLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setHeadRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClick_complete();
            }
        });

        findViewById(R.id.add_home_alarm_day_of_week_sun).setOnClickListener(onClick_repeat_dayOfWeek);
        findViewById(R.id.add_home_alarm_day_of_week_mon).setOnClickListener(onClick_repeat_dayOfWeek);
        findViewById(R.id.add_home_alarm_day_of_week_tue).setOnClickListener(onClick_repeat_dayOfWeek);
        findViewById(R.id.add_home_alarm_day_of_week_wed).setOnClickListener(onClick_repeat_dayOfWeek);
        findViewById(R.id.add_home_alarm_day_of_week_thu).setOnClickListener(onClick_repeat_dayOfWeek);
        findViewById(R.id.add_home_alarm_day_of_week_fri).setOnClickListener(onClick_repeat_dayOfWeek);
        findViewById(R.id.add_home_alarm_day_of_week_sat).setOnClickListener(onClick_repeat_dayOfWeek);

        // The list is used by index, so each position i is tied to the fixed cell chosen in the
        // switch below.
        dayOfWeekDTArrayList = getIntent().getParcelableArrayListExtra(DayOfWeekDT.class.getCanonicalName());

        // Besides showing each day's saved state and localized name, this loop gives every cell
        // its first Boolean tag. The click handler and onClick_complete both unbox that tag, so a
        // cell without one would fail there.
        for (int i = 0; i < 7; i++) {
            switch (i) {
                case 0:
                    // Index 0 is paired with the Sunday cell and label; the other cases follow the
                    // same pattern up to Saturday at index 6.
                    repeat_dayOfWeek((FrameLayout) findViewById(R.id.add_home_alarm_day_of_week_sun), dayOfWeekDTArrayList.get(i).getIsSelected());
                    ((TextView) findViewById(R.id.tv_add_home_alarm_day_of_week_sun)).setText(dayOfWeekDTArrayList.get(i).getLocalizeDayOfWeekFull());
                    break;
                case 1:
                    repeat_dayOfWeek((FrameLayout) findViewById(R.id.add_home_alarm_day_of_week_mon), dayOfWeekDTArrayList.get(i).getIsSelected());
                    ((TextView) findViewById(R.id.tv_add_home_alarm_day_of_week_mon)).setText(dayOfWeekDTArrayList.get(i).getLocalizeDayOfWeekFull());
                    break;
                case 2:
                    repeat_dayOfWeek((FrameLayout) findViewById(R.id.add_home_alarm_day_of_week_tue), dayOfWeekDTArrayList.get(i).getIsSelected());
                    ((TextView) findViewById(R.id.tv_add_home_alarm_day_of_week_tue)).setText(dayOfWeekDTArrayList.get(i).getLocalizeDayOfWeekFull());
                    break;
                case 3:
                    repeat_dayOfWeek((FrameLayout) findViewById(R.id.add_home_alarm_day_of_week_wed), dayOfWeekDTArrayList.get(i).getIsSelected());
                    ((TextView) findViewById(R.id.tv_add_home_alarm_day_of_week_wed)).setText(dayOfWeekDTArrayList.get(i).getLocalizeDayOfWeekFull());
                    break;
                case 4:
                    repeat_dayOfWeek((FrameLayout) findViewById(R.id.add_home_alarm_day_of_week_thu), dayOfWeekDTArrayList.get(i).getIsSelected());
                    ((TextView) findViewById(R.id.tv_add_home_alarm_day_of_week_thu)).setText(dayOfWeekDTArrayList.get(i).getLocalizeDayOfWeekFull());
                    break;
                case 5:
                    repeat_dayOfWeek((FrameLayout) findViewById(R.id.add_home_alarm_day_of_week_fri), dayOfWeekDTArrayList.get(i).getIsSelected());
                    ((TextView) findViewById(R.id.tv_add_home_alarm_day_of_week_fri)).setText(dayOfWeekDTArrayList.get(i).getLocalizeDayOfWeekFull());
                    break;
                case 6:
                    repeat_dayOfWeek((FrameLayout) findViewById(R.id.add_home_alarm_day_of_week_sat), dayOfWeekDTArrayList.get(i).getIsSelected());
                    ((TextView) findViewById(R.id.tv_add_home_alarm_day_of_week_sat)).setText(dayOfWeekDTArrayList.get(i).getLocalizeDayOfWeekFull());
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClick_repeat_dayOfWeek(View v) {
        // Inverts the cell's stored state: for example, a cell tagged true becomes false and hides
        // its mark.
        repeat_dayOfWeek((FrameLayout) v, !(boolean) v.getTag());
    }

    /**
     * The tag is the state that onClick_complete reads; the first child's visibility only mirrors
     * it, VISIBLE for on and GONE for off.
     */
    public void repeat_dayOfWeek(FrameLayout fl, boolean isOn) {
        if (isOn) {
            fl.setTag(true);
            fl.getChildAt(0).setVisibility(View.VISIBLE);
        } else {
            fl.setTag(false);
            fl.getChildAt(0).setVisibility(View.GONE);
        }
    }

    private void onClick_complete() {
        Intent intent = new Intent();
        // Each cell's tag is written into the matching list entry, so the returned list keeps the
        // incoming objects and their other fields.
        dayOfWeekDTArrayList.get(0).setIsSelected((boolean) findViewById(R.id.add_home_alarm_day_of_week_sun).getTag());
        dayOfWeekDTArrayList.get(1).setIsSelected((boolean) findViewById(R.id.add_home_alarm_day_of_week_mon).getTag());
        dayOfWeekDTArrayList.get(2).setIsSelected((boolean) findViewById(R.id.add_home_alarm_day_of_week_tue).getTag());
        dayOfWeekDTArrayList.get(3).setIsSelected((boolean) findViewById(R.id.add_home_alarm_day_of_week_wed).getTag());
        dayOfWeekDTArrayList.get(4).setIsSelected((boolean) findViewById(R.id.add_home_alarm_day_of_week_thu).getTag());
        dayOfWeekDTArrayList.get(5).setIsSelected((boolean) findViewById(R.id.add_home_alarm_day_of_week_fri).getTag());
        dayOfWeekDTArrayList.get(6).setIsSelected((boolean) findViewById(R.id.add_home_alarm_day_of_week_sat).getTag());
        // The list goes back under the same key it arrived with.
        intent.putParcelableArrayListExtra(DayOfWeekDT.class.getCanonicalName(), dayOfWeekDTArrayList);
        // Only this path sets a result; the back arrow finishes without one, which the caller
        // receives as cancelled.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void permissionResult_true(int requestCode) {

    }

    @Override
    public void permissionResult_false(int requestCode) {

    }
}
