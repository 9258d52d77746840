/*
 * Lets the user choose how many scans a press must last and saves the choice under scancountKey,
 * the key the preview screen reads as its target. Seek bar progress p stands for p + 1 scans, with
 * a floor of 3. The chosen number lives only in the label until OK writes it, and Cancel closes
 * without saving.
 */
package tools.soft.facelockscreen;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class ScancountActivity extends AppCompatActivity {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.scancount_dialog);
        prefs = getSharedPreferences(MainActivity.prefsName, MODE_PRIVATE);
        editor = prefs.edit();
        SeekBar seekBar = findViewById(R.id.sb_scancount);
        TextView cancelButton = findViewById(R.id.tv_cancel);
        TextView okButton = findViewById(R.id.tv_ok);
        final TextView scanCountText = findViewById(R.id.tv_scancount);

        // Progress is the count minus one; with nothing saved, the default count of 3 gives
        // progress 2.
        seekBar.setProgress(prefs.getInt("scancountKey", 3) - 1);
        scanCountText.setText(String.valueOf(prefs.getInt("scancountKey", 3)));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any position below a count of 3 snaps back to progress 2. That setProgress call
                // runs this listener again with progress 2, which then shows 3.
                if((progress+1)<3){
                    Toast.makeText(ScancountActivity.this,
                            "Scan number not less than 3",
                            Toast.LENGTH_SHORT).show();
                    seekBar.setProgress(2);
                }else{
                    scanCountText.setText((progress+1)+"");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value saved is parsed from the label, so the label must always hold a whole
                // number. commit writes before the toast appears, and the screen stays open after
                // saving.
                editor.putInt("scancountKey", Integer.parseInt(scanCountText.getText().toString()));
                editor.commit();

                Toast.makeText(ScancountActivity.this, "Changes Applied.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
