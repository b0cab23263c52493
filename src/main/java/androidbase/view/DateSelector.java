/*
 * Restyles the three spinners of a DatePicker right after construction, which every constructor
 * triggers through create. It reads the year, month and day view ids from the platform's internal
 * R$id class by reflection. It then puts one fixed-color drawable into each NumberPicker's private
 * mSelectionDivider field and colors each picker's wheel paint and text field. Any failure inside
 * create is printed, and the remaining steps are skipped.
 */
package androidbase.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidbase.log.LOG;

import java.lang.reflect.Field;

public class DateSelector extends DatePicker{
	public DateSelector(Context context) {
		super(context);
		create();
	}
	
	public DateSelector(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		create();
	}
	
	public DateSelector(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
		create();
	}
	
	public DateSelector(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
		super(context, attributeSet, defStyleAttr, defStyleRes);
		create();
	}
	
	private void create(){
		try {
			 Class<?> idClass = Class.forName("com.android.internal.R$id");
			 
			 // If a spinner isn't in this layout, findViewById gives null and the reflective set
			 // below throws, ending create.
			 NumberPicker year  = (NumberPicker) findViewById(idClass.getField("year").getInt(null));
			 NumberPicker month = (NumberPicker) findViewById(idClass.getField("month").getInt(null));
			 NumberPicker day   = (NumberPicker) findViewById(idClass.getField("day").getInt(null));

			    Class<?> numberPickerCls = Class.forName("android.widget.NumberPicker");
			    // Looked up on NumberPicker itself, so one Field serves all three pickers.
			    Field f = numberPickerCls.getDeclaredField("mSelectionDivider");  
			    f.setAccessible(true);  
			    
			    ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#1665c1"));
			    int textColor = Color.parseColor("#242424");
			    f.set(year, colorDrawable);
			    f.set(month, colorDrawable);
			    f.set(day, colorDrawable);
			    
			    setNumberPickerTextColor(year, textColor);
			    setNumberPickerTextColor(month, textColor);
			    setNumberPickerTextColor(day, textColor);
			} catch (Exception e) {
			    e.printStackTrace();
			}
	}
	
    /**
     * Changes only pickers with an EditText child. For each one it sets the Paint held in
     * mSelectorWheelPaint and the EditText's text color, then invalidates so both redraw; a
     * failure is logged and the loop goes on.
     */
    public void setNumberPickerTextColor(NumberPicker numberPicker, int color)
    {
        final int count = numberPicker.getChildCount();
        for(int i = 0; i < count; i++){
            View child = numberPicker.getChildAt(i);
            if(child instanceof EditText){
                try{
                    // getDeclaredField searches only the runtime class, so this finds the field
                    // when the picker is a plain NumberPicker.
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
