package androidbase.color;

import android.graphics.Color;

/**
 * 흑백 팩토리
 * - 0~1 사이의 값을 회색조 색상으로 바꾼다.
 */
public class BlackAndWhiteFactory{
    public BlackAndWhiteFactory() {}

    /**
     * 회색조 색상을 만든다.
     * @param percent : 0~1 (값이 커질수록 흰색, 작아질수록 검은색)
     */
    public int getColor(float percent) {
        if(percent < 0f) percent = 0f;
        if(1f < percent) percent = 1f;
        // 256 * percent maps 0.5 to 128, hex "80", giving #808080.
        String tmp = Integer.toHexString((int)(256 * percent));
        // 1.0 이면 "100" 이 되므로 흰색(-1)을 돌려준다.
        if(3 <= tmp.length()) return -1;
        // Pads to two digits so each channel stays two characters, e.g. 5 becomes "05", giving
        // #050505.
        if(1 == tmp.length()) tmp = "0" + tmp;

        return Color.parseColor("#" + tmp + tmp + tmp);
    }
}
