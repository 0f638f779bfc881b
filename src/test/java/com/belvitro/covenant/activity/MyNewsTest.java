/*
 * Robolectric tests of a companion's own post list: publishing a post with a picture, opening it,
 * deleting it, and routing edit to the editor with the same author type. The list screen stays
 * alive through an ActivityController, and each pause().resume() cycle is what makes it show the
 * changed row count after another screen altered the data. Row counts are compared with a count
 * taken at the start, so the tests hold whatever posts the seed contains.
 */
package com.belvitro.covenant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.widget.picture.PictureSelectorFragment;
import com.belvitro.covenant.R;
import com.belvitro.covenant.Screens;
import com.belvitro.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


public class MyNewsTest extends AppTestCase {

    private static int rows(MyNewsActivity news) {
        return ((RecyclerView) news.findViewById(R.id.news_listView)).getAdapter().getItemCount();
    }

    @Test
    public void publishAndManageMyPosts() throws Exception {
        // The picture is put in place first, ahead of the onAddPicClick call further down.
        putPicture("stage.png");
        loginAs(COMPANION);
        ActivityController<MyNewsActivity> controller = Robolectric.buildActivity(MyNewsActivity.class).setup();
        MyNewsActivity news = controller.get();
        settle();
        int before = rows(news);

        Screens.tap(news.getWindow().getDecorView(), "发布动态");
        settle();
        Intent add = Shadows.shadowOf(news).getNextStartedActivity();
        // The editor is given the author type "COMPANION"; the edit test below checks that the
        // same extra survives the modify route.
        assertEquals("COMPANION", add.getStringExtra("type"));
        AddNewsActivity editor = Robolectric.buildActivity(AddNewsActivity.class, add).setup().get();
        ((EditText) editor.findViewById(R.id.add_news_et)).setText("Singing at the tea house tonight");
        PictureSelectorFragment pictureFragment = (PictureSelectorFragment)
                editor.getSupportFragmentManager().findFragmentById(R.id.add_news_fl);
        pictureFragment.onAddPicClick();
        settle();
        Screens.tap(editor.getWindow().getDecorView(), "发布");
        settle();
        assertTrue(editor.isFinishing());

        // Pausing and resuming the kept controller makes the list screen reload. Without it, the
        // row count would still show the state from before publishing.
        controller.pause().resume();
        settle();
        assertEquals(before + 1, rows(news));
        // Row 0 is taken to be the newest post, the one just published.
        Screens.tapRow(news.getWindow().getDecorView(), R.id.news_listView, 0);
        NewsDetailActivity post = Robolectric.buildActivity(NewsDetailActivity.class,
                Shadows.shadowOf(news).getNextStartedActivity()).setup().get();
        assertEquals("Singing at the tea house tonight", ((TextView) post.findViewById(R.id.news_detail_descTv)).getText().toString());

        Screens.tap(post.getWindow().getDecorView(), "更多");
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.dialog_delete).performClick();
        settle();
        assertTrue(post.isFinishing());
        controller.pause().resume();
        settle();
        // After deletion the count must be back to the starting value, one less than after
        // publishing.
        assertEquals(before, rows(news));
    }

    @Test
    public void editingMyPostKeepsItAPostOfMine() {
        loginAs(COMPANION);
        MyNewsActivity news = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
        settle();
        Screens.tapRow(news.getWindow().getDecorView(), R.id.news_listView, 0);
        NewsDetailActivity post = Robolectric.buildActivity(NewsDetailActivity.class,
                Shadows.shadowOf(news).getNextStartedActivity()).setup().get();
        Screens.tap(post.getWindow().getDecorView(), "更多");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_modify).performClick();
        Intent edit = Shadows.shadowOf(post).getNextStartedActivity();
        assertEquals(AddNewsActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("COMPANION", edit.getStringExtra("type"));
    }
}
