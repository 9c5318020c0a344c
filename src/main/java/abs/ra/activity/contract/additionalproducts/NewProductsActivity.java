/*
 * Declares a screen that adds nothing to AppCompatActivity's inherited behaviour.
 */
package abs.ra.activity.contract.additionalproducts;

import androidx.appcompat.app.AppCompatActivity;

public class NewProductsActivity extends AppCompatActivity {
}
