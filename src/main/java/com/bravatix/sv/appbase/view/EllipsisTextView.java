/*
 * Frame layout that shows text cut to a maximum number of lines, ending in a clickable label, and
 * swaps to the full selectable text when the label is tapped. It stacks two child text views.
 * fullTextView holds the whole text with linkified URLs and emails; ellipsisTextView holds the
 * same text and, on draw, trims it to fit maxLinesValue lines, appending "... " plus the label.
 * Size, colours, line limit and label are read from the raw XML attributes before the children are
 * built, so they apply only at construction. Callers set content with setFullText and may add
 * their own listener for the label tap.
 */
package com.bravatix.sv.appbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidbase.text.Spannabler;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravatix.sv.appbase.stringresource.SRMapper;

public class EllipsisTextView extends FrameLayout
{
    /**
     * Shown only once the text is expanded, or when it already fits.
     */
    public AppCompatTextView                  fullTextView;
    public AppCompatTextView                  ellipsisTextView;
    private  AttributeSet                     attrs;
    /**
     * The default size of 13.5 is in unit 1, TypedValue.COMPLEX_UNIT_DIP.
     */
    private float                             textSizeValue        = 13.5f;
    private int                               textUnitValue        = 1;           // default dp
    /**
     * Label appended after "... " that becomes the clickable "more" target; it is set from the
     * hint attribute.
     */
    private String                            ellipsisStringValue  = "...";
    private int                               maxLinesValue        = 3;
    private int                               textColorValue       = Color.parseColor("#242424");
    private int                               ellipsisTextColorValue= Color.parseColor("#989898");
    /**
     * Last value given to setFullText; resetText compares the fitted text against it to detect
     * text that needed no cut.
     */
    private String                            fullText;
    /**
     * Default label action: it swaps to the full view, then calls the custom listener with this
     * whole view rather than the tapped child.
     */
    private OnClickListener                   onClick_dftMoreText  = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            ellipsisTextView.setVisibility(View.GONE);
            fullTextView.setVisibility(View.VISIBLE);

