package abs.ra.activity;

import abs.ra.R;
import abs.ra.RaLog;
import abs.ra.RouteAssistantApp;
import abs.ra.dao.StopDTO;
import abs.ra.db.DatabaseHelper;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Start screen: every stop in the database by customer name. A tap makes the stop (and its route and
 * customer) current and opens StopDetailsActivity.
 */
public class StopsActivity extends AppCompatActivity {

	private static final String TAG = StopsActivity.class.getName();
	private ListView listStops;
	private List<StopDTO> stops = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stops);
		listStops = findViewById(R.id.listStops);
		listStops.setOnItemClickListener((parent, view, position, id) -> {
			StopDTO stop = stops.get(position);
			RouteAssistantApp.setCurrentRouteID(stop.getRoute().getId());
			RouteAssistantApp.setCurrentStopID(stop.getId());
			RouteAssistantApp.setCurrentCustomerID(stop.getCustomerID());
			startActivity(new Intent(getApplicationContext(), StopDetailsActivity.class));
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each resume so status changes made on the stop screens show.
		try {
			stops = DatabaseHelper.getInstance().getStopDbMgr().queryForAll();
		} catch (SQLException e) {
			RaLog.e(TAG, e);
			stops = new ArrayList<>();
		}
		List<String> names = stops.stream().map(StopDTO::getCustomername).collect(Collectors.toList());
		listStops.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
	}
}
