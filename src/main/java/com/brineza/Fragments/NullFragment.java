/*
 * Displays the static null_frame layout. onCreateView inflates it without a parent, and the
 * fragment holds no state or listeners.
 */
package com.brineza.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brineza.jianr_mg.R;

public class NullFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.null_frame, null);
    }

}
