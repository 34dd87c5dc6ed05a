package com.obrenex.base;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Shared base for fragments: baseActivity is the host screen, for its progress dialog and logout.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    public BaseActivity baseActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        baseActivity = (BaseActivity) context;
    }

    @Override
    public void onClick(View v) {

    }
}
