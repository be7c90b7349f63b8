/*
 * Gives fragments a typed handle to their host MainActivity, looked up once and cached when the
 * activity is created.
 */
package com.meltaza.doutu;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    protected MainActivity activity;

    protected MainActivity ensureEditActivity() {
        if (activity == null) {
            // The cast throws ClassCastException under any other host activity; before attachment
            // getActivity() gives null, which is stored and looked up again on the next call.
            activity = (MainActivity) getActivity();
        }
        return activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ensureEditActivity();
    }
}
