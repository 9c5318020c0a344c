/*
 * Declares a screen that adds nothing to AppCompatActivity's inherited behaviour.
 */
package abs.ra.activity.oneoffordering.delivernow;

import androidx.appcompat.app.AppCompatActivity;

public class OrderDeliveryActivity extends AppCompatActivity {
}
