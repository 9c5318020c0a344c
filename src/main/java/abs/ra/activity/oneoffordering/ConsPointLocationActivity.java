/*
 * Declares a screen that adds nothing to AppCompatActivity's inherited behaviour.
 */
package abs.ra.activity.oneoffordering;

import androidx.appcompat.app.AppCompatActivity;

public class ConsPointLocationActivity extends AppCompatActivity {
}
