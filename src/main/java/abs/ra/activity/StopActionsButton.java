/*
 * Immutable holder for one grid cell: an icon, a title, an optional mark and corner text, a code,
 * and a state. StopActionsGridViewAdapter and RouteAssistantApp.reorderGridButtons read the state.
 */
package abs.ra.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * One cell of the stop actions grid. State 1 is enabled, 2 disabled; mark and topRightText may be
 * null.
 */
public class StopActionsButton {

    private final Drawable icon;
    /**
     * The grid adapter reads only the text of title and topRightText; the views themselves are
     * never placed in the grid.
     */
    private final TextView title;
    private final Drawable mark;
    private final TextView topRightText;
    private final String code;
    /**
     * The adapter compares this with 1 only, so any other value, not just 2, shows dimmed and
     * cannot be clicked.
     */
    private final int state;

    public StopActionsButton(Context context, Drawable icon, TextView title, Drawable mark, TextView topRightText, String code, int state) {
        this.icon = icon;
        this.title = title;
        this.mark = mark;
        this.topRightText = topRightText;
        this.code = code;
        this.state = state;
    }

    public Drawable getIcon() {
        return icon;
    }

    public TextView getTitle() {
        return title;
    }

    public Drawable getMark() {
        return mark;
    }

    public TextView getTopRightText() {
        return topRightText;
    }

    public String getCode() {
        return code;
    }

    public int getState() {
        return state;
    }
}
