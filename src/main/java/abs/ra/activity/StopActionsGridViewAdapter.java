/*
 * Renders StopActionsButton items into grid cells inflated from a layout the caller supplies,
 * which must contain imgIcon, txtTitle, imgMark and txtTopRight. Each cell copies the button's
 * icon, title text, optional mark and optional corner text, and hides views that have nothing to
 * show. Enablement is decided per position from the button state, so dimming and click blocking
 * stay in step.
 */
package abs.ra.activity;

import abs.ra.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class StopActionsGridViewAdapter extends ArrayAdapter<StopActionsButton> {

    private final int layoutResourceId;

    public StopActionsGridViewAdapter(Context context, int layoutResourceId, ArrayList<StopActionsButton> buttons) {
        super(context, layoutResourceId, buttons);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        StopActionsButton button = getItem(position);
        ImageView imgIcon = row.findViewById(R.id.imgIcon);
        TextView txtTitle = row.findViewById(R.id.txtTitle);
        ImageView imgMark = row.findViewById(R.id.imgMark);
        TextView txtTopRight = row.findViewById(R.id.txtTopRight);

        imgIcon.setImageDrawable(button.getIcon());
        // A null title shows as empty text instead of causing a failure.
        txtTitle.setText(button.getTitle() != null ? button.getTitle().getText() : "");
        imgMark.setImageDrawable(button.getMark());
        // Visibility is set on every bind because a recycled cell may still carry the previous
        // button's visibility.
        imgMark.setVisibility(button.getMark() != null ? View.VISIBLE : View.GONE);
        // Corner text shows only when it is present and non-empty; a TextView holding "" is
        // hidden.
        boolean hasTopRight = button.getTopRightText() != null && button.getTopRightText().getText().length() > 0;
        txtTopRight.setText(hasTopRight ? button.getTopRightText().getText() : "");
        txtTopRight.setVisibility(hasTopRight ? View.VISIBLE : View.GONE);
        // A disabled button (state 2) is dimmed; isEnabled keeps it from clicking.
        row.setAlpha(button.getState() == 1 ? 1f : 0.3f);
        return row;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only state 1 counts as enabled.
        return getItem(position).getState() == 1;
    }
}
