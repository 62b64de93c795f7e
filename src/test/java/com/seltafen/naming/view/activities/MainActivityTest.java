package com.seltafen.naming.view.activities;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltafen.naming.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class MainActivityTest {

    @Test
    public void listsTheSevenMenuEntriesWithTheirImages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycleView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvMenuName)).getText().toString());
            assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.imgMenu)).getDrawable());
        }
        assertEquals(Arrays.asList("新聞和文章", "百家姓名長知識", "天運招福集百科", "寶寶取名好運到",
                "居家風水解命理", "財運愛情隨時瞭", "音韻筆劃算運勢"), names);
    }
}
