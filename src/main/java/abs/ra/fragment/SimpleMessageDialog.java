package abs.ra.fragment;

import abs.ra.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A title and message (arguments PARAM_TITLE and PARAM_MESSAGE) with one OK button that runs the
 * given callback.
 */
public class SimpleMessageDialog extends DialogFragment {

	private Runnable onOk;

	public SimpleMessageDialog() {
	}

	public SimpleMessageDialog(Runnable onOk) {
		this.onOk = onOk;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = requireArguments();
		// OK is the only way out, so the callback always runs.
		setCancelable(false);
		return new AlertDialog.Builder(requireActivity())
				.setTitle(args.getString("PARAM_TITLE"))
				.setMessage(args.getString("PARAM_MESSAGE"))
				.setPositiveButton(R.string.ok, (dialog, which) -> {
					// A dialog recreated by the system has no callback left to run.
					if (onOk != null)
						onOk.run();
				})
				.create();
	}
}
