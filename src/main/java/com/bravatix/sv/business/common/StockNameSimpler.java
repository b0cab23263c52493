/*
 * Hides repeated labels among three TextViews that show a stock's code, name and market, without
 * changing their text.
 */
package com.bravatix.sv.business.common;

import android.view.View;
import android.widget.TextView;

/**
 * @desc 여러 페이지에서 코드+이름+시장구분으로 표기하고 있으므로 중복되는 텍스트는 숨기도록 함수로 정리,
 * original view text 는 변화를 주지 않는다.
 */

public class StockNameSimpler {
    static public synchronized void setSimple(View midTxtView, View codeTxtView, View nationTxtView) {
        // Any null argument, or any view that is not a TextView, makes the call return with
        // nothing changed; the method is synchronized on the class, so calls run one at a time.
        if(midTxtView == null || codeTxtView == null || nationTxtView == null) {
            return;
        }
        if((midTxtView instanceof TextView)
                && (codeTxtView instanceof TextView)
                && (nationTxtView instanceof TextView)) {
        } else {
            return;
        }
        // All three views are made visible first, so a view hidden by an earlier call, as in a
        // reused row, is shown again before the texts are compared.
        midTxtView.setVisibility(View.VISIBLE);
        codeTxtView.setVisibility(View.VISIBLE);
        nationTxtView.setVisibility(View.VISIBLE);
        String code = ((TextView)midTxtView).getText().toString();
        String mid = ((TextView)codeTxtView).getText().toString();
        String tail = ((TextView)nationTxtView).getText().toString();
        // The second view is hidden when its text equals the first's, and the third when it equals
        // either of the others; for example "A","A","KR" hides only the second, and "A","B","B"
        // hides only the third.
        if(code.equals(mid)) {
            codeTxtView.setVisibility(View.GONE);
            if(code.equals(tail)) {
                nationTxtView.setVisibility(View.GONE);
            } else if(mid.equals(tail)) {
                nationTxtView.setVisibility(View.GONE);
            }
        } else if(mid.equals(tail)) {
            nationTxtView.setVisibility(View.GONE);
        } else if(code.equals(tail)) {
            nationTxtView.setVisibility(View.GONE);
        }
    }
}
