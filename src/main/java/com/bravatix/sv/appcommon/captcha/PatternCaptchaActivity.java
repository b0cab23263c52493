/*
 * Runs a tap-the-pattern check. onCreate builds two 3x3 grids of TextViews, and newPattern picks
 * and shows a random target order. Each tap on the lower grid goes to onClick_cell, which records
 * it and, once PATTERN_LENGTH taps are in, compares the tapped order with the target. Both grids
 * must be built before newPattern runs, since it writes into both cell arrays. pattern, input and
 * wrongCount are the only state and last for the life of the activity.
 */
package com.bravatix.sv.appcommon.captcha;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.unit.UnitConvertor;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appcommon.ad.AdPlaceEnum;
import com.bravatix.sv.appcommon.ad.AdTypeEnum;
import com.bravatix.sv.appcommon.ad.Ads;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Pattern captcha shown before a profit claim (MenuActivity, request 17436). The upper grid numbers
 * PATTERN_LENGTH of its 9 dots; tapping the same dots of the lower grid in that order returns
 * RESULT_OK. A wrong order draws a new pattern; after SP recaptcha count wrong tries, or on back,
 * the screen closes with RESULT_CANCELED. SP recaptcha mode 1 shows the rectangle captcha ad,
 * any other mode the line banner.
 */
public class PatternCaptchaActivity extends AppbaseActivity {

    /**
     * Must stay between 1 and 9, because newPattern takes this many of the nine shuffled indexes.
     */
    private static final int PATTERN_LENGTH = 4;

    /**
     * Index i holds the cell at row i / 3, column i % 3 of its grid.
     */
    private final TextView[] targetCells = new TextView[9];
    private final TextView[] inputCells = new TextView[9];
    /**
     * Cell indexes in tap order: pattern is the target and input the taps so far. The two are
     * compared element by element.
     */
    private final ArrayList<Integer> pattern = new ArrayList<>();
    private final ArrayList<Integer> input = new ArrayList<>();
    /**
     * Counts wrong full patterns on this screen. newPattern does not reset it, so a new pattern
     * gives back no tries.
     */
    private int wrongCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pattern_captcha_activity);
        defineHead();
        setHeadLeftImage(R.drawable.arrow_back_bk);
        setHeadTitle(R.string.SXPC0001);
        setHeadLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SRMapper.instance.set(findViewById(R.id.pca_tv_message), R.string.SXPC0002);

        // The target grid gets no listener; it only displays the order.
        buildGrid((LinearLayout) findViewById(R.id.pca_ll_target), targetCells, null);
        buildGrid((LinearLayout) findViewById(R.id.pca_ll_input), inputCells, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set in buildGrid is the cell's index, so one handler serves all nine
                // cells.
                onClick_cell((int) v.getTag());
            }
        });
        newPattern();

        // SP recaptcha mode 1 picks the rectangle ad, and the last argument passes the same choice
        // on to loadAdCapcha.
        boolean isRect = 1 == SP.instance.getRecaptchaMode(this);
        Ads.instance.loadAdCapcha(this, (ViewGroup) findViewById(R.id.pca_fl_ad), null, AdPlaceEnum.CAPCHA,
                isRect ? AdTypeEnum.RECT_CAPCHA : AdTypeEnum.BANNER_LINE, isRect);
    }

    /**
     * 3 rows of 3 square cells; each cell's tag is its index 0..8.
     */
    private void buildGrid(LinearLayout grid, TextView[] cells, View.OnClickListener listener) {
        // Sizes are given in dp and converted to pixels, so the grid has the same physical size at
        // every screen density.
        int size = UnitConvertor.DpToPx(64f, this);
        int margin = UnitConvertor.DpToPx(4f, this);
        for (int row = 0; row < 3; row++) {
            LinearLayout line = new LinearLayout(this);
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (int col = 0; col < 3; col++) {
                TextView cell = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(margin, margin, margin, margin);
                cell.setLayoutParams(params);
                cell.setGravity(Gravity.CENTER);
                cell.setTextColor(Color.WHITE);
                cell.setTextSize(20f);
                cell.setTag(row * 3 + col);
                if (null != listener) {
                    cell.setOnClickListener(listener);
                }
                cells[row * 3 + col] = cell;
                line.addView(cell);
            }
            grid.addView(line);
        }
    }

    private void newPattern() {
        ArrayList<Integer> all = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            all.add(i);
        }
        // Shuffling all nine and taking the first PATTERN_LENGTH gives distinct cells in random
        // order. For example, a shuffle starting [5, 2, 8, 0] gives the pattern [5, 2, 8, 0].
        Collections.shuffle(all);
        pattern.clear();
        pattern.addAll(all.subList(0, PATTERN_LENGTH));
        input.clear();

        for (int i = 0; i < 9; i++) {
            // order is the cell's place in the pattern, or -1 when the cell is not in it. With
            // pattern [5, 2, 8, 0], cell 8 shows "3" and cell 4 stays blank.
            int order = pattern.indexOf(i);
            targetCells[i].setText(0 <= order ? String.valueOf(order + 1) : "");
            targetCells[i].setBackgroundColor(0 <= order ? Color.parseColor("#1565C0") : Color.parseColor("#E0E0E0"));
            // Each new pattern also clears the lower grid, so earlier taps no longer show.
            inputCells[i].setText("");
            inputCells[i].setBackgroundColor(Color.parseColor("#E0E0E0"));
        }
    }

    private void onClick_cell(int index) {
        // A cell tapped twice is ignored. Taps are also ignored once the input is full, which
        // covers the time the wrong-answer overlay is up.
        if (input.contains(index) || PATTERN_LENGTH <= input.size()) {
            return;
        }
        input.add(index);
        // The lower cell shows its tap number, starting at 1 for the first tap.
        inputCells[index].setText(String.valueOf(input.size()));
        inputCells[index].setBackgroundColor(Color.parseColor("#1565C0"));
        if (PATTERN_LENGTH > input.size()) {
            return;
        }

        // ArrayList.equals also compares order, so the right cells tapped in another order count
        // as wrong.
        if (pattern.equals(input)) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        wrongCount++;
        // For example, with a count of 3 the third wrong pattern closes the screen instead of
        // showing the overlay.
        if (SP.instance.getRecaptchaCount(this) <= wrongCount) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The next pattern is drawn only when the overlay button is pressed. Until then input
        // stays full and further taps do nothing.
        showOverlayButtonOne(R.string.SXPC0003, R.string.SUIN0007, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOverlayButtonOne();
                newPattern();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the captcha ad loaded in onCreate.
        Ads.instance.destoryAdCapcha();
        super.onDestroy();
    }

    /**
     * No permission is requested here, so both permission callbacks do nothing.
     */
    @Override
    public void permissionResult_true(int requestCode) {

    }

    @Override
    public void permissionResult_false(int requestCode) {

    }
}
