/*
 * FrameLayout that inflates its own layout and opens ChatFragment inside a transparent
 * fragment-holder activity when clicked. A touch-effect overlay is shown while the view is
 * pressed. somethingChange rotates which child of the highlight container is visible, stepping
 * backwards one child per call.
 */
package com.bravatix.sv.business.chat;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderTransparentActivity;

public class ChatStartBtn extends FrameLayout {
    private ViewGroup csb_ll_highlight_outer;
    private View touchEffectView;

    public ChatStartBtn(Context context) {
        super(context);
        init(context);
    }

    public ChatStartBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatStartBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ChatStartBtn(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor calls this, so the layout, the looked-up views and the click handler exist
     * however the view is created.
     */
    public void init(Context context) {
        // add view
        addView(LayoutInflater.from(context).inflate(R.layout.chat_start_btn, null));

        // touchEffectView
        touchEffectView = findViewById(R.id.csb_cv_touchEffect);

        // csb_ll_highlight_outer
        csb_ll_highlight_outer = findViewById(R.id.csb_ll_highlight_outer);

        // this
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat fragment is named by its canonical class name, passed as an extra under
                // the holder's target-fragment key.
                Intent intent = new Intent(v.getContext(), FragmentHolderTransparentActivity.class);
                intent.putExtra(
                        FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,
                        ChatFragment.class.getCanonicalName()
                );
                v.getContext().startActivity(intent);
            }
        });
    }

    // event
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The overlay shows on down and move events. It hides on release, cancel and outside
        // touches, or whenever the view is not clickable. The event still goes to the superclass
        // so click handling keeps working.
        if (MotionEvent.ACTION_UP == event.getAction() ||
                MotionEvent.ACTION_CANCEL == event.getAction() ||
                MotionEvent.ACTION_OUTSIDE == event.getAction()
                || !isClickable()
                ) {
            touchEffect_hide();
        } else {
            touchEffect_show();
        }
        return super.onTouchEvent(event);
    }

    // touch effect
    private void touchEffect_show() {
        if (null == touchEffectView) return;
        touchEffectView.setVisibility(View.VISIBLE);
    }

    private void touchEffect_hide() {
        if (null == touchEffectView) return;
        touchEffectView.setVisibility(View.GONE);
    }

    public void somethingChange() {
        int count = csb_ll_highlight_outer.getChildCount();

        int index = -1;
        // Records the last visible child while hiding every child.
        for(int i=0;i<count;i++) {
            if(View.VISIBLE == csb_ll_highlight_outer.getChildAt(i).getVisibility()) {
                index = i;
            }
            csb_ll_highlight_outer.getChildAt(i).setVisibility(View.INVISIBLE);
        }

        // Steps back one from the last visible child, wrapping to the end. With 3 children and
        // child 1 visible, child 0 is shown; with child 0 visible, child 2 is shown. With none
        // visible, index starts at 2, so child 1 is shown.
        index = 0 > index ? count - 1 : index;
        index = 0 > index - 1 ? count - 1 : index - 1;
        csb_ll_highlight_outer.getChildAt(index).setVisibility(View.VISIBLE);
    }
}
