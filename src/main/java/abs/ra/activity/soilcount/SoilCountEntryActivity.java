/*
 * Declares a screen that adds nothing to AppCompatActivity's inherited behaviour.
 */
package abs.ra.activity.soilcount;

import androidx.appcompat.app.AppCompatActivity;

public class SoilCountEntryActivity extends AppCompatActivity {
}
