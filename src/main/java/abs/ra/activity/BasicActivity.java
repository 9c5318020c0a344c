package abs.ra.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that set a layout, then init() and initListeners(); every resume maps the
 * data to the views again.
 */
public abstract class BasicActivity extends AppCompatActivity {

    protected Activity currentAct;

    protected void onCreate(Bundle savedInstanceState, int layout) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        currentAct = this;
        init();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapObjectToView();
    }

    public abstract void init();

    public abstract void initListeners();

    public abstract void mapObjectToView();

    public abstract Object mapViewToObject();
}
