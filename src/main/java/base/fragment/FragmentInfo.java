/*
 * Mutable holder that ties a fragment to its container id, transit type and tag. clear sets both
 * ints to -1 and both references to null, so the instance no longer holds the fragment.
 */
package base.fragment;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;

/**
 * <p> Fragment相关信息</p>
 */
public class FragmentInfo {
  //容器布局资源id
  public int containerId;
  //将要替换Fragment的实例
  public Fragment fragment;
  public int transitType;
  public String tag;

  public FragmentInfo(@IdRes int containerId, Fragment fragment, int transit, String tag) {
    this.containerId = containerId;
    this.fragment = fragment;
    this.transitType = transit;
    this.tag = tag;
  }

  public void clear() {
    containerId = -1;
    fragment = null;
    transitType = -1;
    tag = null;
  }
}
