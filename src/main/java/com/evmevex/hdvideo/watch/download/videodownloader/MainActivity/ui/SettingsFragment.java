package com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evmevex.hdvideo.watch.download.videodownloader.Helping.Constants;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.MainActivity;
import com.evmevex.hdvideo.watch.download.videodownloader.R;

/**
 * Settings screen (Constants.isURL 4) holding the night mode switch.
 */
public class SettingsFragment extends Fragment {
    Switch nightMode;

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Marks settings as the current screen; back from here returns home and resets isURL to 0.
        Constants.isURL = 4;

        nightMode = view.findViewById(R.id.nightMode);
        // The state is set before the listener, so showing the screen does not toggle anything.
        nightMode.setChecked(Constants.isNight);
        // Switching on dims the screen and shows NightMoodLayout; switching off finishes
        // MainActivity and starts a new one.
        nightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isNight is what setChecked reads the next time this screen opens, so it must
                // follow the switch.
                if (isChecked) {
                    // The cast needs this fragment to be hosted by MainActivity; any other host
                    // throws ClassCastException.
                    Constants.isNight = true;
                    ((MainActivity) getActivity()).nightOn();
                } else {
                    Constants.isNight = false;
                    // Restarts the browser so the screen comes back at normal brightness.
                    ((MainActivity) getActivity()).nightOffClick();
                }
            }
        });
    }
}
