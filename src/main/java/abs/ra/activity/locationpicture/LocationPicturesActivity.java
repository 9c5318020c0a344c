/*
 * Screen class that takes all its behaviour from AppCompatActivity unchanged.
 */
package abs.ra.activity.locationpicture;

import androidx.appcompat.app.AppCompatActivity;

public class LocationPicturesActivity extends AppCompatActivity {
}
