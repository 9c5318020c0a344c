/*
 * Declares a screen that adds nothing to AppCompatActivity's inherited behaviour.
 */
package abs.ra.activity.mattransport;

import androidx.appcompat.app.AppCompatActivity;

public class ScanMatCarryUnitActivity extends AppCompatActivity {
}
