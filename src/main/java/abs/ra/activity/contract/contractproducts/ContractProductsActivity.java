/*
 * Declares a screen that adds nothing to AppCompatActivity's inherited behaviour.
 */
package abs.ra.activity.contract.contractproducts;

import androidx.appcompat.app.AppCompatActivity;

public class ContractProductsActivity extends AppCompatActivity {
}
