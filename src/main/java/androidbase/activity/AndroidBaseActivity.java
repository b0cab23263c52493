/*
 * Base activity with shared helpers for subclasses. It can replace a view's click and touch
 * listeners, hide or show the soft keyboard, and read display sizes and the status bar height.
 * Runtime permissions flow in one direction: reqPermission asks the system only when the
 * permission is missing, and the system's answer arrives in onRequestPermissionsResult. That
 * method routes it to permissionResult_true or permissionResult_false, which every subclass must
 * implement.
 */
package androidbase.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidbase.constant.PERMISSION;
import androidbase.log.LOG;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravatix.sv.appbase.view.AutoSetEdit;

/**
 * 액티비티 공통 작업 표준 등 구현
 * 상속 시 permissionResult_true / permissionResult_false 를 구현할 것
 */
public abstract class AndroidBaseActivity extends AppCompatActivity {

    /**
     * view catched 후 moments 등에 의해 터치 비활성화 먹힐 때 사용
     *
     * @param id
     */
    public void destroyEvent_touch_click(int id) {
        try {
            // Delegates to the View overload, which returns early when no view has this id.
            destroyEvent_touch_click(findViewById(id));
        } catch (NullPointerException e) {
            LOG.w(e);
        }
    }

    /**
     * view catched 후 moments 등에 의해 터치 비활성화 먹힐 때 사용
     *
     * @param view
     */
    public void destroyEvent_touch_click(View view) {
        if (view == null) {
            return;
        }
        try {
            // Replaces whatever click listener was set with one that does nothing, so earlier
            // click handling no longer runs.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });


            // Returning false from the touch listener lets the event continue to the view's own
            // touch handling. This step only displaces any previous touch listener; it does not
            // consume touches.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        } catch (NullPointerException e) {
            LOG.w(e);
        }
    }

    /**
     * 키보드 숨기기
     */
    public void hideKeyboard() {
        // getCurrentFocus may be null; the View overload handles that case.
        hideKeyboard(getCurrentFocus());
    }

    public void hideKeyboard(int id) {
        // Ids of zero or below are treated as "no view", since resource ids are positive.
        if (id <= 0) {
            return;
        }
        hideKeyboard(findViewById(id));
    }

    public void hideKeyboard(View view) {
        if (view == null) {
            // A View that is not attached to any window has a null window token; this lets the
            // hide call below still run when there is no focused view.
            view = new View(this);
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showKeyboard(int id) {
        // The view with this id must be an EditText, because the next line casts it.
        if (id <= 0 || findViewById(id) == null) {
            return;
        }
        showKeyboard((EditText) findViewById(id));
    }

    public void showKeyboard(View view) {
        // Views that are neither type are ignored.
        if (view instanceof EditText)
            showKeyboard((EditText) view);
        if (view instanceof AutoSetEdit)
            showKeyboard((EditText) view);
    }

    public void showKeyboard(final EditText editText) {

        // The Handler binds to the calling thread's Looper, so call this from a thread that has
        // one, such as the UI thread. The body runs 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 포커스 활성화
                editText.requestFocus();
                // 키보드 팝업
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }

                // A synthetic ACTION_DOWN at (0,0) followed by an ACTION_UP simulates a tap on the
                // field, in addition to the showSoftInput request.
                editText.dispatchTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN,
                        0,
                        0,
                        0));

                editText.dispatchTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP,
                        0,
                        0,
                        0));
            }
        }, 200);
    }

    /**
     * reqPermission
     *
     * @param permissionName
     */
    public void reqPermission(PERMISSION permissionName) {
        // When the permission is already granted nothing is requested, so neither result callback
        // fires.
        if (ContextCompat.checkSelfPermission(this, permissionName.name) != PackageManager.PERMISSION_GRANTED) {
            // The enum's code becomes the request code that onRequestPermissionsResult receives
            // back.
            ActivityCompat.requestPermissions(this, new String[]{permissionName.name}, permissionName.code);
        }
    }

    public boolean hasPermission(PERMISSION permissionName) {
        return ContextCompat.checkSelfPermission(this, permissionName.name) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked. An empty array, as when the request is cancelled, goes
        // to the false branch.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionResult_true(requestCode);
        } else {
            permissionResult_false(requestCode);
        }
    }


    /**
     * permission 결과 로직 구현
     *
     * @param requestCode
     */
    public abstract void permissionResult_true(int requestCode);

    public abstract void permissionResult_false(int requestCode);


    /**
     * 디바이스 방향 반환
     *
     * @return 세로 - 1,  가로 - 2
     */
    public int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    public int getDeviceWidth_pixel() {
        // The getDevice* methods query the window manager's default display, while the getWindow*
        // methods below read the Resources display metrics.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public float getDeviceWidth_dpi() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.xdpi;
    }

    public int getDeviceHeight_pixel() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public float getDeviceHeight_dpi() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.ydpi;
    }

    /**
     * 스마트폰 화면 너비 pixel 반환
     *
     * @return pixel 값
     */
    public int getWindowWidth_pixel() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 스마트폰 화면 가로 dpi 반환
     *
     * @return dpi 값
     */
    public float getWindowWidth_dpi() {
        return getResources().getDisplayMetrics().xdpi;
    }

    /**
     * 스마트폰 화면 높이 pixel 반환
     *
     * @return pixel 값
     */
    public int getWindowHeight_pixel() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 스마트폰 화면 세로 dpi 반환
     *
     * @return dpi 값
     */
    public float getWindowHeight_dpi() {
        return getResources().getDisplayMetrics().ydpi;
    }

    /**
     * 스테이터스바 높이 pixel 반환
     *
     * @return
     */
    public int getStatusBarHeight_pixel() {
        int result = 0;
        // Looks up the platform dimension by name. It returns 0 when the resource is absent, and
        // the height then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    public void cancelNotification(int id) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(id);
    }
}
