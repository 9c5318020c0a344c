/*
 * Screen class that takes all its behaviour from AppCompatActivity unchanged.
 */
package abs.ra.activity.returntostock;

import androidx.appcompat.app.AppCompatActivity;

public class ReturnItemsActivity extends AppCompatActivity {
}
