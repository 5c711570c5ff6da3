package fenrivan.pro;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import fenrivan.pro.horoscopelist.HoroscopeListActivity;

import org.junit.Test;

/**
 * Starts the app as Android would (application, launcher, home) under Robolectric against the
 * stand-in, and prints what the home screen shows. Left out of mvn test; run it by name:
 * mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        HoroscopeListActivity home = launchHome();
        System.out.println(home.getSupportActionBar().getTitle());
        RecyclerView signs = (RecyclerView) home.findViewById(R.id.recycler);
        for (int i = 0; i < signs.getAdapter().getItemCount(); i++) {
            signs.scrollToPosition(i);
            idleFor(100);
            TextView sign = (TextView) signs.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text);
            System.out.println(sign.getText());
        }
    }
}
