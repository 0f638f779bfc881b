/*
 * Exercises the customer's service center screen, opened either with no order, so that it shows
 * the last one, or with a given order passed as a JSON extra. The tests cover the problem-type
 * list for an order, the FAQ list and its answers, and switching orders through
 * SelectAskOrderActivity, whose result is handed back by hand. They also cover filing a complaint,
 * seeing it in the complaint lists, and being blocked from filing it twice. The helpers log in and
 * clear earlier started intents before building the screen, so next(...) and
 * getNextStartedActivity see only what these tests start.
 */
package com.belvitro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.covenant.R;
import com.belvitro.service.activity.ContactCustomServiceActivity;
import com.belvitro.service.activity.GuessAskDetailActivity;
import com.belvitro.service.activity.MyOrderComplaintActivity;
import com.belvitro.service.activity.SelectAskOrderActivity;
import com.belvitro.service.activity.ServiceCenterActivity;
import com.belvitro.service.fragment.OrderAskFragment;
import com.belvitro.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The service center, choosing the order in question, FAQ answers, complaints.
 */
public class ServiceCenterTest extends AppTestCase {

    /**
     * Runs the main looper in 10 ms slices five times, sleeping 20 ms between slices, so
     * background work gets at least about 100 ms of wall time. An interrupt is not swallowed: the
     * thread's interrupt flag is set again.
     */
    private static void settleBriefly() {
        for (int i = 0; i < 5; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The customer's service center, as the Me tab's "service" row opens it. */
    private static ServiceCenterActivity serviceCenter() {
        loginAs(CUSTOMER);
        // Clears intents that logging in or earlier steps may have started, so the next started
        // activity read later belongs to this screen.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // ServiceCenterActivity.start(context, null): no order given, the screen finds the last one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceCenterActivity.class);
        ServiceCenterActivity center = Robolectric.buildActivity(ServiceCenterActivity.class, intent).setup().get();
        settle();
        return center;
    }

    /**
     * The service center about one order, as an order's detail screen opens it
     * (OrderCustomerServiceLayout hands over the order it shows). Seed order 50002 is a finished
     * order of the customer at 清风茶馆.
     */
    private static ServiceCenterActivity serviceCenterAboutFinishedOrder() {
        loginAs(CUSTOMER);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The order travels as a JSON string under orderInfoDetail, nested in
        // resOrderDetailSimpleInfo, and carries only id, status and shop name.
        String detail = "{\"resOrderDetailSimpleInfo\":{\"orderId\":50002,\"orderStatus\":510,\"shopName\":\"清风茶馆\"}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceCenterActivity.class)
                .putExtra("orderInfoDetail", detail);
        ServiceCenterActivity center = Robolectric.buildActivity(ServiceCenterActivity.class, intent).setup().get();
        settle();
        return center;
    }

    /** The problem types offered for the order on screen (first page). */
    private static RecyclerView orderProblems(ServiceCenterActivity center) {
        // Fragments without a view are skipped, and the first OrderAskFragment with a view wins.
        // Its list goes through laidOut before callers look up holders by position.
        for (Fragment f : center.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderAskFragment && f.getView() != null) {
                return laidOut(f.getView().findViewById(R.id.order_ask_recyclerView));
            }
        }
        throw new AssertionError("no order questions shown");
    }

    private static View problem(RecyclerView problems, String name) {
        // findViewHolderForAdapterPosition returns null for a position that has no laid-out
        // holder, so only rows the layout produced can be matched. Names are compared by exact
        // text, the first match wins, and an unknown name fails the test.
        for (int i = 0; i < problems.getAdapter().getItemCount(); i++) {
            View row = problems.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.name_tv)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no problem type " + name);
    }

    @Test
    public void serviceCenterShowsMyLastOrderAndQuestions() {
        ServiceCenterActivity center = serviceCenter();
        assertEquals(View.VISIBLE, center.findViewById(R.id.order_rl).getVisibility());
        assertFalse(((TextView) center.findViewById(R.id.agreed_place_tv)).getText().toString().isEmpty());
        // With no order given, four problem types are expected. Calling onChangeAsk switches the
        // FAQ list from five questions to two.
        assertEquals(4, orderProblems(center).getAdapter().getItemCount());
        assertEquals(5, laidOut(center.findViewById(R.id.want_ask_rv)).getAdapter().getItemCount());
        center.onChangeAsk(null);
        assertEquals(2, laidOut(center.findViewById(R.id.want_ask_rv)).getAdapter().getItemCount());
    }

    @Test
    public void readAFaqAnswer() {
        ServiceCenterActivity center = serviceCenter();
        RecyclerView faq = laidOut(center.findViewById(R.id.want_ask_rv));
        // The question's text is read before the click, so the answer screen's title can be
        // compared with it afterwards.
        String question = ((TextView) faq.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title_tv)).getText().toString();
        faq.findViewHolderForAdapterPosition(0).itemView.performClick();
        GuessAskDetailActivity answer = next(center, GuessAskDetailActivity.class);
        assertEquals(question, ((TextView) answer.findViewById(R.id.ask_title_tv)).getText().toString());
        assertFalse(((TextView) answer.findViewById(R.id.content_tv)).getText().toString().isEmpty());
    }

