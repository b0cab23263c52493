/*
 * Text view that, while it is inflated, replaces a text attribute given as a resource reference
 * with the value SRMapper holds under that resource's entry name. The platform string is used as
 * the fallback, and the result is rendered through Spannabler as spans. All constructors drop the
 * extra font padding. Outside deployed mode a failed lookup shows a red diagnostic string.
 */
package com.bravatix.sv.appbase.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.util.AttributeSet;

import androidbase.constant.OPERATION;
import androidbase.log.LOG;
import androidbase.text.Spannabler;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravatix.sv.appbase.stringresource.SRMapper;

/***********************************************
 auto set a value into the text view from string resource

 while initializing the layout this view will set the text
 from applications string resource, based on the name of the string
 resource "@"

 ***********************************************/
public class AutoSetText extends AppCompatTextView
{
    public static final String INIT_ATTR_TEXT_FAIL = "INIT_ATTR_TEXT_FAIL";

    public AutoSetText(Context context)
    {
        super(context);

        // Views built in code have no attributes, so only the font-padding change applies.
        init(null);
    }

    public AutoSetText(Context context, AttributeSet attrs)
    {
        super(context,attrs);

        init(attrs);
    }

    public AutoSetText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init(attrs);
    }

    private void init(AttributeSet attrs)
    {
        // This runs before the null check, so every instance, including those built in code, loses
        // the extra font padding.
        setIncludeFontPadding(false);

        if (attrs==null) {
            return;
        }

        int bigLen = attrs.getAttributeCount();

        for(int idx=0; idx< bigLen; idx++)
        {
            String attrName  = attrs.getAttributeName(idx);

            if ("text".equals(attrName))
            {
                initAttrText(attrs.getAttributeValue(idx));
                // Only the first text attribute is handled; the loop stops there.
                break;
            }
        }
    }

    private void initAttrText(String attrValue)
    {
        if (attrValue==null || "".equals(attrValue) || !attrValue.startsWith("@")) {
            return;
        }

        try {
            // The raw value "@123" parses to resource id 123.
            int idx = Integer.parseInt(attrValue.substring(1, attrValue.length()));
            String key = getResources().getResourceName(idx).split("/")[1];
            // The platform string for the id is the default for SRMapper. Spannabler then builds
            // spans sized to this view's current text size, so markup in the stored value is
            // rendered.
            String val = SRMapper.instance.getStringValue(key, getResources().getString(idx));
            Spannable spannable = Spannabler.instance.getSpannable(val,getTextSize(),this);

            setText(spannable);

        }catch (Exception e)
        {
            LOG.e(e);

            if(OPERATION.MODE.DEPLOYED != OPERATION.mode )
            {
                // The recovery repeats the parse and resource lookup without SRMapper or
                // Spannabler, so it completes only when the first failure came from one of those
                // two.
                int idx = Integer.parseInt(attrValue.substring(1,attrValue.length()));
                String key= getResources().getResourceName(idx).split("/")[1];
                String val = getResources().getString(idx);

                // The entry name, the platform value and the marker are joined with no separator,
                // e.g. "title" and "Hello" give "titleHelloINIT_ATTR_TEXT_FAIL".
                setText(key.concat(val).concat(INIT_ATTR_TEXT_FAIL));
                setTextColor(Color.parseColor("#FF0000"));
            }
        }
    }
}
