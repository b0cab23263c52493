/*
 * Shows a month calendar grid that marks the days with schedules from an encrypted Realm file,
 * lists the selected day's schedules, and backs up or restores them through Amazon S3.
 * onCreateView wires the views and calls onClick_today, which runs the main refresh path:
 * changeCalendar redraws the header and grid, then refreshMonthRealm rebuilds hasScheduleArrayList
 * with one entry per grid cell and, for a positive day, refreshDayRealm loads that day's list.
 * currentYear/currentMonth (the shown month), the selected* fields and hasScheduleArrayList are
 * shared by the arrows, the cell click listener, the grid adapter and the day query. A backup
 * writes an encrypted JSON file, queues an upload request in the default Realm and starts the
 * upload service, with results arriving in fileUploadBR. A restore starts the download service,
 * and fileDownloadBR hands the file to jsonToRealm, which replaces every stored schedule.
 */
package com.bravatix.sv.business.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.constant.OVERLAY;
import androidbase.crypt.CryptLib;
import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException;
import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.amazon.s3.AmaonS3FileDownlaodDT;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileDownloadBroadcastReceiver;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileDownloadService;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileListService;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileRealm;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileUploadBroadcastReceiver;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileUploadService;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.stringresource.SRMapper;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleFragment  extends AppbaseFragment implements ScheduleFragmentListAdapter.AnAlarmOnClickListener {
    /**
     * Scratch calendar that setCalendar moves to day 1 of a month to read month metrics and then
     * clears, so its fields are reset after every setCalendar call.
     */
    private Calendar calendar;
    /**
     * Zero-based column of the 1st of the month, counting Sunday as 0: a month whose 1st falls on
     * a Wednesday gives DAY_OF_WEEK 4, minus 1, which is 3.
     */
    private int firstDayOfMonth;
    /**
     * Number of week rows the month spans, taken from WEEK_OF_MONTH and so dependent on the
     * default locale's first day of the week.
     */
    private int numOfWeeksOfMonth;
    private int numOfDaysOfMonth;
    private int numOfDaysOfLastMonth;

    // 달력 관련
    private TextView yearText;
    private TextView monthText;
    private TextView yearMonthText;
    private RecyclerView rvCalendar;
    private LinearLayout calendarOuter;
    private LinearLayout calendarDragger;
    /**
     * month and year hold the month of creation time and feed only the weekday header labels; like
     * every month field here they use the zero-based Calendar.MONTH scale, so January is 0.
     */
    private int month;
    private int year;
    /**
     * The month whose grid is on screen. The arrows, the cell click listener and onActivityResult
     * move it, and the grid adapter compares cell months against it.
     */
    private int currentMonth;
    private int currentYear;
    /**
     * The highlighted date. It is passed to ScheduleCreateActivity for new schedules, with
     * selectedMonth still zero-based.
     */
    private int selectedMonth;
    private int selectedDay;
    private int selectedYear;
    /**
     * One entry per visible grid cell, in grid order, which can include trailing and leading days
     * of the neighbouring months. refreshMonthRealm clears and refills it, and refreshDayRealm
     * reads the per-day ranges stored in it.
     */
    private ArrayList<HasScheduleDT> hasScheduleArrayList = new ArrayList<>();

    // 추가버튼
    private AddFloatingActionButton fab_default;

    // 추가 이벤트 Request REQUEST_CODE
    public enum REQUEST_CODE {
        /**
         * Passed as the startActivityForResult request code and matched in onActivityResult. The
         * constant's name() is also sent as an extra so the started activity can tell add from
         * edit.
         */
        ALARM_ADD        (3654),
        ALARM_EDIT       (9874)
        ;
        private final int value;
        REQUEST_CODE(final int newValue) {
            value = newValue;
        }
        public int getValue() { return value; }
    }

    // 일별 스케줄 List
    private RecyclerView rvAlarmList;
    /**
     * Detached copies of the selected day's schedules, which the list adapter holds and the
     * vibration and sound toggles write back.
     */
    private List<ScheduleRealm> scheduleDayRealmList;
    private ScheduleFragmentListAdapter alarmListAdapter;

    /**
     * Realm 관련 - 객체
     */
    private RealmConfiguration realmConfiguration;
    /**
     * Sort used for the day list. isTime is descending, so timed entries come before untimed ones.
     * Hour, minute and desc are ascending, so a timed 07:30 entry lists before a timed 09:00
     * entry, and both list before any untimed entry.
     */
    private final String[] scheduleRealmSortfieldNames = new String[] {"isTime", "hour", "minute", "desc"};
    private final Sort[] scheduleRealmSortOrders = new Sort[] {Sort.DESCENDING, Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 현재 날짜 얻기
        calendar = GregorianCalendar.getInstance(Locale.getDefault());
        // Both the shown month and the month/year fields start at the current date.
        currentYear = year = calendar.get(Calendar.YEAR);
        currentMonth = month = calendar.get(Calendar.MONTH);

        // 달력 초기화
        setCalendar(year, month);

        // Every Realm opened for schedules in this class uses this configuration with the
        // activity's encryption key, and each opened instance is closed in a finally block.
        realmConfiguration = new RealmConfiguration.Builder()
                .name("schedule.realm")
                .encryptionKey(appbaseActivity.getEncryptKey())
                .build();

        // 최초 실행이면, 스케줄 백업이 있는지 확인한다.
        if ( SP.instance.getSchedule_firstLogin(appbaseActivity)) {
            // The flag is cleared before the backup probe runs, so the restore prompt is offered
            // at most once, whether or not the listing succeeds.
            SP.instance.setSchedule_firstLogin(appbaseActivity, false);

            showLoading(rootView);
            // Lists the backup objects for this member. The Handler is built on the thread running
            // onCreate, so handleMessage runs there, and msg.what carries the HTTP status. Only
            // HTTP_OK leads to the restore question; any other status just hides the loading view.
            AmazonS3FileListService.getList(appbaseActivity, appbaseActivity.getSignedMember().getAwsCognitoIdToken(), "file.bucket.example", "alarm", new Handler(){
                @Override
                public void handleMessage (Message msg){
                    super.handleMessage(msg);
                    hideLoading(rootView);
                    if (HttpURLConnection.HTTP_OK == msg.what){
                        // 스케줄 백업이 있다. 복원 의사를 물어보자.
                        appbaseActivity.showOverlay(rootView, OVERLAY.NO_800305, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // First button: the user declines the restore, so only the overlay
                                // closes.
                                appbaseActivity.hideOverlayButtonTwo(rootView);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Second button: the user accepts, and the overlay closes before
                                // the restore starts so the re-sign-in flow can show its own UI.
                                appbaseActivity.hideOverlayButtonTwo(rootView);

                                // 스케줄 복원 시작
                                scheduleRollback();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.schedule_fragment, null);
        // Stored for the overlays, loading views and snackbars that the later callbacks show.
        rootView = v;

        // 상단 정보 초기화
        defineHeadRightImage();

        initHeadRightImageValue(R.drawable.arrow_back_bk, R.string.STAA0142, 0);

        //상단 오른쪽 이미지뷰에 대한 속성 설정(UI 및 이벤트 처리
        ahri_iv_right_btn.setImageResource(R.drawable.backup_icon_schedule_alarm);

        // Converts 4 dp and 16 dp to pixels for the right header button's width and height. At a
        // display density of 2.0 these come out to 8 and 32 px.
        int intPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, getResources().getDisplayMetrics());
        int intPadTopBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics());

        //이미지뷰와 관련된 레이아웃 설정
        LinearLayout.LayoutParams lparamsHRI =
                new LinearLayout.LayoutParams(intPixels, intPadTopBottom);
        //이미지뷰 백그라운드(배경) 이미지, 이미지뷰 소스(그림) 이미지, 이미지뷰 레이아웃 속성을 삭제하고 다시 적용해야 한다. (중복 호출 대비)
        ahri_iv_right_btn.setBackgroundResource(0);
        ahri_iv_right_btn.setImageResource(0);
        ahri_iv_right_btn.setLayoutParams(lparamsHRI);
        ahri_iv_right_btn.setImageResource(R.drawable.backup_icon_schedule_alarm);

        // The first listener (back image) finishes the hosting activity. The second listener
        // (right image) opens the backup/restore choice.
        initHeadRightImageEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appbaseActivity.finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 백업 / 복원 선택 다이얼로그
                appbaseActivity.showOverlayVerticalButtonTwo(rootView, R.string.STAB0502, R.string.STAB0503 ,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // First vertical button: backup.
                        appbaseActivity.hideOverlayButtonTwo(rootView);

                        // 스케줄 백업 시작
                        snackbar(R.string.STAB0498, LocalizeDateTime.get(LocalizeDateTime.TYPE.YMDHM, System.currentTimeMillis()));
                        // The snackbar above shows the backup message with the current time before
                        // the upload has run. uploadSuccess shows the same message again when the
                        // upload completes.
                        scheduleBackup();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Second vertical button: restore, which goes through the re-sign-in
                        // wrapper in scheduleRollback.
                        appbaseActivity.hideOverlayButtonTwo(rootView);

                        // 스케줄 복원 시작
                        scheduleRollback();
                    }
                });
            }
        });

        // 달력 참조
        v.findViewById(R.id.home_alarm_today)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClick_alarmToday();
                    }
                });
        // 달력 참조
        yearText = v.findViewById(R.id.home_alarm_year);
        monthText = v.findViewById(R.id.home_alarm_month);
        yearMonthText = v.findViewById(R.id.home_alarm_year_month);

        // These header texts are set again by setCalendarHead when onClick_today runs at the end
        // of this method.
        yearText.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YEAR, calendar.getTimeInMillis()));
        monthText.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.MONTH, calendar.getTimeInMillis()));
        yearMonthText.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YM, calendar.getTimeInMillis()));

        fab_default = v.findViewById(R.id.fab_default);
        fab_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the editor in add mode for the highlighted date. The result comes back to
                // onActivityResult with the ALARM_ADD code.
                startActivityForResult(
                        new Intent(appbaseActivity, ScheduleCreateActivity.class)
                            .putExtra(REQUEST_CODE.class.getCanonicalName(), REQUEST_CODE.ALARM_ADD.name())
                                .putExtra("REQUEST_PARAM_YEAR", selectedYear)
                                .putExtra("REQUEST_PARAM_MONTH", selectedMonth)
                                .putExtra("REQUEST_PARAM_DAY", selectedDay)
                                .addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        ,
                        REQUEST_CODE.ALARM_ADD.getValue()
                );
            }
        });

        v.findViewById(R.id.home_alarm_left_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Steps back one month, wrapping from January (0) of year Y to December (11) of
                // Y-1. Passing day 0 to refreshMonthRealm refreshes only the month markers. The
                // selected date and the day list stay as they were.
                if(currentMonth == 0) {
                    currentYear--;
                    currentMonth = 11;
                }
                else {
                    currentMonth--;
                }
                changeCalendar(currentYear, currentMonth);
                refreshMonthRealm(currentYear, currentMonth, 0);
            }
        });
        v.findViewById(R.id.home_alarm_right_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Steps forward one month, wrapping from December (11) of year Y to January (0) of
                // Y+1. Day 0 again leaves the day list untouched.
                if(currentMonth == 11) {
                    currentYear++;
                    currentMonth = 0;
                }
                else {
                    currentMonth++;
                }
                changeCalendar(currentYear, currentMonth);
                refreshMonthRealm(currentYear, currentMonth, 0);
            }
        });
        // 달력 참조
        rvAlarmList = v.findViewById(R.id.home_alarm_list_recyclerView);
        rvAlarmList.setLayoutManager(new LinearLayoutManager(appbaseActivity));
        rvCalendar = v.findViewById(R.id.home_alarm_calendar_recyclerView);
        // Seven columns, so hasScheduleArrayList fills the grid one week per row, starting from
        // the first grid date returned by ScheduleUtil.
        rvCalendar.setLayoutManager(new GridLayoutManager(appbaseActivity, 7));
        rvCalendar.setAdapter(new Adapter());
        rvAlarmList = v.findViewById(R.id.home_alarm_list_recyclerView);
        rvAlarmList.setLayoutManager(new LinearLayoutManager(getContext()));

        calendarOuter = v.findViewById(R.id.home_alarm_calendar_outer);
        calendarDragger = v.findViewById(R.id.home_alarm_calendar_dragger);
        // Lets the user slide the calendar up under the dragger by changing the outer layout's
        // negative top margin. On release, attachTopOrBottom snaps it fully open or closed.
        v.findViewById(R.id.home_alarm_calendar_dragger).setOnTouchListener(new View.OnTouchListener() {
            // beforeY is set only on ACTION_DOWN, so dY is the total distance since the press, and
            // each move event adds that distance to the current margin.
            private float dY;
            private float beforeY;
            private FrameLayout.LayoutParams params;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(MotionEvent.ACTION_MOVE == motionEvent.getAction()) {

                    params = (FrameLayout.LayoutParams)calendarOuter.getLayoutParams();

                    dY = motionEvent.getRawY() - beforeY;
                    // Moves of less than one pixel are ignored.
                    if(Math.abs(dY) < 1.0f) {
                        return true;
                    }
                    // The margin may only change while it stays strictly between -calendarHeight
                    // (collapsed, with only the dragger showing) and 0 (fully open). For example,
                    // with a height of 600, a margin of -100 and a dY of -50, the result is -150,
                    // which is applied. A move that would leave the range snaps instead.
                    if((-getCalendarHeight()) < (dY + params.topMargin) && (dY + params.topMargin) < 0.0f) {
                        params.topMargin += (int)dY;
                        calendarOuter.setLayoutParams(params);
                    }
                    else {
                        attachTopOrBottom();
                    }
                }
                else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    beforeY =  motionEvent.getRawY();
                }
                else if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    attachTopOrBottom();
                }
                // Returning true consumes every event, so this view keeps receiving the MOVE and
                // UP events of the gesture.
                return true;
            }

            // Snaps to the nearer end. With a height of 600, a margin of -250 is under half (300),
            // so the calendar opens; a margin of -350 closes it.
            private void attachTopOrBottom() {
                int height = getCalendarHeight();

                if(Math.abs(((FrameLayout.LayoutParams)calendarOuter.getLayoutParams()).topMargin) < (height / 2)) {
                    calendarShow();
                }
                else {
                    calendarHide();
                }
            }
        });

        // Weekday labels start at the first grid date and advance one day at a time, so they
        // follow whichever weekday ScheduleUtil makes the grid start on, written in the locale's
        // short form.
        Calendar cal = ScheduleUtil.getFirstYmdInCalendar(year, month);

        ((TextView)v.findViewById(R.id.tv_schedule_sun)).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.WEEK_SHORT,cal.getTimeInMillis()));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        ((TextView)v.findViewById(R.id.tv_schedule_mon)).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.WEEK_SHORT,cal.getTimeInMillis()));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        ((TextView)v.findViewById(R.id.tv_schedule_tue)).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.WEEK_SHORT,cal.getTimeInMillis()));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        ((TextView)v.findViewById(R.id.tv_schedule_wed)).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.WEEK_SHORT,cal.getTimeInMillis()));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        ((TextView)v.findViewById(R.id.tv_schedule_thu)).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.WEEK_SHORT,cal.getTimeInMillis()));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        ((TextView)v.findViewById(R.id.tv_schedule_fri)).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.WEEK_SHORT,cal.getTimeInMillis()));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        ((TextView)v.findViewById(R.id.tv_schedule_sat)).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.WEEK_SHORT,cal.getTimeInMillis()));

        // Initial load: selects today and fills both the grid markers and the day list.
        onClick_today();

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // The child activity may have added, changed or removed schedules, so the grid goes back
        // to the selected date's month and both the markers and the day list are rebuilt, whatever
        // the result code.
        super.onActivityResult(requestCode,resultCode,intent);

        // 선택되어 있던 날짜의 달력으로 다시 이동

        // 선택된 년도 추출
        final int activeYear = selectedYear;
        // 선택된 월 추출
        final int activeMon = selectedMonth;
        // 선택된 일 추출
        final int activeDay = selectedDay;
        // currentYear and currentMonth must be set before changeCalendar, because the grid adapter
        // styles cells by comparing them with currentMonth.
        currentYear = activeYear;
        currentMonth = activeMon;
        changeCalendar(activeYear, activeMon);
        selectedYear = activeYear;
        selectedMonth = activeMon;
        selectedDay = activeDay;
        // refresh
        refreshMonthRealm(activeYear, activeMon, activeDay);


        // After the first successful add only, a one-time overlay is shown, and the stored flag is
        // set so it does not appear again.
        if ( REQUEST_CODE.ALARM_ADD.getValue() == requestCode ) {
            if ( Activity.RESULT_OK == resultCode){
                if ( ! SP.instance.getSchedule_firstAdd(getContext())) {
                    appbaseActivity.showOverlay(rootView, OVERLAY.NO_801501, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            appbaseActivity.hideOverlayButtonOne(rootView);
                        }
                    });
                    SP.instance.setSchedule_firstAdd(getContext(), true);
                }
            }
        }
        else if ( REQUEST_CODE.ALARM_EDIT.getValue() == requestCode ) {
            if ( Activity.RESULT_OK == resultCode) {
                LOG.i("REQUEST_CODE.ALARM_EDITREQUEST_CODE.ALARM_EDIT");
            }
        }
        // Because selectedDay was set positive by onClick_today, refreshMonthRealm above reached
        // refreshDayRealm, which replaced alarmListAdapter. This notify therefore goes to the new
        // adapter.
        alarmListAdapter.notifyDataSetChanged();


    }


    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
    }

    @Override
    public void onBackPressed() {
        appbaseActivity.finish();

    }

    @Override
    public void onDetach() {

        super.onDetach();
    }


    @Override
    public void onClick_cardview(final int position, ScheduleRealm objRealm) {

        // Opens the editor in edit mode, identified only by the schedule's primary key. The result
        // returns with the ALARM_EDIT code.
        startActivityForResult(
                new Intent(getContext(), ScheduleCreateActivity.class)
                    .putExtra(REQUEST_CODE.class.getCanonicalName(), REQUEST_CODE.ALARM_EDIT.name())
                    .putExtra(ScheduleRealm.class.getCanonicalName(), objRealm.getPk())
                        .addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP)
                ,
                REQUEST_CODE.ALARM_EDIT.getValue()
        );
    }

    @Override
    public void onClick_vibration(final int position, final ScheduleRealm objRealm) {
        // Untimed schedules cannot vibrate. The flag is forced off on this object only, with
        // nothing saved and no broadcast sent.
        if(!objRealm.isTime()) {
            objRealm.setVibe(false);
            return;
        }

        if(objRealm.isVibe()) {
            objRealm.setVibe(false);
        }
        else {
            objRealm.setVibe(true);
        }

        // Realm
        final Realm realm = Realm.getInstance(realmConfiguration);

        // copyToRealmOrUpdate writes the object over the stored row with the same primary key. An
        // exception inside is only printed, so the transaction still commits.
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm _realm) {
                    try {
                        _realm.copyToRealmOrUpdate(objRealm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        finally {
            if (null != realm) { realm.close(); }
        }
        try {
            // A targeted item refresh is tried first. If it throws, the whole list is redrawn
            // instead.
            alarmListAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            alarmListAdapter.notifyDataSetChanged();
        }
        // Tells receivers of ScheduleRegistService's action to refresh, since a stored vibration
        // setting has changed.
        getActivity().sendBroadcast(new Intent(ScheduleRegistService.AlarmBroadcastReceiver_IntentFilter_Action)
                .putExtra(ScheduleRegistService.ALARM.refresh.name(), true));

    }

    @Override
    public void onClick_sound(final int position, final ScheduleRealm objRealm) {
        // Untimed schedules cannot ring. Sound is forced off on this object only, with no save and
        // no broadcast.
        if(!objRealm.isTime()) {
            objRealm.setSound(false);
            return;
        }

        if(objRealm.isSound()) {
            objRealm.setSound(false);
        }
        else {
            objRealm.setSound(true);
        }
        if(objRealm.isSound()) {
            // Turning sound on when any of id, URI or title is null or empty, or the volume is 0
            // or less, picks the first ringtone of type ALARM and sets the volume to 50. The loop
            // breaks after one row. If the device lists no alarm ringtones, the old values stay
            // and sound is still saved as on.
            if(null == objRealm.getSoundId() || objRealm.getSoundId().length() < 1 ||
                    null == objRealm.getSoundUri() || objRealm.getSoundUri().length() < 1 ||
                    null == objRealm.getSoundTitle() || objRealm.getSoundTitle().length() < 1 ||
                    objRealm.getSoundVolume() <= 0) {
                RingtoneManager ringtoneManager = new RingtoneManager(getContext());
                ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
                Cursor cursor = ringtoneManager.getCursor();
                while (cursor.moveToNext() ) {
                    objRealm.setSoundId(cursor.getString(RingtoneManager.ID_COLUMN_INDEX));
                    objRealm.setSoundTitle(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                    objRealm.setSoundUri(ringtoneManager.getRingtoneUri(cursor.getPosition()).toString());
                    objRealm.setSoundVolume(50);
                    break;
                }
                cursor.close();
            }
        }

        // Same save as in onClick_vibration: an upsert by primary key, then a list refresh and a
        // refresh broadcast.
        final Realm realm = Realm.getInstance(realmConfiguration);
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm _realm) {
                    try {
                        _realm.copyToRealmOrUpdate(objRealm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        finally {
            if (null != realm) { realm.close(); }
        }

        try {
            alarmListAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            alarmListAdapter.notifyDataSetChanged();
        }
        getActivity().sendBroadcast(new Intent(ScheduleRegistService.AlarmBroadcastReceiver_IntentFilter_Action)
                .putExtra(ScheduleRegistService.ALARM.refresh.name(), true));
    }

    // 달력관련
    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        /**
         * Grid adapter with one cell per hasScheduleArrayList entry. Each bind shows the schedule
         * marker, the selection ring, the day number and the month and weekend colours.
         */
        @Override
        public int getItemCount() {
            return hasScheduleArrayList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_calendar_cell, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The schedule icon is shown when refreshMonthRealm's query found at least one
            // schedule on that day.
            if(hasScheduleArrayList.get(position).getHasSchedule()) {
                holder.alarm.setVisibility(View.VISIBLE);
            }
            else {
                holder.alarm.setVisibility(View.INVISIBLE);
            }
            if(selectedYear == hasScheduleArrayList.get(position).getYear() &&
                    selectedMonth == hasScheduleArrayList.get(position).getMonth() &&
                    selectedDay == hasScheduleArrayList.get(position).getDay()) {
                holder.selected.setVisibility(View.VISIBLE);
            }
            else {
                holder.selected.setVisibility(View.INVISIBLE);
            }
            // Holders are recycled, so the today marker is hidden first, and only setThisMonth can
            // show it again.
            holder.today.setVisibility(View.INVISIBLE);

            holder.day.setText("" + LocalizeNumber.withFormat(hasScheduleArrayList.get(position).getDay()));
            // Only the month number is compared, not the year. Both the previous-month and
            // next-month branches apply the same grey style, so a trailing January cell under a
            // December grid (0 < 11) still renders grey.
            if (hasScheduleArrayList.get(position).getMonth() < currentMonth) {
                // 오늘 전월
                setPrevMonth(holder);
            } else if (hasScheduleArrayList.get(position).getMonth() > currentMonth) {
                // 오늘 후월
                setNextMonth(holder);
            } else {
                // 오늘 당월
                setThisMonth(holder, hasScheduleArrayList.get(position));
            }

        }

        /**
         * Previous-month cell: light background and grey text. On API 23 and above the colour is
         * resolved with the theme; older versions use the deprecated overload.
         */
        private void setPrevMonth(final Adapter.ViewHolder holder) {
            holder.itemView.setBackgroundColor(Color.parseColor("#FAFAFA"));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.day.setTextColor(getResources().getColor(R.color.grey_clear, getContext().getTheme()));
            }
            else {
                holder.day.setTextColor(getResources().getColor(R.color.grey_clear));
            }
            holder.today.setVisibility(View.INVISIBLE);
        }

        /**
         * Next-month cell: the same styling as setPrevMonth.
         */
        private void setNextMonth(final Adapter.ViewHolder holder) {
            holder.itemView.setBackgroundColor(Color.parseColor("#FAFAFA"));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.day.setTextColor(getResources().getColor(R.color.grey_clear, getContext().getTheme()));
            }
            else {
                holder.day.setTextColor(getResources().getColor(R.color.grey_clear));
            }
            holder.today.setVisibility(View.INVISIBLE);
        }

        /**
         * Current-month cell: white background and black text. Sunday turns red and Saturday turns
         * light blue. The today marker shows when the shown month is today's month and the day
         * numbers match.
         */
        private void setThisMonth(final Adapter.ViewHolder holder, HasScheduleDT objRealm) {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.day.setTextColor(Color.BLACK);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(objRealm.getDayOfWeek() == Calendar.SUNDAY) {
                    holder.day.setTextColor(getResources().getColor(R.color.red_clear, getContext().getTheme()));
                }
                if(objRealm.getDayOfWeek() == Calendar.SATURDAY) {
                    holder.day.setTextColor(getResources().getColor(R.color.blue_lighter, getContext().getTheme()));
                }
            }
            else {
                if(objRealm.getDayOfWeek() == Calendar.SUNDAY) {
                    holder.day.setTextColor(getResources().getColor(R.color.red_clear));
                }
                if(objRealm.getDayOfWeek() == Calendar.SATURDAY) {
                    holder.day.setTextColor(getResources().getColor(R.color.blue_lighter));
                }
            }
            //noinspection ConstantConditions
            if(currentYear == getToday_year() &&
                    currentMonth == getToday_month() &&
                    objRealm.getDay() == getToday_day()) {
                holder.today.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The cell layout's root must be a LinearLayout for the cast below. This itemView field
         * shadows RecyclerView.ViewHolder.itemView.
         */
        class ViewHolder  extends RecyclerView.ViewHolder {
            private LinearLayout itemView;
            private ImageView today;
            private ImageView selected;
            private TextView day;
            private ImageView alarm;
            ViewHolder(View v) {
                super(v);
                itemView = (LinearLayout) v;
                // Every cell shares dayOnClickListener, which finds the cell's entry from the
                // holder's adapter position.
                itemView.setOnClickListener(dayOnClickListener);
                today = v.findViewById(R.id.item_calendar_cell_ellipse_today);
                selected = v.findViewById(R.id.item_calendar_cell_ellipse_selected);
                day = v.findViewById(R.id.item_calendar_cell_day);
                alarm = v.findViewById(R.id.item_calendar_cell_alarm);
            }
        }
    }
    /**
     * A cell from a neighbouring month moves the grid exactly one month toward it and selects that
     * day. Months are compared as year*12+month: a December cell of year Y-1 gives 12Y-1, which is
     * less than 12Y for January of Y, so the grid steps back. A click in the shown month reloads
     * only the day list.
     */
    private View.OnClickListener dayOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                final RecyclerView.ViewHolder holder = RecyclerViewAdapterUtils.getViewHolder(view);


                HasScheduleDT objHas = hasScheduleArrayList.get(holder.getAdapterPosition());

                if (objHas.getYear() * 12 + objHas.getMonth() < currentYear * 12 + currentMonth) {
                    // 이전월
                    if(currentMonth == 0) {
                        currentYear--;
                        currentMonth = 11;
                    }
                    else {
                        currentMonth--;
                    }
                    changeCalendar(currentYear, currentMonth);
                    selectedYear = currentYear;
                    selectedMonth = currentMonth;
                    selectedDay = objHas.getDay();
                    refreshMonthRealm(currentYear, currentMonth, selectedDay);
                } else if (objHas.getYear() * 12 + objHas.getMonth() > currentYear * 12 + currentMonth) {
                    // 다음월
                    if(currentMonth == 11) {
                        currentYear++;
                        currentMonth =0;
                    }
                    else {
                        currentMonth++;
                    }
                    changeCalendar(currentYear, currentMonth);
                    selectedYear = currentYear;
                    selectedMonth = currentMonth;
                    selectedDay = objHas.getDay();
                    refreshMonthRealm(currentYear, currentMonth, selectedDay);
                } else {
                    selectedYear = currentYear;
                    selectedMonth = currentMonth;
                    selectedDay = objHas.getDay();
                    rvCalendar.getAdapter().notifyDataSetChanged();
                    refreshDayRealm(selectedYear, selectedMonth, selectedDay);
                }
            } catch (Exception e) {
                // Any failure, such as a holder without a valid position, causes the selection to
                // fall back to today.
                LOG.e(e);
                onClick_alarmToday();
            }
        }
    };

    /**
     * Order: header texts, month metrics, grid redraw, then the calendar is expanded fully.
     * Callers reload the month data with refreshMonthRealm afterwards.
     */
    private void changeCalendar(int year, int month){
        this.setCalendarHead(year, month);
        this.setCalendar(year, month);
        rvCalendar.getAdapter().notifyDataSetChanged();
        calendarShow();
    }

    /**
     * Builds a separate calendar at 00:00:00 on day 1 of the given month, so the scratch calendar
     * field is not disturbed.
     */
    private void setCalendarHead(int year, int month) {
        Calendar cal = GregorianCalendar.getInstance(Locale.getDefault());
        cal.set(year, month, 1, 0, 0 ,0);

        yearText.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YEAR, cal.getTimeInMillis()));
        monthText.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.MONTH, cal.getTimeInMillis()));
        yearMonthText.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YM, cal.getTimeInMillis()));
    }
    private void setCalendar(int year, int month) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        firstDayOfMonth = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        // The maximum WEEK_OF_MONTH depends on the locale's first day of the week, so the same
        // month can report a different row count in different locales.
        numOfWeeksOfMonth = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);

        numOfDaysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // 전월로 이동
        if(month == 0) {
            // Moves to December of the previous year for January. Because the day is already 1,
            // changing the month never rolls over into another month.
            calendar.set(Calendar.YEAR, year-1);
            calendar.set(Calendar.MONTH, 11);
        }
        else {
            calendar.set(Calendar.MONTH, month-1);
        }

        // Length of the previous month, for example 29 for February before a leap-year March.
        numOfDaysOfLastMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        calendar.clear();

    }


    /**
     * The distance the calendar can slide up while keeping the dragger visible.
     */
    private int getCalendarHeight() {
        return calendarOuter.getHeight() - (calendarDragger.getHeight());
    }

    /**
     * A top margin of 0 shows the whole calendar.
     */
    private void calendarShow() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)calendarOuter.getLayoutParams();
        params.setMargins(0,0,0,0);
        calendarOuter.setLayoutParams(params);
    }
    /**
     * A negative margin equal to the outer height minus the dragger height leaves only the dragger
     * visible.
     */
    private void calendarHide() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)calendarOuter.getLayoutParams();
        params.setMargins(0,-calendarOuter.getHeight() + calendarDragger.getHeight(),0,0);
        calendarOuter.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after the first refreshDayRealm. The redraw picks up changes
        // made while the fragment was paused.
        if ( null != alarmListAdapter ) { alarmListAdapter.notifyDataSetChanged(); }
    }


    // 달력 관련
    private int getToday_year() {
        // Each helper reads the device clock at the time of the call, using the default zone and
        // locale.
        return Calendar.getInstance().get(Calendar.YEAR);
    }
    private int getToday_month() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }
    private int getToday_day() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Shows today's month, selects today, and reloads both the markers and today's list.
     */
    private void onClick_today() {
        currentYear = getToday_year();
        currentMonth = getToday_month();
        changeCalendar(getToday_year(), getToday_month());
        selectedYear = getToday_year();
        selectedMonth = getToday_month();
        selectedDay = getToday_day();
        rvCalendar.getAdapter().notifyDataSetChanged();
        refreshMonthRealm(getToday_year(), getToday_month(), getToday_day());
    }

    /**
     * Computes packed ymdhm bounds for the whole grid, from ScheduleUtil's first to last grid date
     * with one-based months. It then walks one day at a time, adding one hasScheduleArrayList
     * entry per day along with that day's own range and weekday field name. A day has a schedule
     * if any row matches: a non-repeating row whose ymdhm lies inside the day, or a repeating row
     * flagged for that weekday whose ymdhm is on or before the day's end. findFirst is used only
     * as an existence check.
     */
    private void refreshMonthRealm(int year, int mon, int day) {
        Calendar cLast = ScheduleUtil.getLastYmdInCalendar(year, mon);
        long ymdhmRangeEnd = ScheduleUtil.combineYmdhm(cLast.get(Calendar.YEAR),
                cLast.get(Calendar.MONTH) + 1,
                cLast.get(Calendar.DAY_OF_MONTH),
                cLast.get(Calendar.HOUR_OF_DAY),
                cLast.get(Calendar.MINUTE));
        Calendar c = ScheduleUtil.getFirstYmdInCalendar(year, mon);
        long ymdhmRangeStart = ScheduleUtil.combineYmdhm(c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE));

        hasScheduleArrayList.clear();
        // Realm
        final Realm realm = Realm.getInstance(realmConfiguration);
        try {
            RealmResults<ScheduleRealm> res = realm.where(ScheduleRealm.class).findAll();
            LOG.e("test SIZE [" + res.size() + "]");

            for(int l = 0; l < res.size(); l++) {
                LOG.e("test getYmdhm [" + res.get(l).getYmdhm() + "]");
            }


            // The loop stops once the next day's packed start, built from c after adding one day,
            // passes the grid's end value.
            while (ymdhmRangeStart <= ymdhmRangeEnd) {
                long ymdhmRangeStartTmp = ScheduleUtil.getYmdhmStart(c);
                long ymdhmRangeEndTmp = ScheduleUtil.getYmdhmLast(c);
                String dayOfWeek = ScheduleUtil.getDayOfWeek(c);
                RealmQuery<ScheduleRealm> sundayQuery = realm.where(ScheduleRealm.class);
                sundayQuery.beginGroup()
                        .equalTo("isRepeat", false)
                        .between("ymdhm", ymdhmRangeStartTmp, ymdhmRangeEndTmp)
                        .endGroup()
                        .or().beginGroup()
                        .equalTo("isRepeat", true)
                        .equalTo(dayOfWeek, true)
                        .lessThanOrEqualTo("ymdhm", ymdhmRangeEndTmp)
                        .endGroup();
                ScheduleRealm objSun = sundayQuery.findFirst();

                HasScheduleDT objHas = new HasScheduleDT();
                objHas.setHasSchedule(null != objSun);
                objHas.setYear(c.get(Calendar.YEAR));
                objHas.setMonth(c.get(Calendar.MONTH));
                objHas.setDay(c.get(Calendar.DAY_OF_MONTH));
                objHas.setDayOfWeek(c.get(Calendar.DAY_OF_WEEK));
                objHas.setDayOfWeekString(dayOfWeek);
                objHas.setYmdhmRangeStart(ymdhmRangeStartTmp);
                objHas.setYmdhmRangeEnd(ymdhmRangeEndTmp);
                hasScheduleArrayList.add(objHas);
                // 다음날로 넘긴다.
                c.add(Calendar.DATE, 1);

                ymdhmRangeStart = ScheduleUtil.combineYmdhm(c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH) + 1,
                        c.get(Calendar.DAY_OF_MONTH),
                        c.get(Calendar.HOUR_OF_DAY),
                        c.get(Calendar.MINUTE));
            }

        } finally {
            if (null != realm) {
                realm.close();
            }
        }
        // 위의 최신화에서 해당 일자 것들만 리스트 처리한다.
        if(day > 0) {
            refreshDayRealm(year, mon, day);
        }
    }

    /**
     * Requires hasScheduleArrayList to be filled for the shown month. If the date is not in the
     * grid, position stays 0 and the first cell's range and weekday are used.
     */
    private void refreshDayRealm(int year, int mon, int day) {
        if(null == scheduleDayRealmList) { scheduleDayRealmList = new ArrayList<>(); }
        scheduleDayRealmList.clear();

        int position = 0;
        for(int l = 0; l < hasScheduleArrayList.size(); l++) {
            if(hasScheduleArrayList.get(l).getYear() == year &&
            hasScheduleArrayList.get(l).getMonth() == mon &&
            hasScheduleArrayList.get(l).getDay() == day){
                position = l;
                break;
            }
        }
        // Realm
        final Realm realm = Realm.getInstance(realmConfiguration);
        try {
            RealmQuery<ScheduleRealm> sundayQuery = realm.where(ScheduleRealm.class);
            // Uses the same match rule as refreshMonthRealm's marker query, with the cell's stored
            // range and weekday field, but returns every match in the list sort order.
            sundayQuery.beginGroup()
                    .equalTo("isRepeat", false)
                    .between("ymdhm",
                            hasScheduleArrayList.get(position).getYmdhmRangeStart(),
                            hasScheduleArrayList.get(position).getYmdhmRangeEnd())
                    .endGroup()
                    .or().beginGroup()
                    .equalTo("isRepeat", true)
                    .equalTo(hasScheduleArrayList.get(position).getDayOfWeekString(), true)
                    .lessThanOrEqualTo("ymdhm",
                            hasScheduleArrayList.get(position).getYmdhmRangeEnd())
                    .endGroup();
            RealmResults<ScheduleRealm> liScheduleRealm =
                    sundayQuery.sort(scheduleRealmSortfieldNames, scheduleRealmSortOrders)
                            .findAll();
            // copyFromRealm detaches the results, so the list stays readable after the Realm
            // closes and the toggles can change it and write it back.
            scheduleDayRealmList = realm.copyFromRealm(liScheduleRealm);
        } finally {
            if (null != realm) {
                realm.close();
            }
        }

        // 리스트 어댑터 set
        alarmListAdapter = new ScheduleFragmentListAdapter(scheduleDayRealmList, this, appbaseActivity.getSignedMember().getLocale());
        rvAlarmList.setAdapter(alarmListAdapter);
        alarmListAdapter.notifyDataSetChanged();

    }

    private void onClick_alarmToday() {
        onClick_today();
    }

    /**
     * <pre>
     *     스케줄 백업
     * </pre>
     */
    private void scheduleBackup() {
        // The upload request goes into the default Realm, not the encrypted schedule Realm, and is
        // read there by the upload service and by uploadFail.
        final Realm realm = Realm.getDefaultInstance();
        try {

            // 1. Realm 스케줄 정보를 json 파일로 전환한다.
            Uri uri = RealmToJson();

            // 2. Amazon 에 파일 업로드 요청을 한다.
            AmazonS3FileRealm amazonS3FileRealm = new AmazonS3FileRealm();

            // Infomation : Primary Key, Upload File Unique String
            amazonS3FileRealm.setPrimaryKey("alarm");

            // Infomation : Upload Target, Upload FileUri
            amazonS3FileRealm.setUri(uri);
            // Infomation : Upload Target,
            amazonS3FileRealm.setServerBucketName("file.bucket.example");
            // Infomation : Upload Target
            amazonS3FileRealm.setServerBucketDir("users/private/");
            // Infomation : Upload Target
            amazonS3FileRealm.setServerFileName("alarm");

            // Infomation : Upload Option, Whether to delete realm when successful
            amazonS3FileRealm.setDeleteRealmFromRealmWhenTransferSuccess(true);

            // Infomation : identityId, Whether to use Cognito
            amazonS3FileRealm.setUsingIdentityId(true);
            // Infomation : Upload Option, Used for login in credentialProvider
            amazonS3FileRealm.setAwsCognitoIdToken(appbaseActivity.getSignedMember().getAwsCognitoIdToken());

            // Infomation : Upload Target
            amazonS3FileRealm.setTempFileDir(getContext().getFilesDir().getAbsolutePath());
            // Infomation : Upload Target
            amazonS3FileRealm.setTempFileName("alarm");

            // 3. Realm 에 업로드 파일 요청을 저장한다.
            realm.beginTransaction();
            // The primary key is fixed, so insertOrUpdate replaces any pending backup request
            // rather than adding a second one.
            realm.insertOrUpdate(amazonS3FileRealm);
            realm.commitTransaction();

        } finally {
            if (null != realm) { realm.close(); }
        }

        // 4. 업로드 서비스를 시작한다.
        try {
            // The receiver is unregistered first so a repeated backup never registers it twice.
            // The exception thrown when it was not registered is ignored.
            appbaseActivity.unregisterReceiver(fileUploadBR);
        } catch (Exception e) {}
        appbaseActivity.registerReceiver(fileUploadBR, new IntentFilter("S3_FILE_TRANSFER_UPLOAD_INTENT_FILTER"));
        // The receiver is registered before the service starts, so the first progress broadcast is
        // not lost.
        appbaseActivity.startService(new Intent(getContext(), AmazonS3FileUploadService.class));
    }

    public Uri RealmToJson () {

        Uri uri = null;

        // The same path that openFileOutput("alarm") writes below. Any older backup file is
        // removed first.
        File file = new File(appbaseActivity.getFilesDir(), "alarm");
        if(file.exists()){
            file.delete();
        }

        // Realm
        JSONArray jsonArray = new JSONArray();
        final Realm realm = Realm.getInstance(realmConfiguration);
        try {
            List<ScheduleRealm> res = realm.copyFromRealm( realm.where(ScheduleRealm.class)
                    .findAll());
            JSONObject jsonObject;
            try {
                // Only pk, ymdhm, desc, isTime, isRepeat and the seven weekday flags are exported.
                // jsonToRealm rebuilds hour and minute from ymdhm, and vibration and sound
                // settings are not part of the backup. A JSONException ends the loop, but rows
                // already added are kept.
                for (int i = 0; i < res.size(); i++) {
                    jsonObject = new JSONObject();
                    jsonObject.put("pk", res.get(i).getPk()); /*pk*/
                    jsonObject.put("ymdhm", res.get(i).getYmdhm()); /*날짜시간*/
                    jsonObject.put("desc", res.get(i).getDesc()); /*설명*/
                    jsonObject.put("isTime", res.get(i).isTime()); /*시간 유무*/
                    jsonObject.put("isRepeat", res.get(i).isRepeat()); /*반복 유무*/
                    jsonObject.put("sun", res.get(i).isSun()); /*일요일*/
                    jsonObject.put("mon", res.get(i).isMon()); /*월요일*/
                    jsonObject.put("tue", res.get(i).isTue()); /*화요일*/
                    jsonObject.put("wed", res.get(i).isWed()); /*수요일*/
                    jsonObject.put("thu", res.get(i).isThu()); /*목요일*/
                    jsonObject.put("fri", res.get(i).isFri()); /*금요일*/
                    jsonObject.put("sat", res.get(i).isSat()); /*토요일*/

                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } finally {
            if (null != realm) {
                realm.close();
            }
        }


        try {
            CryptLib cryptLib = new CryptLib();
            // The member's uuid is the encryption key, so a restore must decrypt with the same
            // member's uuid.
            String sReData = cryptLib.encryptSimple(jsonArray.toString(), appbaseActivity.getSignedMember().getUuid());

            try {
                // MODE_PRIVATE writes into the app's files directory, which is the same file that
                // `file` points to.
                FileOutputStream outputStream = getContext().openFileOutput("alarm", Context.MODE_PRIVATE);
                outputStream.write(sReData.getBytes());
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Uri is built whether or not the write above succeeded. Write errors are only
        // printed.
        uri = Uri.fromFile(file);

        return uri;
    }

    /**
     * <pre>
     *     파일 업로드 broadcast receiver
     * </pre>
     */
    private final AmazonS3FileUploadBroadcastReceiver fileUploadBR = new AmazonS3FileUploadBroadcastReceiver() {

        // Progress and unknown-state events are only logged.
        @Override
        public void uploadInProgress(String filePrimaryKey, int percent) {
            LOG.d("uploadInProgress : " + filePrimaryKey +" , percent : " + percent);
        }

        @Override
        public void uploadUnknown(String filePrimaryKey) {
            LOG.d("uploadUnknown : " + filePrimaryKey);
        }

        // On failure: stop listening, remove the pending request and its temporary file, then show
        // either the re-sign-in flow or a generic failure overlay.
        @Override
        public void uploadFail(String filePrimaryKey, Exception exception) {
            LOG.e("uploadFail : " + filePrimaryKey , exception);

            // Unregister Broadcast Receiver
            try {
                appbaseActivity.unregisterReceiver(fileUploadBR);
            } catch (Exception e) {}

            final Realm realm = Realm.getDefaultInstance();
            try {

                // 릴름 제거 및 임시 파일 제거
                AmazonS3FileRealm objfileRealm = realm.where(AmazonS3FileRealm.class)
                        .equalTo("primaryKey", filePrimaryKey)
                        .findFirst();
                // The request row may already be gone. Otherwise its temporary file is deleted
                // before the row is removed, while the row can still report the file.
                if(null != objfileRealm) {

                    // delete temp file
                    objfileRealm.getTempFile().delete();

                    // delete Realm
                    realm.beginTransaction();
                    objfileRealm.deleteFromRealm();
                    realm.commitTransaction();

                }

            } finally {
                if (null != realm) { realm.close(); }
            }

            // fail Dialog
            if( exception != null &&
                    exception.getMessage() != null &&
                    NotAuthorizedException.class.getSimpleName().equals(exception.getClass().getSimpleName())
            ) {
                // Matching by simple class name, with a non-null message, treats a Cognito
                // NotAuthorizedException as an expired sign-in.
                uploadFail_by_NotAuthorizedException(exception);
            }
            else {
                appbaseActivity.showOverlay(rootView, OVERLAY.NO_801306, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        appbaseActivity.hideOverlayButtonOne(rootView);
                    }
                });
            }
        }

        @Override
        public void uploadSuccess(String filePrimaryKey) {
            LOG.d("uploadSuccess : " + filePrimaryKey);

            // Unregister Broadcast Receiver
            try {
                // Success also unregisters the receiver, so the next backup registers it again
                // from scratch.
                appbaseActivity.unregisterReceiver(fileUploadBR);
            } catch (Exception e) {}

            // 백업 완료 안내
            snackbar(R.string.STAB0498, LocalizeDateTime.get(LocalizeDateTime.TYPE.YMDHM, System.currentTimeMillis()));
        }
    };

    /**
     * <pre>
     *     파일 다운로드 broadcast receiver
     * </pre>
     */
    private final AmazonS3FileDownloadBroadcastReceiver fileDownloadBR = new AmazonS3FileDownloadBroadcastReceiver() {
        @Override
        public void downloadInProgress(AmaonS3FileDownlaodDT dt, String realmPK, int percent) {

            // Download broadcasts are acted on only when their key equals the download type set in
            // scheduleRollback_start.
            if ( realmPK.equals(ScheduleRegistService.class.getCanonicalName())) {
                LOG.d("uploadInProgress : " + dt.getDownloadFileName() +" , percent : " + percent);
            }
        }

        @Override
        public void downloadUnknown(AmaonS3FileDownlaodDT dt) {
            LOG.d("uploadUnknown : " + dt.getDownloadFileName());
        }

        @Override
        public void downloadFail(AmaonS3FileDownlaodDT dt, String realmPK) {

            // A failed restore unregisters the receiver and only logs. No message is shown to the
            // user.
            if ( realmPK.equals(ScheduleRegistService.class.getCanonicalName())) {
                LOG.d("uploadFail : " + dt.getDownloadFileName());

                // Unregister Receiver
                try {
                    appbaseActivity.unregisterReceiver(fileDownloadBR);
                } catch (Exception e) {}

            }

        }

        @Override
        public void downloadSuccess(AmaonS3FileDownlaodDT dt, String realmPK) {

            if ( realmPK.equals(ScheduleRegistService.class.getCanonicalName())) {

                LOG.d("uploadSuccess : " + dt.getDownloadFileName());

                // Unregister Receiver
                try {
                    appbaseActivity.unregisterReceiver(fileDownloadBR);
                } catch (Exception e) {}

                // 1. 회원 정보를 새로 읽는다.
                appbaseActivity.refreshSignedMember();

                // 2. 알람 JSON -> RealmToRefresh (복원 완료 안내는 저장이 끝난 뒤 표시)
                jsonToRealm(dt);
            }
        }
    };

    /**
     * Hands reSiginin_when401 two Runnables: one runs scheduleBackup again, and the other shows
     * the same failure overlay as other upload errors.
     */
    private void uploadFail_by_NotAuthorizedException(Exception ex) {

        appbaseActivity.reSiginin_when401(new Runnable() {
            @Override
            public void run() {
                // 스케줄 업로드 서비스 재시작
                scheduleBackup();
            }
        }, new Runnable() {
            @Override
            public void run() {
                appbaseActivity.showOverlay(rootView, OVERLAY.NO_801306, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        appbaseActivity.hideOverlayButtonOne(rootView);
                    }
                });
            }
        });
    }


    private void scheduleRollback() {

        // The restore runs through the re-sign-in wrapper. The second Runnable is empty, so that
        // path shows nothing.
        appbaseActivity.reSiginin_when401(new Runnable() {
            @Override
            public void run() {
                // 스케줄 복원 시작
                scheduleRollback_start();
            }
        }, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void scheduleRollback_start() {

        // 1. 다운로드 서비스 요청
        ArrayList<AmaonS3FileDownlaodDT> dts = new ArrayList<>();
        // The descriptor mirrors scheduleBackup's upload target (bucket, folder users/private/ and
        // name alarm) and downloads into the files directory under the name that RealmToJson and
        // jsonToRealm use.
        AmaonS3FileDownlaodDT dt = new AmaonS3FileDownlaodDT();
        dt.setDownloadType(ScheduleRegistService.class.getCanonicalName());
        dt.setBucketName("file.bucket.example");
        dt.setBucketFolderName("users/private/");
        dt.setBucketFileName("alarm");
        dt.setDownloadPathName(appbaseActivity.getFilesDir().getPath());
        dt.setDownloadFileName("alarm");
        dt.setIsWithIdentity(true);
        dt.setIsRegistReceive(true);
        dts.add(dt);

        // 2. 브로트케스트 리시버 등록
        try {
            appbaseActivity.unregisterReceiver(fileDownloadBR);
        } catch (Exception e) {}
        // As with uploads, the receiver is unregistered before registering and is registered
        // before the service starts.
        appbaseActivity.registerReceiver(fileDownloadBR, new IntentFilter("S3_FILE_TRANSFER_DOWNLOAD_INTENT_FILTER"));

        // 3. 서비스 실행 요청
        appbaseActivity.startService(new Intent(getContext(), AmazonS3FileDownloadService.class)
                .putParcelableArrayListExtra(AmaonS3FileDownlaodDT.class.getCanonicalName(), dts));
    }

    /**
     * Replaces every local schedule with the downloaded backup. The local store is cleared in the
     * same transaction that writes the parsed backup, so a corrupt backup leaves it as it was.
     */
    public void jsonToRealm(AmaonS3FileDownlaodDT dt) {
        try {
            String fromServer = "";
            CryptLib _crypt = null;
            try {
                _crypt = new CryptLib();

                // openFileInput resolves names inside the app's files directory, so this read
                // depends on the download path being getFilesDir(). Lines are joined without
                // separators, and the file is deleted once read.
                File file = new File(dt.getDownloadPathName() + "/" + dt.getDownloadFileName());
                InputStream fis = null;
                if(file.exists()){
                    fis = getContext().openFileInput(file.getName());
                }

                if (fis != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(fis);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    StringBuilder stringBuilder = new StringBuilder();
                    String receiveString = "";
                    while ((receiveString = bufferedReader.readLine()) != null) {
                        stringBuilder.append(receiveString);
                    }
                    fis.close();
                    fromServer = stringBuilder.toString();
                }

                if(file.exists()){
                    file.delete();
                }

                // Decrypts with the current member's uuid. Any exception from decryption, JSON
                // parsing or a missing key is printed, and the Realm is not touched.
                String fromServerDecrypt = _crypt.decryptSimple(fromServer, appbaseActivity.getSignedMember().getUuid());

                JSONArray jsonArray = new JSONArray(fromServerDecrypt);

                final Realm realm = Realm.getInstance(realmConfiguration);
                try {
                    final Calendar tmpCal = Calendar.getInstance();
                    final ArrayList<ScheduleRealm> scheduleRealmList = new ArrayList<>();
                    // Every row is parsed into a detached list before the transaction runs, so a
                    // field missing from any row aborts the restore before the delete happens.
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectPop = new JSONObject(jsonArray.get(i).toString());
                        ScheduleRealm scheduleRealm = new ScheduleRealm();
                        scheduleRealm.setPk(jsonObjectPop.getString("pk"));
                        scheduleRealm.setYmdhm(jsonObjectPop.getLong("ymdhm"));
                        scheduleRealm.setDesc(jsonObjectPop.getString("desc"));
                        scheduleRealm.setIsTime(jsonObjectPop.getBoolean("isTime"));
                        // Untimed schedules get hour and minute 0. Timed ones derive them from
                        // ymdhm so the list sort order works. Fields absent from the backup keep
                        // ScheduleRealm's defaults.
                        if(!scheduleRealm.isTime()) {
                            scheduleRealm.setHour(0);
                            scheduleRealm.setMinute(0);
                        }
                        else {
                            scheduleRealm.setHour(ScheduleUtil.getHour(scheduleRealm.getYmdhm()));
                            scheduleRealm.setMinute(ScheduleUtil.getMinute(scheduleRealm.getYmdhm()));
                        }
                        scheduleRealm.setRepeat(jsonObjectPop.getBoolean("isRepeat"));
                        scheduleRealm.setSun(jsonObjectPop.getBoolean("sun"));
                        scheduleRealm.setMon(jsonObjectPop.getBoolean("mon"));
                        scheduleRealm.setTue(jsonObjectPop.getBoolean("tue"));
                        scheduleRealm.setWed(jsonObjectPop.getBoolean("wed"));
                        scheduleRealm.setThu(jsonObjectPop.getBoolean("thu"));
                        scheduleRealm.setFri(jsonObjectPop.getBoolean("fri"));
                        scheduleRealm.setSat(jsonObjectPop.getBoolean("sat"));

                        scheduleRealmList.add(scheduleRealm);
                    }

                    // The delete of all schedules and the insert of the parsed list run in one
                    // asynchronous transaction on a background Realm.
                    realm.executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm _realm) {
                            _realm.delete(ScheduleRealm.class);
                            _realm.copyToRealmOrUpdate(scheduleRealmList);
                        }
                    }, new Realm.Transaction.OnSuccess() {
                        @Override
                        public void onSuccess() {
                            // After the write: show today, tell the refresh receivers, then show
                            // the restored message with the current time.
                            onClick_alarmToday();
                            getActivity().sendBroadcast(new Intent(ScheduleRegistService.AlarmBroadcastReceiver_IntentFilter_Action)
                                    .putExtra(ScheduleRegistService.ALARM.refresh.name(), true));

                            // 3. 복원 완료 안내
                            String message = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0556)
                                    .concat(":")
                                    .concat(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMDHM, GregorianCalendar.getInstance().getTimeInMillis()));
                            snackbar(message);
                        }
                    });

                } finally {
                    if (null != realm) { realm.close(); }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // checkAds runs each time the fragment becomes visible to the user. Its override here is
        // empty.
        if (visible) { checkAds(); }
    }

    /**
     * <pre>
     *     광고 체크
     * </pre>
     */
    @Override
    protected void checkAds() {
    }
}
