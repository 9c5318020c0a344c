/*
 * Screen class that takes all its behaviour from AppCompatActivity unchanged.
 */
package abs.ra.activity;

import androidx.appcompat.app.AppCompatActivity;

public class MessagesActivity extends AppCompatActivity {
}
