package com.oblefen.meng.activity.share;

import android.support.v4.app.Fragment;

/**
 * The earnings tab of the older VehicleActivity. Only its creation is called; the earnings screen
 * itself lives in MyCenterEarningsFragment.
 */
public class EarningFragment extends Fragment {
}
