/*
 * Bottom sheet that lets the user pick a start point in an audio track on a range seekbar with a
 * fixed gap. The duration in milliseconds and the gap come from the fragment arguments.
 * setCrystalSeekbarListeners turns the duration into whole seconds for the bar's maximum and its
 * labels. When a thumb is released, the start and end labels update and a MagicalAudioListActivity
 * host is told the new start. The use button hands that host the selected start and closes the
 * sheet.
 */
package com.pribelio.videomaker.anniversaryvideomaker.ActivityFragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.MagicalAudioListActivity;
import com.pribelio.videomaker.anniversaryvideomaker.Custom.CustomTextView;
import com.pribelio.videomaker.anniversaryvideomaker.R;

import java.text.DecimalFormat;

public class AudioCutBottomFragment extends BottomSheetDialogFragment {
    TextView audioEndTextView, cutEndTextView, cutStartTextView;
    CrystalRangeSeekbar crystalRangeSeekbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    CustomTextView cancelButton;
    CustomTextView useButton;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_cut_bottom, container, false);
        this.audioEndTextView = view.findViewById(R.id.tv_audio_end);
        this.cancelButton = view.findViewById(R.id.bt_close);
        this.cutEndTextView = view.findViewById(R.id.tv_cut_end);
        this.crystalRangeSeekbar = view.findViewById(R.id.rangeSeekbar);
        this.cutStartTextView = view.findViewById(R.id.tv_cut_start);
        this.useButton = view.findViewById(R.id.bt_trim);
        this.useButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Because of the instanceof check, only a MagicalAudioListActivity host receives
                // the choice; under any other host the button just dismisses the sheet.
                if (AudioCutBottomFragment.this.getActivity() instanceof MagicalAudioListActivity) {
                    ((MagicalAudioListActivity) AudioCutBottomFragment.this.getActivity()).audioSelected(AudioCutBottomFragment.this.crystalRangeSeekbar.getSelectedMinValue().intValue());
                }
                AudioCutBottomFragment.this.dismiss();
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AudioCutBottomFragment.this.dismiss();
            }
        });
        // The arguments must carry "duration" in milliseconds and "fixGap" in the bar's seconds
        // units, because setCrystalSeekbarListeners reads both fields right after this.
        Bundle bundle = getArguments();
        this.duration = bundle.getInt("duration");
        this.fixedGap = bundle.getInt("fixGap");
        setCrystalSeekbarListeners();
        return view;
    }

    private int duration;
    private int fixedGap;

    public void setCrystalSeekbarListeners() {
        // Integer division drops the leftover milliseconds, so 95500 ms gives a 95-second maximum.
        int maxDuration = duration / 1000;
        crystalRangeSeekbar.setFixGap(fixedGap);
        crystalRangeSeekbar.setMaxValue(maxDuration);
        crystalRangeSeekbar.setMinValue(0);
        crystalRangeSeekbar.setLeft(0);
        crystalRangeSeekbar.setRight(12);
        crystalRangeSeekbar.apply();
        this.audioEndTextView.setText(makeTimeFormatFromSeconds(maxDuration));
        // The end label first shows the gap length, and finalValue replaces it once the user
        // releases a thumb.
        this.cutEndTextView.setText(makeTimeFormatFromSeconds(fixedGap));
        crystalRangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                Log.d("CHANGE: ", "valueChanged" + minValue + " " + maxValue);
            }
        });
        crystalRangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                // Only final values update the labels and the host; intermediate valueChanged
                // events are just logged.
                Log.d("CHANGE: ", "finalValue" + minValue + " " + maxValue);
                AudioCutBottomFragment.this.cutStartTextView.setText(AudioCutBottomFragment.this.makeTimeFormatFromSeconds(minValue.intValue()));
                AudioCutBottomFragment.this.cutEndTextView.setText(AudioCutBottomFragment.this.makeTimeFormatFromSeconds(maxValue.intValue()));
                // A MagicalAudioListActivity host receives the new start through
                // changedAudioStartTime, in whole seconds.
                if (AudioCutBottomFragment.this.getActivity() instanceof MagicalAudioListActivity) {
                    ((MagicalAudioListActivity) AudioCutBottomFragment.this.getActivity()).changedAudioStartTime(minValue.intValue());
                }
            }
        });
    }


    /**
     * Formats seconds as mm:ss or hh:mm:ss with two digits per field. For example, 125 gives 2
     * minutes and 5 seconds, so 02:05.
     */
    public String makeTimeFormatFromSeconds(int seconds) {
        String result;
        DecimalFormat decimalFormat = new DecimalFormat("00");
        int hours;
        int min;
        int sec;
        // Values from 3599 upward take the hours branch, so 3599 prints 00:59:59. For 3725: 62
        // minutes and 5 seconds, then 1 hour and 2 minutes, so 01:02:05.
        if (seconds < 3599) {
            min = (seconds / 60);
            sec = (seconds % 60);

            result = decimalFormat.format(min) + ":" + decimalFormat.format(sec);
        } else {
            min = (seconds / 60);
            sec = (seconds % 60);
            hours = (min / 60);
            min = (min % 60);
            result = decimalFormat.format(hours) + ":" + decimalFormat.format(min) + ":" + decimalFormat.format(sec);
        }


        return result;

    }


}