    @Test
    public void chooseTheOrderToAskAbout() {
        ServiceCenterActivity center = serviceCenter();
        String shown = ((TextView) center.findViewById(R.id.agreed_place_tv)).getText().toString();
        center.onSwitchOrder(null);
        SelectAskOrderActivity select = next(center, SelectAskOrderActivity.class);
        // Step back month by month until an order other than the one shown is listed.
        TextView lastMonth = select.findViewById(R.id.last_month_tv);
        View other = null;
        // Checks at most 48 months, stopping at the first row whose place is non-empty and does
        // not contain the place shown. A place that includes the shown text counts as the same
        // order.
        for (int month = 0; month < 48 && other == null; month++) {
            RecyclerView orders = laidOut(select.findViewById(R.id.recycler_view));
            for (int i = 0; i < orders.getAdapter().getItemCount() && other == null; i++) {
                View row = orders.findViewHolderForAdapterPosition(i).itemView;
                String place = ((TextView) row.findViewById(R.id.agreed_place_tv)).getText().toString();
                if (!place.isEmpty() && !place.contains(shown)) {
                    other = row;
                }
            }
            if (other == null) {
                String label = lastMonth.getText().toString();
                lastMonth.performClick();
                // The month label changing is the sign that the earlier month has loaded. Each
                // wait round idles 10 ms and sleeps 10 ms, for up to 200 rounds; settleBriefly
                // then gives the list time to fill.
                for (int wait = 0; wait < 200 && label.equals(lastMonth.getText().toString()); wait++) {
                    org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                settleBriefly();
            }
        }
        other.findViewById(R.id.item_rl).performClick();
        // Robolectric does not carry a finished activity's result back on its own. receiveResult
        // hands select's result code and intent to center as if select had returned them.
        assertTrue(select.isFinishing());
        Shadows.shadowOf(center).receiveResult(new Intent(center, SelectAskOrderActivity.class),
                Shadows.shadowOf(select).getResultCode(), Shadows.shadowOf(select).getResultIntent());
        settle();
        String chosen = ((TextView) center.findViewById(R.id.agreed_place_tv)).getText().toString();
        assertFalse(shown.equals(chosen));
        // The questions now ask about the chosen order.
        long chosenId = com.belvitro.base.utils.ObjUtils.json2Obj(Shadows.shadowOf(select).getResultIntent().getStringExtra("orderInfo"),
                com.belvitro.base.model.order.OrderInfo.class).getOrderId();
        problem(orderProblems(center), "合作人迟到").performClick();
        // The intent is read with getNextStartedActivity rather than next(...), so its extras can
        // be checked without building the activity.
        Intent ask = Shadows.shadowOf(center).getNextStartedActivity();
        assertEquals(ContactCustomServiceActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(chosenId, ask.getLongExtra("orderId", 0));
    }

    @Test
    public void fileAComplaintAndTrackIt() {
        ServiceCenterActivity center = serviceCenterAboutFinishedOrder();
        problem(orderProblems(center), "商品与描述不符").performClick();
        ContactCustomServiceActivity ask = next(center, ContactCustomServiceActivity.class);
        assertEquals(View.VISIBLE, ask.findViewById(R.id.feedback_ll).getVisibility());
        // Eight characters are needed, not counting the spaces around them.
        ((EditText) ask.findViewById(R.id.feedback_et)).setText("  太少了    ");
        // Trimmed, the short text has three characters, fewer than eight, so submit stays
        // disabled; the longer text below enables it.
        assertFalse(ask.findViewById(R.id.submit_btn).isEnabled());
        ((EditText) ask.findViewById(R.id.feedback_et)).setText("果盘和图片上完全不一样，分量也少了一半。");
        assertTrue(ask.findViewById(R.id.submit_btn).isEnabled());
        // A null view is enough because onSubmit is called directly instead of through a click.
        ask.onSubmit(null);
        settle();
        assertEquals("投诉提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ask.isFinishing());

        center.onQueryProcessing(null);
        MyOrderComplaintActivity mine = next(center, MyOrderComplaintActivity.class);
        RecyclerView processing = laidOut(mine.findViewById(R.id.recycler_view));
        assertEquals("商品与描述不符", ((TextView) processing.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title_tv)).getText().toString());

        // The same question about the same order cannot be filed twice.
        problem(orderProblems(center), "商品与描述不符").performClick();
        ContactCustomServiceActivity again = next(center, ContactCustomServiceActivity.class);
        // On the second attempt the submit button is gone and the judgment panel is shown instead.
        assertEquals(View.GONE, again.findViewById(R.id.submit_btn).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.judgment_condition_ll).getVisibility());
    }

    @Test
    public void answeredComplaintsAreUnderCompleted() {
        loginAs(CUSTOMER);
        MyOrderComplaintActivity mine = Robolectric.buildActivity(MyOrderComplaintActivity.class).setup().get();
        settle();
        mine.findViewById(R.id.completed_tv).performClick();
        settle();
        boolean found = false;
        // Looks through the fragments for one that has a list and a status argument of 1. A
        // missing argument bundle is skipped, and a missing key reads as 0 through getInt.
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            View list = f.getView() == null ? null : f.getView().findViewById(R.id.recycler_view);
            if (list != null && f.getArguments() != null && f.getArguments().getInt("status") == 1) {
                View row = laidOut((RecyclerView) list).findViewHolderForAdapterPosition(0).itemView;
                assertEquals("服务态度", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
                assertFalse(((TextView) row.findViewById(R.id.reply_content_tv)).getText().toString().isEmpty());
                found = true;
            }
        }
        // Without this check, the test would pass even if no fragment with status 1 were found.
        assertTrue(found);
    }

    @Test
    public void aQuestionThatDoesNotFitTheOrderExplainsWhy() {
        ServiceCenterActivity center = serviceCenterAboutFinishedOrder();
        problem(orderProblems(center), "取消订单费用").performClick();
        ContactCustomServiceActivity ask = next(center, ContactCustomServiceActivity.class);
        // For the finished order, this problem type shows the judgment panel with a non-empty
        // title and hides submit.
        assertEquals(View.VISIBLE, ask.findViewById(R.id.judgment_condition_ll).getVisibility());
        assertFalse(((TextView) ask.findViewById(R.id.judgment_title_tv)).getText().toString().isEmpty());
        assertEquals(View.GONE, ask.findViewById(R.id.submit_btn).getVisibility());
    }
}
