/*
 * Shows text capped at four lines and, when the fourth line is cut off, rebuilds the end of the
 * block so a view-more label can sit beside a shortened copy of that line. The layout stacks three
 * children: an ellipsizing text view, a hidden full-text view, and a horizontal bottom row holding
 * a single-line copy of the fourth line plus the label. The inner ViewMoreTextView checks its own
 * layout while drawing and switches these views on. Clicking the label swaps in the full text, and
 * setEllipsis returns to the capped form.
 */
package com.bravatix.sv.customizedlibraries.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.unit.UnitConvertor;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetText;

public class ViewMoreTextLayout extends LinearLayout {

    // . field
    // . ---------------------------------------------------------------------------------------------------------------------------------
    private ViewMoreTextView vmt_ellipsisTextView;
    private TextView vmt_full_textView;
    private TextView vmt_ellipsisTextView_last_line;
    private AutoSetText vmt_view_more;

    /**
     * Instance initializers run after super(...) returns and before initView, so this color is
     * already set when initView builds the three text views.
     */
    private int textColor = Color.parseColor("#242424");

    public ViewMoreTextLayout(Context context) {
        super(context);
        initView();
    }

    public ViewMoreTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ViewMoreTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    // . custom method
    // . ---------------------------------------------------------------------------------------------------------------------------------
    // . ------------------------------------------------------- init view -------------------------------------------------------------
    public void initView() {
        // Clears existing children first, so calling this public method again rebuilds the tree
        // and drops the old text instead of adding a second set of views.
        removeAllViews();
        Context context = getContext();
        setOrientation(LinearLayout.VERTICAL);

        // This single LayoutParams object is shared by the capped view, the full view and the
        // bottom row, so changing it later changes all three.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParams_wrapContent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        vmt_ellipsisTextView = new ViewMoreTextView(context);
        vmt_ellipsisTextView.setLayoutParams(layoutParams);
        // Four matches ViewMoreTextView.onDraw, which inspects line index 3 and later lowers this
        // cap to three.
        vmt_ellipsisTextView.setMaxLines(4);
        vmt_ellipsisTextView.setEllipsize(TextUtils.TruncateAt.END);
        vmt_ellipsisTextView.setTextIsSelectable(true);
        vmt_ellipsisTextView.setTextColor(textColor);


        addView(vmt_ellipsisTextView);

        vmt_full_textView = new TextView(context);
        vmt_full_textView.setLayoutParams(layoutParams);
        vmt_full_textView.setTextColor(textColor);
        vmt_full_textView.setTextIsSelectable(true);
        // Has no line cap, so once setFullText copies the text in, it shows the whole string.
        vmt_full_textView.setVisibility(GONE);

        addView(vmt_full_textView);

        LinearLayout vmt_linear_bottom_container = new LinearLayout(context);
        vmt_linear_bottom_container.setLayoutParams(layoutParams);
        vmt_linear_bottom_container.setOrientation(LinearLayout.HORIZONTAL);

        addView(vmt_linear_bottom_container);

        vmt_ellipsisTextView_last_line = new TextView(context);
        vmt_ellipsisTextView_last_line.setTextColor(textColor);
        vmt_ellipsisTextView_last_line.setMaxLines(1);
        vmt_ellipsisTextView_last_line.setEllipsize(TextUtils.TruncateAt.END);
        vmt_ellipsisTextView_last_line.setLayoutParams(layoutParams_wrapContent);
        vmt_ellipsisTextView_last_line.setVisibility(GONE);
        // The width is in pixels, not dp. The copied fourth line ellipsizes once it is wider than
        // 250 px, and that ellipsis decides whether the view-more label appears.
        vmt_ellipsisTextView_last_line.setMaxWidth(250);
        vmt_linear_bottom_container.addView(vmt_ellipsisTextView_last_line);

        vmt_view_more = new AutoSetText(context);
        vmt_view_more.setLayoutParams(layoutParams_wrapContent);
        vmt_view_more.setPadding(UnitConvertor.DpToPx(5f,context),0,UnitConvertor.DpToPx(5f,context),0);
        String stringValue = SRMapper.instance.getStringValue(context, R.string.STAB0443);
        vmt_view_more.setText(stringValue);
        vmt_view_more.setVisibility(GONE);
        vmt_linear_bottom_container.addView(vmt_view_more);

    }


    /**
     * Only replaces the capped view's text. It does not restore the four-line cap or hide the
     * bottom row; setEllipsis does that.
     */
    public void setText(String str) {
        vmt_ellipsisTextView.setText(str);
    }

    /**
     * Copies the text currently held by the capped view, then hides every other child so only the
     * uncapped view remains.
     */
    private void setFullText() {
        vmt_ellipsisTextView.setVisibility(GONE);
        vmt_ellipsisTextView_last_line.setVisibility(GONE);
        vmt_view_more.setVisibility(GONE);
        vmt_full_textView.setText(vmt_ellipsisTextView.getText().toString());
        vmt_full_textView.setVisibility(VISIBLE);
    }

    public void setEllipsis() {
        vmt_ellipsisTextView_last_line.setVisibility(GONE);
        vmt_view_more.setVisibility(GONE);

        vmt_full_textView.setVisibility(GONE);
        vmt_ellipsisTextView.setVisibility(VISIBLE);

        vmt_ellipsisTextView.setMaxLines(4);
        vmt_ellipsisTextView.setEllipsize(TextUtils.TruncateAt.END);
    }




    //. class
    // . ---------------------------------------------------------------------------------------------------------------------------------
    public class ViewMoreTextView extends AppCompatTextView {


        public ViewMoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public ViewMoreTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ViewMoreTextView(Context context) {
            super(context);
        }

        @Override
        public void setText(CharSequence text, BufferType type) {
            super.setText(text, type);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Works only when onPreDraw returns true, reading this view's finished layout after
            // the normal draw.
            boolean preDraw = onPreDraw();
            if (preDraw) {
                int lineCount = getLineCount();
                // After setMaxLines(3) below, the next draw sees three lines and skips this
                // branch, so the split happens once until setEllipsis restores the cap.
                if (4 <= lineCount) {
                    vmt_ellipsisTextView.setTextIsSelectable(false);
                    Layout layout = getLayout();
                    int ellipsisCount = layout.getEllipsisCount(3);
                    // 4번째 줄이 잘리면 그 줄을 따로 보여주고, 그 줄도 잘리면 더보기 버튼을 보여준다.
                    if (ellipsisCount > 0) {

                        int ellipsisStart = layout.getLineStart(3);
                        int lineEnd = layout.getLineEnd(3);
                        vmt_ellipsisTextView_last_line.setText(getText().toString().substring(ellipsisStart, lineEnd));
                        vmt_ellipsisTextView_last_line.setVisibility(VISIBLE);
                        // Makes the one-line view lay itself out now, so its line-0 ellipsis count
                        // can be read in this same pass.
                        boolean preDraw2 = vmt_ellipsisTextView_last_line.onPreDraw();
                        if (preDraw2) {
                            int ellipsisCount1 = vmt_ellipsisTextView_last_line.getLayout().getEllipsisCount(0);
                            if (ellipsisCount1 > 0) {
                                vmt_view_more.setVisibility(VISIBLE);
                                vmt_view_more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setFullText();
                                    }
                                });
                            }
                        }
                        // Drops the main view to three whole lines with no ellipsis, because the
                        // bottom-row copy now draws the fourth line.
                        vmt_ellipsisTextView.setMaxLines(3);
                        vmt_ellipsisTextView.setEllipsize(null);
                    }
                }
            }
        }
    }
}
