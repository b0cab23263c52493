/*
 * A RelativeLayout whose measure pass reuses the width constraint for the height.
 */
package androidbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 높이를 너비와 동일하게 만들어 정사각형이 되도록 한다.
 */
public class SquareLayout extends RelativeLayout{
    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // With an exact 300px width and a wrap_content height, both dimensions measure as exactly
        // 300px; the parent's height constraint is never read.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec); // force square
    }
}
