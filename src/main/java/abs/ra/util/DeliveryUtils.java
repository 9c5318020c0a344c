/*
 * Starts DeliveryPickUpActivity from the given activity, building the intent with the application
 * context.
 */
package abs.ra.util;

import abs.ra.activity.DeliveryPickUpActivity;

import android.app.Activity;
import android.content.Intent;

public class DeliveryUtils {

    public static void openDeliveryScreen(Activity activity) {
        activity.startActivity(new Intent(activity.getApplicationContext(), DeliveryPickUpActivity.class));
    }
}
