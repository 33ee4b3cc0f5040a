/*
 * Empty base fragment that adds nothing to the support Fragment.
 */
package com.elnenor.socialitylib.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment
{
}
