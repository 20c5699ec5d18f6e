package cc.galbetro.zhishangquan_android.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * A fragment shown as one tab of MainActivity's bottom bar.
 */
public interface ITabFragment {
    /** The fragment that MainActivity adds, hides and shows for this tab. */
    Fragment getFragment();
}
