/*
 * A dialog with three seek bars for red, green and blue and a swatch filled with the colour they
 * make, starting from the components given to the constructor. onCreate sets each bar before
 * painting the swatch. Every later change on any bar repaints it, and getColor reads the bars'
 * current positions.
 */
package com.meltaza.doutu.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.meltaza.doutu.R;

/**
 * A dialog with a red, a green and a blue bar and a swatch of their colour. The caller handles
 * okColorButton.
 */
public class ColorPicker extends Dialog implements SeekBar.OnSeekBarChangeListener {
    /**
     * Start values only; they set the bars in onCreate and do not follow later changes.
     */
    private final int red;
    private final int green;
    private final int blue;

    private SeekBar redSeekBar;
    private SeekBar greenSeekBar;
    private SeekBar blueSeekBar;
    private View colorView;

    public ColorPicker(Activity activity, int red, int green, int blue) {
        super(activity);
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_picker);
        colorView = findViewById(R.id.colorView);
        // getColor reads all three bars, so the swatch is painted only after the last one is set.
        redSeekBar = initSeekBar(R.id.redSeekBar, red);
        greenSeekBar = initSeekBar(R.id.greenSeekBar, green);
        blueSeekBar = initSeekBar(R.id.blueSeekBar, blue);
        colorView.setBackgroundColor(getColor());
    }

    private SeekBar initSeekBar(int id, int value) {
        SeekBar seekBar = findViewById(id);
        // The progress is set before the listener is attached, so the start value does not call
        // onProgressChanged.
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(this);
        return seekBar;
    }

    /**
     * Each bar's progress is used as one component; for example red 0, green 200, blue 0 gives
     * opaque rgb(0, 200, 0). Call this only after onCreate, since the bars are found there.
     */
    public int getColor() {
        return Color.rgb(redSeekBar.getProgress(), greenSeekBar.getProgress(), blueSeekBar.getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        colorView.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
