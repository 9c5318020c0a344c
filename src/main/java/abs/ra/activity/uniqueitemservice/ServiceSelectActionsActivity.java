/*
 * Declares a screen that adds nothing to AppCompatActivity's inherited behaviour.
 */
package abs.ra.activity.uniqueitemservice;

import androidx.appcompat.app.AppCompatActivity;

public class ServiceSelectActionsActivity extends AppCompatActivity {
}
