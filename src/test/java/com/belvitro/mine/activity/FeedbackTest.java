/*
 * Covers FeedbackActivity as a logged-in customer. One test opens it from the Me tab, picks a
 * kind, types text, adds two pictures through the picture fragment and submits. The other submits
 * with fields left empty and checks the toast shown at each step.
 */
package com.belvitro.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.widget.picture.PictureSelectorFragment;
import com.belvitro.mine.MineTestCase;
import com.belvitro.mine.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


/** Feedback with pictures. */
public class FeedbackTest extends MineTestCase {

    @Test
    public void sendFeedbackWithPictures() throws Exception {
        // Two pictures are put in place before the picker runs, and the assertion below expects
        // both of them to be selected.
        putPicture("a.png");
        putPicture("b.png");
        loginAs(CUSTOMER);
        FeedbackActivity feedback = openFromMeTab(R.id.mine_feedback, FeedbackActivity.class);
        ((RadioButton) feedback.findViewById(R.id.feedback_rb2)).setChecked(true);
        ((EditText) feedback.findViewById(R.id.feedback_et)).setText("The map opens slowly");
        PictureSelectorFragment pictureFragment = (PictureSelectorFragment)
                feedback.getSupportFragmentManager().findFragmentById(R.id.feedback_fl);
        pictureFragment.onAddPicClick();
        settle();
        assertEquals(2, pictureFragment.getSelectedList().size());
        // The picture list may hold more rows than the two pictures, so only a lower bound is
        // asserted.
        assertTrue(((RecyclerView) feedback.findViewById(R.id.picListView)).getAdapter().getItemCount() >= 2);
        feedback.submit(null);
        settle();
        // A successful submit shows 提交成功 and closes the screen.
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackNeedsTextAndKind() {
        loginAs(CUSTOMER);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Text is checked before the kind. With both empty, the toast asks for text; only once
        // text is set does it ask for a kind, and the screen stays open.
        feedback.submit(null);
        assertEquals("请输入详细问题或建议", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_et)).setText("Hello");
        feedback.submit(null);
        settle();
        assertEquals("请选择问题点", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }
}
