/*
 * Shows a short custom-layout toast, centred vertically and raised, for either a string resource
 * id or a literal message. The id overload looks the text up through SRMapper and passes it to the
 * string overload. That overload logs the message, inflates the toast layout and renders the text
 * into it through Spannabler.
 */
package com.bravatix.sv.appbase.toast;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidbase.log.LOG;
import androidbase.text.Spannabler;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.application.App;
import com.bravatix.sv.appbase.stringresource.SRMapper;

/**
 shows a short toast for the given message ( can use string binder format )
 */
public class TOAST
{
    public static void show(int stringResId)
    {
        // Ids of zero or below are ignored, so no toast is shown for them.
        if(0>=stringResId)
            return;

        // The platform's own string for the id is passed as the default value of the SRMapper
        // lookup.
        show(SRMapper.instance.getStringValue(App.getAppContext(), stringResId, App.getAppContext().getString(stringResId)));
    }

    public static void show(String _message)
    {
        // Null or empty messages show nothing and are not logged.
        if (_message==null || "".equals(_message))
        {
            return;
        }

        LOG.i("TOAST : "+_message);

        View layout = LayoutInflater.from(App.getInstance()).inflate(R.layout.appbase_toast,null);

        Spannabler.instance.set(layout.findViewById(R.id.at_ast),_message);

        Toast toast = new Toast(App.getInstance().getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        // The negative y offset places the toast above the vertical centre.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, -200);
        toast.setView(layout);
        toast.show();
    }

}
