/*
 * Shows the about screen: on creation the activity only inflates the activity_about layout and
 * keeps no state.
 */
package info.brimemex.www;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

// <h2>About Class</h2>

public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
