/*
 * Builds LocalResourcesRecycleAdapter from three files and two dates, lays it out in a real
 * RecyclerView and checks that each date header comes before its files. The test then removes one
 * file through the adapter. @Config uses a plain Application, so the app's own application class
 * is not created for this test.
 */
package com.truizlop.sectionedrecyclerview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.adapter.LocalResourcesRecycleAdapter;
import com.bradelor.moduleperson.adapter.LocalResourcesRecycleAdapter.ResourceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The local-files list (LocalResourcesRecycleAdapter) groups its files under one date header each;
 * the sectioned adapter maps the list's rows to those headers and items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalResourcesSectionsTest {

    @Test
    public void rowsAreDateHeadersEachFollowedByItsFiles() {
        // Two files fall on the first date and one on the second, giving rows header, a, b,
        // header, c.
        List<ResourceInfo> files = new ArrayList<>(Arrays.asList(
                file("/a.jpg", "2024-05-01"), file("/b.jpg", "2024-05-01"), file("/c.mp4", "2024-05-02")));
        List<String> dates = new ArrayList<>(Arrays.asList("2024-05-01", "2024-05-02"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocalResourcesRecycleAdapter adapter = new LocalResourcesRecycleAdapter(activity, files, dates);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // An exact 1080x5000 measure followed by a layout is tall enough to bind all five rows,
        // which getChildCount and the view-holder lookups rely on.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);

        // 5 = 2 date headers + 3 files.
        assertEquals(5, list.getChildCount());
        assertEquals("2024-05-01", headerText(list, 0));
        // Position 3 is the second header, after one header and two files.
        assertEquals("2024-05-02", headerText(list, 3));
        // The last row bound is the file of the second date: notifyDelete(-1) removes that file.
        adapter.notifyDelete(-1);
        assertEquals(Arrays.asList("/a.jpg", "/b.jpg"), paths(adapter.getData()));
    }

    private static String headerText(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so this
        // depends on the tall layout above.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.tv_event_date)).getText().toString();
    }

    private static ResourceInfo file(String path, String date) {
        // Only the path and date are set; nothing else is needed to group files and identify them
        // afterwards.
        ResourceInfo info = new ResourceInfo();
        info.setFilePath(path);
        info.setDate(date);
        return info;
    }

    private static List<String> paths(List<ResourceInfo> files) {
        // The paths are collected in order, so the equality check also checks the order of the
        // remaining files.
        List<String> paths = new ArrayList<>();
        for (ResourceInfo info : files) {
            paths.add(info.getFilePath());
        }
        return paths;
    }
}
