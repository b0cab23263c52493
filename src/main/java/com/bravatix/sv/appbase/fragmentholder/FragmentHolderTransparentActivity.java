/*
 * Hosts a single fragment picked by class name from the launching intent. The fragment is built
 * reflectively with its no-argument constructor and placed into the afha_framelayout container
 * with commitNow. The same instance then receives back presses and permission results through the
 * field that stores it. When that field is null, each callback calls restartApp(). A failing
 * setContentView also calls restartApp(), and an empty name or a failed instantiation ends the
 * activity with finish().
 */
package com.bravatix.sv.appbase.fragmentholder;

import android.content.Intent;
import android.os.Bundle;

import androidbase.log.LOG;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;

public class FragmentHolderTransparentActivity extends AppbaseActivity
{
    /**
     * Extra key whose value is the package-qualified name of an AppbaseFragment subclass that has
     * an accessible no-argument constructor.
     */
    public static String REQUEST_PARAM_TARGET_FRAGMENT = "REQUEST_PARAM_TARGET_FRAGMENT";

    private AppbaseFragment fragment;

    /************************************************************************************/
    /** Life Cycle
     /************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent request = getIntent();
        String target_fragment_name = request.getStringExtra(REQUEST_PARAM_TARGET_FRAGMENT);

        try
        {
            // Must run before the fragment transaction, because the container it fills only exists
            // once this layout is set.
            setContentView(R.layout.appbase_fragment_holder_activity);
        }
        catch (Exception e)
        {
            LOG.e(e);

            restartApp();

            return;
        }

        // Null or zero-length names close the activity without trying to load a class.
        if(null == target_fragment_name || 0 >= target_fragment_name.length())
        {
            finish();

            return;
        }


        /**
         *  get target fragment
         */
        fragment = null;

        try
        {
            // A missing class, an abstract class or an inaccessible constructor is logged and
            // leaves fragment null, so the check below finishes the activity.
            fragment = (AppbaseFragment) Class.forName(target_fragment_name).newInstance();
        }
        catch (ClassNotFoundException | IllegalAccessException | InstantiationException e)
        {
            LOG.e(e);
        }

        if(null ==  fragment)
        {
            finish();

            return;
        }

        /**
         *  fragment replace start
         */
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.afha_framelayout, fragment)
            .commitNow()
        ;
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed is never called here, so whether the activity closes is left to the
        // fragment.
        if(null == fragment)
        {
            restartApp();
        }
        else
        {
            fragment.onBackPressed();
        }
    }

    @Override
    public void permissionResult_true(int permission_resource)
    {
        // Permission callbacks with no fragment in place call restartApp() instead of being
        // ignored.
        if(null == fragment)
        {
            restartApp();
        }
        else
        {
            fragment.permissionResult_true(permission_resource);
        }
    }

    @Override
    public void permissionResult_false(int permission_resource)
    {
        if(null == fragment)
        {
            restartApp();
        }
        else
        {
            fragment.permissionResult_false(permission_resource);
        }
    }
}
