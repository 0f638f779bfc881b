/*
 * Robolectric test of the discovery tab: nearby companions listed by name, a sex filter that
 * empties or restores the list, and opening a companion's page from a row. names lays the list out
 * at a fixed size before reading its children, because a RecyclerView creates child views only
 * once it is measured and laid out.
 */
package com.belvitro.covenant.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.model.account.CompanionUserInfo;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.citycovenant.MainActivity;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.CompanionPageActivity;
import com.belvitro.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

public class DiscoveryTest extends AppTestCase {

    private static List<String> names(DiscoveryFragment discovery) {
        RecyclerView view = discovery.getView().findViewById(R.id.discovery_listView);
        // A 1080 by 4000 pixel area is enough for every row here to be bound; rows beyond the
        // laid-out height would be missing from the result.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            names.add(((TextView) view.getChildAt(i).findViewById(R.id.item_near_nameTv)).getText().toString());
        }
        return names;
    }

    private static void pickSex(DiscoveryFragment discovery, int option) {
        discovery.getView().findViewById(R.id.discovery_sexImg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        settle();
    }

    @Test
    public void browseNearbyCompanions() {
        MainActivity main = HomeTest.startApp();
        main.findViewById(com.belvitro.citycovenant.R.id.main_discoveryTv).performClick();
        settle();
        DiscoveryFragment discovery = HomeTest.shown(main.getSupportFragmentManager().getFragments(), DiscoveryFragment.class);
        List<String> everyone = names(discovery);
        // Compared as a set because this check fixes no order; the later checks reuse the order
        // this call returned.
        assertEquals(Set.of("糖糖", "小雨"), new HashSet<>(everyone));

        pickSex(discovery, R.id.dialog_sex_male);
        // The male filter is expected to empty the list, and the female one to bring back the same
        // names in the same order.
        assertEquals(List.of(), names(discovery));
        pickSex(discovery, R.id.dialog_sex_female);
        assertEquals(everyone, names(discovery));

        RecyclerView list = discovery.getView().findViewById(R.id.discovery_listView);
        // The row is found by name, so the tap does not depend on the list order.
        list.getChildAt(everyone.indexOf("小雨")).performClick();
        Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CompanionPageActivity.class.getName(), page.getComponent().getClassName());
        CompanionUserInfo info = ObjUtils.json2Obj(page.getStringExtra("info"), CompanionUserInfo.class);
        assertEquals(10004, info.getResUserInfoSimple().getUserId());
    }
}
