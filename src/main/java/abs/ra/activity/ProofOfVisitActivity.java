/*
 * Declares a screen that adds nothing to AppCompatActivity's inherited behaviour.
 */
package abs.ra.activity;

import androidx.appcompat.app.AppCompatActivity;

public class ProofOfVisitActivity extends AppCompatActivity {
}
