/*
 * Restyles the hour, minute and AM/PM spinners of a TimePicker once construction finishes, which
 * each of the three constructors triggers through create. Their ids come from the platform's
 * internal R$id class by reflection. Each picker then gets one shared fixed-color drawable in its
 * private mSelectionDivider field, plus a fixed text color on its wheel paint and text field.
 */
package androidbase.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidbase.log.LOG;

import java.lang.reflect.Field;

public class TimeSelector extends TimePicker{
	public TimeSelector(Context context) {
		super(context);
		create();
	}
	
	public TimeSelector(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		create();
	}
	
	public TimeSelector(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
		create();
	}
	
	private void create(){
		try{
			// Divider changing:
			Class<?> idClass = Class.forName("com.android.internal.R$id");
			
			// A spinner missing from this layout comes back null, and the first call below throws
			// on it, so create prints the error and stops.
			NumberPicker hour  = (NumberPicker) findViewById(idClass.getField("hour").getInt(null));
			NumberPicker minute = (NumberPicker) findViewById(idClass.getField("minute").getInt(null));
			NumberPicker amPm   = (NumberPicker) findViewById(idClass.getField("amPm").getInt(null));
		
			ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#1565c0"));
			int textColor = Color.parseColor("#242424");
			timePicker_setStyle_dividerColour(hour, colorDrawable);
			timePicker_setStyle_dividerColour(minute, colorDrawable);
			timePicker_setStyle_dividerColour(amPm, colorDrawable);
			
			setNumberPickerTextColor(hour, textColor);
			setNumberPickerTextColor(minute, textColor);
			setNumberPickerTextColor(amPm, textColor);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Errors while setting the field are logged here, so one picker's failure doesn't stop the
	 * others; a picker with no children is left unchanged.
	 */
	private void timePicker_setStyle_dividerColour(NumberPicker numberPicker, ColorDrawable colorDrawable){
	    final int count = numberPicker.getChildCount();	
	    for (int i = 0; i < count; i++){
	        try {
	            // getDeclaredField checks only the runtime class, so this succeeds when the picker
	            // is a plain NumberPicker.
	            Field selectionDivider = numberPicker.getClass().getDeclaredField("mSelectionDivider");
	            selectionDivider.setAccessible(true);
	            selectionDivider.set(numberPicker, colorDrawable);
	            
	            numberPicker.invalidate();
	        }
	        catch(Exception e){
	            LOG.w(getClass().getSimpleName(), e);
	        }
	    }
	}
	
    /**
     * For each EditText child, colors the Paint stored in mSelectorWheelPaint and the EditText
     * text, then invalidates so the picker redraws; a failure is logged and the loop continues.
     */
    public void setNumberPickerTextColor(NumberPicker numberPicker, int color)
    {
        final int count = numberPicker.getChildCount();
        for(int i = 0; i < count; i++){
            View child = numberPicker.getChildAt(i);
            if(child instanceof EditText){
                try{
                    Field selectorWheelPaintField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    Paint wheelPaint=(Paint) selectorWheelPaintField.get(numberPicker);
                    wheelPaint.setColor(color);
                    ((EditText)child).setTextColor(color);
                    numberPicker.invalidate();
                }
                catch(Exception e){
                    LOG.w("Exception", e);
                }
            }
        }
    }
}
