/*
 * Edit field that, while it is inflated, replaces a text or hint given in XML as a resource
 * reference with the value SRMapper holds under that resource's entry name. The attribute-taking
 * constructors store the AttributeSet before init() scans it, so the context-only constructor does
 * nothing extra. When a lookup fails outside deployed mode, the field shows a red failure marker
 * instead.
 */
package com.bravatix.sv.appbase.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidbase.constant.OPERATION;
import androidbase.log.LOG;

import androidx.appcompat.widget.AppCompatEditText;

import com.bravatix.sv.appbase.stringresource.SRMapper;

public class AutoSetEdit extends AppCompatEditText
{
           /**
            * Marker text written into the field when a lookup fails outside deployed mode.
            */
           public static final String INIT_ATTR_TEXT_FAIL = "INIT_ATTR_TEXT_FAIL";
    /**
     * Kept so init() can read the raw XML attributes; it stays null for the context-only
     * constructor.
     */
    protected  AttributeSet attrs;

    public AutoSetEdit(Context context){

        super(context);

        init();
    }

    public AutoSetEdit(Context context, AttributeSet attrs){

        super(context,attrs);

        this.attrs = attrs;

        init();
    }

    public AutoSetEdit(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        this.attrs = attrs;

        init();
    }

    private void init()
    {
        if (attrs==null) {
            return;
        }

        // Every attribute is checked against both names, so a field that declares both text and
        // hint gets both resolved.
        for(int idx=0; idx<attrs.getAttributeCount(); idx++)
        {
            String attrName  = attrs.getAttributeName(idx);
            String attrValue = attrs.getAttributeValue(idx);

            if ("text".equals(attrName))
            {
                initAttrText(attrValue);
            }

            if ("hint".equals(attrName))
            {
                initAttrHint(attrValue);
            }
        }
    }

    private void initAttrText(String attrValue)
    {
        // Only resource references are handled; a literal value stays as the base constructor
        // already set it.
        if (attrValue==null || "".equals(attrValue) || !attrValue.startsWith("@")) {
            return;
        }

        try {
            // A reference arrives as "@" followed by the decimal id, so "@123" parses to id 123; a
            // non-numeric value throws and lands in the catch.
            int idx = Integer.parseInt(attrValue.substring(1, attrValue.length()));
            // getResourceName returns "package:type/entry", so taking the part after the slash
            // gives the entry name, e.g. "app:string/title" becomes "title".
            String key = getResources().getResourceName(idx).split("/")[1];
            // "NO_VAL_IN_REALM" is passed as the default value for the lookup.
            String val = SRMapper.instance.getStringValue(key, "NO_VAL_IN_REALM");

            setText(val);

        }catch (Exception e)
        {
            LOG.e(e);

            // In deployed mode the failure is only logged, and the field keeps whatever the base
            // constructor set.
            if(OPERATION.MODE.DEPLOYED != OPERATION.mode )
            {

                setText(INIT_ATTR_TEXT_FAIL);
                setTextColor(Color.parseColor("#FF0000"));
            }
        }
    }

    private void initAttrHint(String attrValue)
    {
        if (attrValue==null || "".equals(attrValue) || !attrValue.startsWith("@")) {
            return;
        }

        try {
            int idx = Integer.parseInt(attrValue.substring(1, attrValue.length()));
            String key = getResources().getResourceName(idx).split("/")[1];
            String val = SRMapper.instance.getStringValue(key, "NO_VAL_IN_REALM");

            setHint(val);

        }catch (Exception e)
        {
            LOG.e(e);

            if(OPERATION.MODE.DEPLOYED != OPERATION.mode )
            {

                setText(INIT_ATTR_TEXT_FAIL);
                setTextColor(Color.parseColor("#FF0000"));
            }
        }
    }
}
