/*
 * Publishes a shop post with a picture from the posts tab, opens it and deletes it from its detail
 * screen. Each screen is built by hand from the intent the previous one recorded. Pausing and
 * resuming the main controller shows the tab's new content between steps. putPicture runs before
 * the tab opens, so a picture is in place before the form's add-picture action is used.
 */
package com.belvitro.covenant.fragment;

import static com.belvitro.covenant.ShopScreens.find;
import static com.belvitro.covenant.ShopScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.widget.picture.PictureSelectorFragment;
import com.belvitro.citycovenant.MainActivity;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.AddNewsActivity;
import com.belvitro.covenant.activity.NewsDetailActivity;
import com.belvitro.covenant.ShopTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The shop owner's posts. */
public class ShopPostsTest extends ShopTestCase {

    @Test
    public void publishThenDeleteShopPost() {
        putPicture("post.png");
        ActivityController<MainActivity> main = shopTab(SHOP_OWNER);
        main.get().findViewById(R.id.shop_newsTv).performClick();
        settle();
        View posts = find(main.get(), MgrNewsFragment.class).getView();
        // The add button records an intent for AddNewsActivity instead of opening it.
        posts.findViewById(R.id.shop_news_addNews).performClick();
        settle();
        Intent write = Shadows.shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AddNewsActivity.class.getName(), write.getComponent().getClassName());

        AddNewsActivity form = Robolectric.buildActivity(AddNewsActivity.class, write).setup().get();
        ((EditText) form.findViewById(R.id.add_news_et)).setText("今晚乐队现场");
        // The add-picture handler of the form's picture fragment is called directly; settle lets
        // it attach the picture before publishing.
        find(form, PictureSelectorFragment.class).onAddPicClick();
        settle();
        form.publish(null);
        settle();
        // The form closes itself once the post is published.
        assertTrue(form.isFinishing());

        main.pause().resume();
        settle();
        // The list is read from the same posts view after the resume, so the new post appears
        // among its rows.
        RecyclerView list = posts.findViewById(R.id.shop_news_listView);
        // Clicking the row records an intent for NewsDetailActivity, which is built from it next.
        row(list, "今晚乐队现场").performClick();
        Intent open = Shadows.shadowOf(main.get()).getNextStartedActivity();
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        settle();
        // more(null) opens the menu dialog, whose delete entry is clicked on the latest dialog.
        detail.more(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete).performClick();
        settle();
        assertTrue(detail.isFinishing());

        main.pause().resume();
        settle();
        // After deleting and another resume, no row shows the post text.
        assertNull(row(list, "今晚乐队现场"));
    }
}