            if(null != onClick_customMoreText)
                onClick_customMoreText.onClick(EllipsisTextView.this);

        }
    };
    private OnClickListener onClick_customMoreText;

    public EllipsisTextView(Context context)
    {
        // The chained constructor already runs initAttrs and initLayout.
        this(context, null);
    }

    public EllipsisTextView(Context context, AttributeSet attrs)
    {
        // The three-argument constructor reads the attributes and builds the layout.
        this(context, attrs, 0);
    }

    public EllipsisTextView(Context context, AttributeSet attrs, int defaultStyle)
    {
        super(context, attrs, defaultStyle);

        this.attrs = attrs;
        // initAttrs must run before initLayout, because the children copy size, unit and colour
        // once when they are created.
        initAttrs();
        initLayout();
    }

    private void initAttrs()
    {
        if (attrs==null) {
            return;
        }

        for(int idx=0; idx<attrs.getAttributeCount(); idx++)
        {
            String attrName  = attrs.getAttributeName(idx);
            String attrValue = attrs.getAttributeValue(idx);

            if       ("textSize".equals(attrName))
            {
                initAttr_textSize(attrValue);

            } else if("textColor".equals(attrName))
            {
                initAttr_textColor(attrValue);

            } else if("maxLines".equals(attrName))
            {
                initAttr_maxLines(attrValue);

            } else if("hint".equals(attrName))
            {
                // The hint attribute is reused as the label text, and textColorHint as the label
                // colour.
                initAttr_ellipsisText(attrValue);

            } else if("textColorHint".equals(attrName))
            {
                initAttr_ellipsisTextColor(attrValue);
            }
        }
    }

    private void initAttr_textSize(String attrValue)
    {
        // A reference "@id" resolves to a dimension already converted to pixels, hence the PX
        // unit.
        if (attrValue.startsWith("@"))
        {
            setTextSizeValue(getResources().getDimension(Integer.parseInt(attrValue.substring(1))));
            setTextUnitValue(TypedValue.COMPLEX_UNIT_PX);
            return;
        }

        // Everything but digits and dots is stripped, so "14.5sp" yields 14.5 and the suffix then
        // picks the unit; an unknown suffix falls back to dip.
        setTextSizeValue(Float.parseFloat(attrValue.replaceAll("[^.0-9]","")));

        if       (attrValue.endsWith("dp") || attrValue.endsWith("DP"))
        {
            setTextUnitValue(TypedValue.COMPLEX_UNIT_DIP);

        } else if(attrValue.endsWith("sp") || attrValue.endsWith("SP"))
        {
            setTextUnitValue(TypedValue.COMPLEX_UNIT_SP);


        } else if(attrValue.endsWith("px") || attrValue.endsWith("PX"))
        {
            setTextUnitValue(TypedValue.COMPLEX_UNIT_PX);

        } else if(attrValue.endsWith("dip") || attrValue.endsWith("DIP"))
        {
            setTextUnitValue(TypedValue.COMPLEX_UNIT_DIP);

        } else
        {
            setTextUnitValue(TypedValue.COMPLEX_UNIT_DIP);
        }
    }

    private void setTextSizeValue(float textSizeValue) {

        this.textSizeValue = textSizeValue;
    }

    private float getTextSizeValue() {
        return textSizeValue;
    }

    private void setTextUnitValue(int textUnitValue) {

        this.textUnitValue = textUnitValue;
    }

    private int getTextUnitValue() {
        return textUnitValue;
    }

    private void initAttr_ellipsisText(String attrValue)
    {
        String retVal = attrValue;

        // A literal hint is used as it is; an empty one becomes "...".
        if (attrValue==null || "".equals(attrValue))
        {
            retVal = "...";

        }else if(attrValue.startsWith("@"))
        {
            try {
                int idx = Integer.parseInt(attrValue.substring(1, attrValue.length()));
                String key = getResources().getResourceName(idx).split("/")[1];
                String val = SRMapper.instance.getStringValue(key, getResources().getString(idx));

                // Tags are stripped because the label is kept as a plain string and later found
                // with endsWith; any failure in the lookup gives "...".
                retVal = Spannabler.instance.getString_withoutTag(val);

            } catch (Exception e) {
                retVal = "...";
            }
        }

        setEllipsisStringValue(retVal);
    }

    /**
     * A new label takes effect only at the next truncation, which runs only after the truncated
     * view's text changes.
     */
    public void setEllipsisStringValue(String ellipsisStringValue)
    {
        this.ellipsisStringValue = ellipsisStringValue;
    }

    public String getEllipsisStringValue() {
        return ellipsisStringValue;
    }

    private void initAttr_maxLines(String attrValue)
    {
        try
        {
            setMaxLinesValue(Integer.parseInt(attrValue));

        } catch (Exception e)
        {
            // A non-numeric value falls back to 3 lines.
            setMaxLinesValue(3);
        }
    }

    private void setMaxLinesValue(int maxLinesValue) {

        this.maxLinesValue = maxLinesValue;
    }

    private int getMaxLinesValue() {
        return maxLinesValue;
    }

    private void initAttr_textColor(String attrValue)
    {
        try {
            // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a colour name; anything else,
            // including a resource reference, falls back to the default.
            setTextColorValue(Color.parseColor(attrValue));

        } catch (Exception e) {
            setTextColorValue(Color.parseColor("#242424"));
        }
    }

    private void setTextColorValue(int textColorValue){
        this.textColorValue = textColorValue;
    }

    private int getTextColorValue(){
        return textColorValue;
    }

    private void initAttr_ellipsisTextColor(String attrValue)
    {
        try {
            setEllipsisTextColorValue(Color.parseColor(attrValue));

        } catch (Exception e) {
            setEllipsisTextColorValue(Color.parseColor("#989898"));
        }
    }

    private void setEllipsisTextColorValue(int ellipsisTextColorValue){
        this.ellipsisTextColorValue = ellipsisTextColorValue;
    }

    private int getEllipsisTextColorValue(){
        return ellipsisTextColorValue;
    }

    private void initLayout()
    {
        // Both children fill the width and wrap their height in the same frame, so visibility
        // alone decides which one is seen.
        FrameLayout.LayoutParams fullTextLParams = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        FrameLayout.LayoutParams ellipsisTextLParams = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        fullTextView = new AppCompatTextView(getContext());
        fullTextView.setGravity(Gravity.START);
        fullTextView.setLayoutParams(fullTextLParams);
        fullTextView.setTextSize(getTextUnitValue(),getTextSizeValue());
        fullTextView.setTextColor(getTextColorValue());
        fullTextView.setVisibility(GONE);
        fullTextView.setTextIsSelectable(true);

        ellipsisTextView = new AppCompatTextView(getContext())
        {
            // originalText is the untruncated text; programmaticChange marks text set by resetText
            // itself; isStale asks for a new fit on the next draw.
            private String     originalText;
            private Layout     layout;
            private boolean    programmaticChange = false;
            private boolean    isStale = true;

            /***********************************************
             Save a copy of the original text that we'll truncate as needed.
             setText() will be called internally with truncated versions.
             ***********************************************/
            @Override
            protected void onTextChanged(CharSequence text,
                                         int start, int before, int after)
            {
                super.onTextChanged(text, start, before, after);

                // Ignoring programmatic changes keeps the truncated text from replacing
                // originalText; otherwise each pass would cut already-cut text.
                if (!programmaticChange) {
                    originalText = text.toString();
                    isStale = true;
                }
            }

            @Override
            protected void onDraw(Canvas canvas)
            {

                // If asked to draw while gone, this view reveals the full view instead and skips
                // its own drawing.
                if (View.GONE == getVisibility())
                {
                    fullTextView.setVisibility(VISIBLE);
                    return;
                }

                // Fitting is deferred to draw time because it needs the laid-out width, which is
                // zero before layout.
                if (isStale) {

                    resetText();
                }


                super.onDraw(canvas);
            }

            /************************************************
             Create a layout using our TextPaint.
             ************************************************/
            private Layout createWorkingLayout(String workingText) {
                // The width is the space inside the horizontal padding, with a spacing multiplier
                // of 1, no extra spacing and no font padding.
                return new StaticLayout(workingText, getPaint(),
                        getWidth() - getPaddingLeft() - getPaddingRight(),
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            }

            /************************************************
             Get the text that is actually visible.
             Chop the original text to the last visible
             character.
             ************************************************/
            private void resetText() {
                String workingText = originalText;

                layout = createWorkingLayout(workingText);

                int linesCount = layout.getLineCount();

                // If the text takes more than the maximum allocated number of lines
                if (getMaxLinesValue() < linesCount) {
                    // Truncate the text at the display width in the maximum line.
                    String visibleText = originalText.substring(0, layout.getLineEnd(getMaxLinesValue() - 1)).trim();

                    // Does the visible text plus the ellipsis still need more than the allowed lines?
                    while (getMaxLinesValue() < createWorkingLayout(visibleText + "... " + getEllipsisStringValue()).getLineCount())
                    {
                        int lastSpace = visibleText.lastIndexOf(' ');

                        // Quita la ultima palabra de lo visible
                        if (lastSpace == -1) {
                            visibleText = visibleText.substring(0, visibleText.length() - 1);
                        } else {
                            visibleText = visibleText.substring(0, lastSpace);
                        }
                    }

                    // Le agrega al texto visible los puntitos suspensivos al lado
                    workingText = visibleText + "... " + getEllipsisStringValue();
                }

                // Are these modifications different from the original ones?
                if (!workingText.equals(getText())) {
                    // This flag makes the onTextChanged fired by setText below keep originalText;
                    // finally clears it even if setText throws.
                    programmaticChange = true;

                    try {
                        // Displays in_view modified_text
                        if( null!=fullText && fullText.equals(workingText))
                        {
                            fullTextView.setVisibility(View.VISIBLE);
                            ellipsisTextView.setVisibility(View.GONE);

                        }else
                        {
                            setText(getDftMoreClickSpannable(workingText));
                        }

                    } finally {
                        programmaticChange = false;
                    }
                }

                // Later draws skip the fitting until the text changes again.
                isStale = false;
            }


        };

        ellipsisTextView.setGravity(Gravity.START);
        ellipsisTextView.setLayoutParams(ellipsisTextLParams);
        // LinkMovementMethod is needed for the ClickableSpan on the label to receive taps.
        ellipsisTextView.setMovementMethod(LinkMovementMethod.getInstance());
        ellipsisTextView.setTextSize(getTextUnitValue(),getTextSizeValue());
        ellipsisTextView.setTextColor(getTextColorValue());
        ellipsisTextView.setVisibility(VISIBLE);

        addView(fullTextView);
        // The truncated view is added last, so it is drawn on top within the frame.
        addView(ellipsisTextView);
    }

    public void setFullText(String value) {
        setFullText(value,false);
    }

    public void setFullText(String value, boolean forceToShowMore)
    {
        if (null==value) {
            // Null is treated as empty so both children and the fullText comparison get a string.
            value = "";
        }

        fullText  = value;

        if (forceToShowMore)
        {
            // When forced, the truncated view is not given the new text, so its originalText keeps
            // the previous value.
            fullTextView.setVisibility(View.VISIBLE);
            ellipsisTextView.setVisibility(View.GONE);
            fullTextView.setText(value);

        } else
        {
            fullTextView.setVisibility(View.GONE);
            fullTextView.setText(value);

            ellipsisTextView.setVisibility(View.VISIBLE);
            // Setting the text fires onTextChanged, which marks it stale so the next draw
            // truncates it.
            ellipsisTextView.setText(value);

        }

        // ADD LINKS
        addLinks();
    }

    /** Function to add links to the text */
    private void addLinks()
    {
        // Linkify adds link spans to the text currently set, so this must run after each setText
        // on fullTextView.
        if (null == fullTextView) {
            return;
        }

        fullTextView.setLinksClickable(true);
        fullTextView.setFocusable(true);
        fullTextView.setMovementMethod(LinkMovementMethod.getInstance());
        Linkify.addLinks(fullTextView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
    }

    public void setOnClick_customMoreText(OnClickListener onClick_customMoreText) {
        this.onClick_customMoreText = onClick_customMoreText;
    }

    /**
     * Spans are added only when the text ends with the label; they cover its last label-length
     * characters. For example, in "abc... more" with the label "more" (length 11, label 4), they
     * cover offsets 7 to 11.
     */
    private Spannable getDftMoreClickSpannable(String text)
    {
        final Spannable retVal = new SpannableString(text);

        if(text.endsWith(getEllipsisStringValue()))
        {
            retVal.setSpan(new ClickableSpan()
            {
                @Override
                public void onClick(View widget) {
                    onClick_dftMoreText.onClick(EllipsisTextView.this);
                }

                @Override
                public void updateDrawState(TextPaint ds)
                {
                    // The underline is removed; the separate colour span gives the label its
                    // colour.
                    ds.setUnderlineText(false);
                }

            }, text.length() - getEllipsisStringValue().length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            retVal.setSpan(new ForegroundColorSpan(getEllipsisTextColorValue()),
                    text.length() - getEllipsisStringValue().length(), text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return retVal;
    }

    /**
     * Both children get the colour directly; textColorValue is not updated.
     */
    public void setTextColor(int color)
    {
        if (null!=fullTextView) {
            fullTextView.setTextColor(color);
        }

        if (null!=ellipsisTextView) {
            ellipsisTextView.setTextColor(color);
        }
    }
}
