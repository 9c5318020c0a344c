/*
 * Seeds the in-memory app database with one route and three stops, then starts StopsActivity under
 * Robolectric and prints the text of each list row. Finally it draws the whole window into a
 * bitmap and writes it as a PNG. The database rows must exist, and the current route id must be
 * set, before the activity is built. findList and texts walk the view tree recursively: one to
 * locate the list, the other to flatten a row into readable text.
 */
package abs.ra;

import abs.ra.activity.StopsActivity;
import abs.ra.dao.RouteDTO;
import abs.ra.dao.StopDTO;
import abs.ra.db.DatabaseHelper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app on Robolectric with a route of three stops, prints what the stops list shows and
 * saves a screenshot to target/stops.png. Run: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Rows go through the app's own DAO managers, so they get ids just as the app would assign
        // them.
        DatabaseHelper db = DatabaseHelper.getInstance();
        RouteDTO route = new RouteDTO();
        route.setDrivingDate(System.currentTimeMillis());
        db.getRouteDbMgr().create(route);
        // All three stops get status 0 and are created in this order, which is the order their ids
        // are assigned.
        for (String name : new String[] {"Hotel Aurora", "City Hospital", "Bakery Lind"}) {
            StopDTO stop = new StopDTO();
            stop.setRoute(route);
            stop.setCustomername(name);
            stop.setStatus(0);
            db.getStopDbMgr().create(stop);
        }
        // The route's id is known only after create; it is made current before the activity is
        // built.
        RouteAssistantApp.setCurrentRouteID(route.getId());

        // setup runs create, start and resume, so the list adapter is in place before it is read.
        StopsActivity activity = Robolectric.buildActivity(StopsActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        AdapterView<?> list = findList(root);
        // The null check keeps the loop from running when no AdapterView exists in the window. A
        // null convertView makes the adapter inflate a fresh row for each position.
        for (int i = 0; list != null && i < list.getCount(); i++) {
            System.out.println("stop " + (i + 1) + ": " + texts(list.getAdapter().getView(i, null, list)));
        }

        // The decor view's size comes from the w360dp-h640dp qualifier. A width or height of 0
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/stops.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/stops.png");
    }

    /**
     * Searches depth-first in child order and returns the first AdapterView found, or null if
     * there is none.
     */
    private static AdapterView<?> findList(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AdapterView<?> found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A row holding TextViews "Hotel Aurora", "" and "Open" gives "Hotel Aurora | Open". Empty
     * texts are dropped, and the separator is added only before the second and later parts. Views
     * that are neither TextViews nor groups give "", and so does an empty group.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = texts(group.getChildAt(i));
                if (!text.isEmpty()) {
                    sb.append(sb.length() == 0 ? "" : " | ").append(text);
                }
            }
        }
        return sb.toString();
    }
}
