/*
 * Screen class that takes all its behaviour from AppCompatActivity unchanged.
 */
package abs.ra.activity.offcyclecustomer;

import androidx.appcompat.app.AppCompatActivity;

public class OffCycleCustomerActivity extends AppCompatActivity {
}
