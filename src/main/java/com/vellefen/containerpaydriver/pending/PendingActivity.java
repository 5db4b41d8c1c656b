/*
 * Builds its layout in code as one padded TextView with fixed text, and has no control that leads
 * anywhere else.
 */
package com.vellefen.containerpaydriver.pending;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Says in one line what the driver waits for.
 */
public final class PendingActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        // setPadding takes pixels, not dp, so the margin looks smaller on denser screens.
        message.setPadding(48, 48, 48, 48);
        message.setText("Waiting for a haulier to add you to their drivers.");
        setContentView(message);
    }
}
