/*
 * Shows the current stop's contact phone and mobile number and lets the driver call or text either
 * one. onCreateView loads the stop, fills both text views and wires four buttons. Each button
 * passes its number to the host activity through ContactDialogListener and then closes the dialog.
 */
package abs.ra.fragment;

import abs.ra.R;
import abs.ra.RouteAssistantApp;
import abs.ra.dao.StopDTO;
import abs.ra.db.DatabaseHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * The current stop's contact person: phone and mobile number, each with Call and SMS. The host
 * activity does the calling and texting.
 */
public class ContactDialog extends DialogFragment {

	public interface ContactDialogListener {
		void onDialWork(String phoneNr);

		void onDialMobile(String phoneNr);

		void onSmsWork(String phoneNr);

		void onSmsMobile(String phoneNr);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_contact, container, false);
		// The stop is read each time the view is built, using the stop id the app holds as
		// current. Phone and mobile are captured once here, so the buttons send the numbers shown
		// when the view was built.
		StopDTO stop = DatabaseHelper.getInstance().getStopDbMgr().queryForId(RouteAssistantApp.getCurrentStopID());
		String phone = stop.getContactPersonPhone();
		String mobile = stop.getContactPersonMobile();
		((TextView) view.findViewById(R.id.txtPhone)).setText(phone);
		((TextView) view.findViewById(R.id.txtMobile)).setText(mobile);

		// The host activity must implement ContactDialogListener, or this cast throws
		// ClassCastException while the view is created.
		ContactDialogListener listener = (ContactDialogListener) requireActivity();
		view.findViewById(R.id.btnCallPhone).setOnClickListener(v -> {
			listener.onDialWork(phone);
			dismiss();
		});
		view.findViewById(R.id.btnSmsPhone).setOnClickListener(v -> {
			listener.onSmsWork(phone);
			dismiss();
		});
		view.findViewById(R.id.btnCallMobile).setOnClickListener(v -> {
			listener.onDialMobile(mobile);
			dismiss();
		});
		view.findViewById(R.id.btnSmsMobile).setOnClickListener(v -> {
			listener.onSmsMobile(mobile);
			dismiss();
		});
		return view;
	}
}
