/*
 * Lets the user pick a background from a grid and set two options through spinners. onCreate loads
 * the saved background index from BackgroundManager and reads the stored spinner positions from
 * the "DrawNamesPreferences" file. It then hands each spinner to its own listener class. Tapping a
 * grid cell saves that index through BackgroundManager, returns RESULT_OK and closes the screen,
 * so the caller can reapply the new background.
 */
package com.LorreMex.DrawNames;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Toast;

import com.MAF_LorreMex.DrawNames.R;

public class BackgroundSelector extends Activity {
    Context context;
    /**
     * Ratio of the screen density to the 160 dpi baseline, set in onCreate.
     */
    float densityScale;
    BackgroundManager helper;
    /**
     * Starts at 0 and is replaced by the saved index in onCreate.
     */
    int backgroundIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backgroundselector);
        this.context = this;
        this.helper = BackgroundManager.getInstance();
        this.backgroundIndex = BackgroundManager.getSavedIndex(this.context);
        // For example, a 320 dpi screen gives 320 / 160 = 2.0, and a 240 dpi screen gives 1.5.
        this.densityScale = ((float) this.context.getResources().getDisplayMetrics().densityDpi) / 160.0f;
        // The spinner positions are stored in this file.
        SharedPreferences settings = this.context.getSharedPreferences("DrawNamesPreferences", Context.MODE_PRIVATE);
        Spinner spinner = (Spinner) findViewById(R.id.shakeSensitivity);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.shakeSensitivityArray, android.R.layout.simple_spinner_item);
        // If no adapter is created, the spinner keeps no adapter, but its selection and listener
        // are still set below.
        if (adapter != null) {
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        }
        // Position 2 is the default when no shake position has been stored yet.
        spinner.setSelection(settings.getInt("PreferenceShakePosition", 2));
        spinner.setOnItemSelectedListener(new ShakeSpinnerListener(this));
        Spinner spinner2 = (Spinner) findViewById(R.id.spCelebration);
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.celebrationArray, android.R.layout.simple_spinner_item);
        if (adapter2 != null) {
            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner2.setAdapter(adapter2);
        }
        // The celebration spinner defaults to its first entry.
        spinner2.setSelection(settings.getInt("PreferenceCelebrationPosition", 0));
        spinner2.setOnItemSelectedListener(new CelebrationSpinnerListener(this));
        GridView gridView = (GridView) findViewById(R.id.backgroundGridView);
        gridView.setAdapter(new BackgroundAdapter(this, this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                int newIndex;
                // A position outside the manager's count falls back to background 0 with a
                // warning. For example, with 8 backgrounds, position 8 saves index 0.
                if (position < 0 || position >= BackgroundManager.getBackgroundCount()) {
                    newIndex = 0;
                    Toast.makeText(BackgroundSelector.this, R.string.warning_background, Toast.LENGTH_LONG).show();
                } else {
                    newIndex = position;
                }
                // The index is saved before finishing, so the caller can read it when it handles
                // the result.
                BackgroundManager.saveIndex(BackgroundSelector.this.context, newIndex);
                Intent intent = new Intent();
                // RESULT_OK tells the caller to reapply the background.
                BackgroundSelector.this.setResult(RESULT_OK, intent);
                BackgroundSelector.this.finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
