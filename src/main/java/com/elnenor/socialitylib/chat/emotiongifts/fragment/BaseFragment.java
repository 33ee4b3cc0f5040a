/*
 * Builds fragments by reflection with a given arguments bundle, and caches those arguments for
 * subclasses once the fragment is created.
 */
package com.elnenor.socialitylib.chat.emotiongifts.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment
{
    protected Bundle arguments;

    /**
     * fragmentClass needs a public no-argument constructor, and the result is cast unchecked to
     * whatever T the caller expects.
     */
    public static <T extends Fragment> T createFragment(Class fragmentClass,Bundle bundle) {
        Fragment fragment=null;
        try
        {
            fragment=(Fragment) fragmentClass.newInstance();
        }catch(java.lang.InstantiationException e)
        {
            e.printStackTrace();
        }catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }

        fragment.setArguments(bundle);
        return  (T)fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses can read arguments from onCreate onward; before that the field is null.
        arguments = getArguments();
    }



}
