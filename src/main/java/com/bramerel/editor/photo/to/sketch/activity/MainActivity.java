/*
 * Shows a pick button that launches a system image picker; when a Uri comes back for PICK_PHOTO,
 * EditImageActivity starts with it under the "imageUri" extra. The rate dialog is built once in
 * onCreate and reused, and Back shows it instead of closing. Its Rate and Exit buttons reach this
 * activity through RateAppListener and ExitDialogListener.
 */
package com.bramerel.editor.photo.to.sketch.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bramerel.editor.photo.to.sketch.R;

import app.ui.events.ExitDialogListener;
import app.ui.events.RateAppListener;

/**
 * Picks a photo and opens the editor with it; Back asks for a rating before leaving.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code matched in onActivityResult; results carrying any other code are ignored.
     */
    public static final int PICK_PHOTO = 1;

    public Dialog rateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnPickPhoto).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO));

        rateDialog = new Dialog(this);
        rateDialog.setContentView(R.layout.dialog_rate);
        rateDialog.findViewById(R.id.btnRate).setOnClickListener(new RateAppListener(this));
        rateDialog.findViewById(R.id.btnExit).setOnClickListener(new ExitDialogListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, and results without data or without a Uri, start nothing.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            startActivity(new Intent(this, EditImageActivity.class).putExtra("imageUri", data.getData()));
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass is not called, so Back by itself never finishes the activity.
        rateDialog.show();
    }
}
