/*
 * Downloads a CSV list of stocks for the stored locale's language, parses it on a worker thread
 * and saves the rows to Realm before opening the home screen. The thread talks to the UI only
 * through downloadHandler, with three message kinds: a null obj carries a percent in what, a
 * StateDT reports an error, and an ArrayList carries the parsed rows. totalStockCount is shared by
 * both sides, as the divisor for progress and as a guard. On most failures, fail() empties the
 * stock table and restarts the app.
 */
package com.bravatix.sv.business.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidbase.log.LOG;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.stringresource.StringResourceRealm;
import com.bravatix.sv.business.home.HomeActivity;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class SearchStockDownloadByCDNActivity extends AppbaseActivity {

    /**
     * Expected row count from SP; the thread divides by it for progress, so onCreate refuses to
     * start when it is zero or negative.
     */
    private int totalStockCount;
    private LinearLayout ssda_ll_progress;
    private LinearLayout.LayoutParams layoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_stock_download_activity);

        ssda_ll_progress = (LinearLayout) findViewById(R.id.ssda_ll_progress);

        // Must be read before the thread starts, because run() divides by this value.
        totalStockCount = SP.instance.getStockCount(this);
        if (totalStockCount <= 0) {
            restartApp();
            return;
        }

        new SearchStockDownloadThread(getDownloadUrl(), downloadHandler).start();
    }

    /**
     * Created while the activity is constructed, so it binds to that thread's looper and
     * handleMessage can touch views.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 진행상황 work1
            if (msg.obj == null) {
                // msg.what is a percent, turned into pixels, e.g. 5% of a 720 px bar gives 36;
                // setProgressWidth clamps the result.
                setProgressWidth(msg.what * getProgressTotalWidth() / 100);
                return;
            }

            // Any StateDT means download or parse failure; the dialog's click clears stored stocks
            // and restarts.
            if (msg.obj instanceof SearchStockDownloadThread.StateDT) {
                showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fail();
                    }
                });
                return;
            }

            // 에러 work2
            if (totalStockCount <= 0) {
                fail();
                return;
            }

            // Only the thread's final message reaches here, so obj is the parsed row list.
            ArrayList<SearchStockRealm> dataList = (ArrayList<SearchStockRealm>) msg.obj;
            // An empty file restarts the app without clearing the table.
            if (dataList.size() <= 0) {
                showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        restartApp();
                    }
                });
                return;
            }

            // 끝 work3
            try (Realm realm = Realm.getDefaultInstance()) {
                realm.beginTransaction();
                realm.insertOrUpdate(dataList);
                realm.commitTransaction();
            } catch (Exception e) {
                LOG.e(e);
                fail();
                return;
            }

            // Passes the auto sign-in flag on to the home screen, defaulting to false.
            startActivity(new Intent(SearchStockDownloadByCDNActivity.this, HomeActivity.class).putExtra("REQUEST_PARAM_REQ_AUTO_SIGNIN_IS_FIRST", getIntent().getBooleanExtra("REQUEST_PARAM_REQ_AUTO_SIGNIN_IS_FIRST", false)));
            overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_hold);
            finish();
        }
    };

    /**
     * Reads the CSV line by line, posting progress and then the full list, or a StateDT on any
     * error.
     */
    private class SearchStockDownloadThread extends Thread {
        private final String URL;
        private final Handler HANDLER;
        private BufferedReader bufferedReader;

        private SearchStockDownloadThread(String downloadURL, Handler handler) {
            URL = downloadURL;
            HANDLER = handler;
            LOG.d("url : " + URL);
        }

        @Override
        public void run() {
            // Without a handler no result could be delivered, so the thread just ends.
            if (URL == null || null == HANDLER) {
                return;
            }

            try {
                String downloadURL = getDownloadUrl();
                URL url = new URL(downloadURL);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                // Non-200 replies are sent as a StateDT directly, since no reader is open yet.
                conn.setUseCaches(true);
                conn.setAllowUserInteraction(true);
                conn.setRequestMethod("GET");

                // 연결이 안된다면.
                if (200 != conn.getResponseCode()) {
                    Message msg = new Message();
                    msg.obj = new StateDT(new Exception(), -1);
                    HANDLER.sendMessage(msg);
                    return;
                }

                // 네트워크가 살아있다면.
                bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                // getContentLength returns -1 when the size is unknown, so only an explicit zero
                // length is treated as failure.
                if (0 == conn.getContentLength()) {
                    fail(new StateDT(new Exception(), -1));
                    return;
                }

                String line;
                int lineIdx = 0;
                int progressValue = 0;
                final ArrayList<SearchStockRealm> dataList = new ArrayList<>();
                // Each line holds codes before the first quote and three quoted names after it.
                // For 1,2,AA,XYZ"n1","n2","n3" codeLine is 1,2,AA,XYZ, splitting the rest on ","
                // gives "n1, n2 and n3", and the outer quotes are then cut off. A line with too
                // few parts throws and is caught by the outer catch.
                while ((line = bufferedReader.readLine()) != null) {
                    String[] splitTab = line.split("\"");
                    String codeLine = splitTab[0];
                    String nameLine = line.substring(codeLine.length(), line.length());

                    String[] codeArray = codeLine.split(",");
                    String[] nameArray = nameLine.split("\",\"");
                    String stockNm = nameArray[0].substring(1, nameArray[0].length());
                    String stockNmEn = nameArray[1];
                    String stockNmTrans = nameArray[2].substring(0, nameArray[2].length() - 1);

                    try {
                        dataList.add(new SearchStockRealm()
                                .setReal_stock_code_no(Integer.parseInt(codeArray[0]))
                                .setReal_stock_type(Integer.parseInt(codeArray[1]))
                                .setCountry_code(codeArray[2])
                                .setReal_stock_code(codeArray[3])
                                .setStock_nm(stockNm)
                                .setStock_nm_en(stockNmEn)
                                .setStock_nm_trans(stockNmTrans)
                                .setSearchValue(stockNm.toLowerCase() + " " + stockNmEn.toLowerCase() + " " + stockNmTrans.toLowerCase() + " " + codeArray[3].toLowerCase()));
                    } catch (Exception e) {
                        LOG.e(line, e);
                        fail(new StateDT(new Exception(), -1));
                        return;
                    }

                    // work1
                    if (progressValue < lineIdx * 100 / totalStockCount) {
                        progressValue = lineIdx * 100 / totalStockCount;
                        HANDLER.sendEmptyMessage(progressValue);
                    }

                    lineIdx++;
                }
                closeAll();

                Message msg = new Message();
                msg.obj = dataList;
                HANDLER.sendMessage(msg);
            } catch (Exception e) {
                LOG.e(e);
                fail(new StateDT(e, -1));
            }
        }

        /**
         * Close errors are only printed, because the result has already been read or a failure is
         * being reported.
         */
        private void closeAll() {
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        private void fail(StateDT StateDT) {
            closeAll();

            Message msg = new Message();
            msg.obj = StateDT;
            if (null != HANDLER) {
                HANDLER.sendMessage(msg);
            }
        }

        /**
         * Error payload; only its type is checked by the handler, and every shown caller passes -1
         * as percent.
         */
        class StateDT {
            final Exception EXCEPTION;
            final int PERCENT;

            StateDT(Exception exception, int percent) {
                this.EXCEPTION = exception;
                this.PERCENT = percent;
            }
        }
    }

    /**
     * Keeps the bar between 10 px and the parent's width so it stays visible and never overflows.
     */
    private void setProgressWidth(int width) {
        layoutParams = (LinearLayout.LayoutParams) ssda_ll_progress.getLayoutParams();

        if (10 > width) {
            layoutParams.width = 10;
        } else if (getProgressTotalWidth() < width) {
            layoutParams.width = getProgressTotalWidth();
        } else {
            layoutParams.width = width;
        }

        ssda_ll_progress.setLayoutParams(layoutParams);
    }

    private int totalWidth = 0;

    /**
     * Caches the parent width once it is positive; before layout it is 0 and is measured again on
     * the next call.
     */
    private int getProgressTotalWidth() {
        if (0 < totalWidth) {
            return totalWidth;
        }

        totalWidth = ((LinearLayout) ssda_ll_progress.getParent()).getWidth();

        return totalWidth;
    }

    /**
     * Back is ignored so the download cannot be left half done.
     */
    @Override
    public void onBackPressed() {
        // 안드로이드 기본 백버튼 눌리지 않도록 구현.
    }

    /**
     * Deletes every stored stock row so a partial list is never kept, then restarts even if the
     * delete fails.
     */
    private void fail() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            realm.delete(SearchStockRealm.class);
            realm.commitTransaction();
        } catch (Exception e) {
            LOG.e(e);
        }

        restartApp();
    }

    private String getDownloadUrl() {
        String locale = null;
        try (Realm realm = Realm.getDefaultInstance()) {
            StringResourceRealm stringResourceRealm = realm.where(StringResourceRealm.class).findFirst();
            if (null != stringResourceRealm) {
                locale = stringResourceRealm.getLocale();
            }
        } catch (Exception e) {
            LOG.e(e);
        }

        if (null == locale) {
            restartApp();
            return "";
        }

        // Keeps the part before the first underscore or hyphen, e.g. ko_KR becomes ko; anything
        // not two letters restarts the app.
        String language = locale.replaceAll("_", "-").split("-")[0];
        if (2 != language.length()) {
            restartApp();
            return "";
        }

        // The backend setting (Api.BACKEND_PROPERTY) points the file host at this machine too.
        String host = System.getProperty(Api.BACKEND_PROPERTY, "https://file.stockapp.example");
        return host + "/stock_info/protected/stock_" + language + ".csv";
    }

    /**
     * Permission callbacks from the base class do nothing on this screen.
     */
    @Override
    public void permissionResult_true(int REQUEST_PERMISSION_CODE) {

    }

    @Override
    public void permissionResult_false(int REQUEST_PERMISSION_CODE) {

    }

}
