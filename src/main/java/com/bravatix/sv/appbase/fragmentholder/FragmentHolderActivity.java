/*
 * Shows one fragment chosen at runtime. onCreate reads a package-qualified class name from the
 * launching intent, creates that class through its no-argument constructor, and puts the instance
 * into the layout's frame container. The instance is kept in a field, and back presses and both
 * permission results are forwarded to it. If no fragment was created, those callbacks call
 * restartApp() instead. A layout failure calls restartApp(), while a missing name or a class that
 * cannot be created finishes the activity.
 */
package com.bravatix.sv.appbase.fragmentholder;

import android.content.Intent;
import android.os.Bundle;

import androidbase.log.LOG;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;

public class FragmentHolderActivity extends AppbaseActivity
{
    /**
     * Intent extra key. Its value must name an AppbaseFragment subclass by its package-qualified
     * name, with a no-argument constructor this class can reach.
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
            // The layout supplies the afha_framelayout container that the transaction at the end
            // of onCreate replaces, so it must be set before any fragment is added.
            setContentView(R.layout.appbase_fragment_holder_activity);
        }
        catch (Exception e)
        {
            LOG.e(e);

            restartApp();

            return;
        }

        // A null name and an empty name both finish the activity before any reflection is tried.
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
            // An unknown class, an inaccessible constructor or an abstract class leaves fragment
            // null, which finishes the activity below.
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
        // Back handling skips super entirely; the fragment decides what a back press does.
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
        // Permission results arriving before a fragment exists go to restartApp() rather than
        // being dropped.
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
