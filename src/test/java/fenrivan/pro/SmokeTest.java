package fenrivan.pro;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import fenrivan.pro.horoscopelist.HoroscopeListActivity;

import org.junit.Test;

public class SmokeTest extends AppTest {
    @Test
    public void home() throws Exception {
        HoroscopeListActivity home = launchHome();
        RecyclerView recycler = (RecyclerView) home.findViewById(R.id.recycler);
        assertEquals(12, recycler.getAdapter().getItemCount());
    }
}
