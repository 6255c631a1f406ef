package com.fensaria.fensaria.ui.main.my.msg;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.TestSupport;
import com.fensaria.fensaria.network.ApiService;
import com.fensaria.fensaria.network.RetrofitManager;
import com.fensaria.fensaria.ui.main.order.bean.Order;
import com.fensaria.fensaria.ui.main.order.bean.OrderDetail;
import com.fensaria.fensaria.ui.main.order.detail.OrderDetailActivity;
import com.fensaria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MsgActivityTest {
    private StubServer server;
    private ApiService api;

    @Before
    public void setUp() {
        server = TestSupport.reset();
        api = RetrofitManager.getInstance().getApiService();
    }

    /** A mobile no other test has used, so each test starts with a fresh server user. */
    public static String newMobile() {
        // The suffix is always eight digits: nextInt gives 0 to 89999998, so it runs from 10000000
        // to 99999998 and the whole number has 11 digits. It is random, not counted, so a repeat
        // is unlikely but not ruled out.
        return "139" + (10000000 + new Random().nextInt(89999999));
    }

    /** Submits an order for car 1001, which gives the user one message. */
    private String submitOrder() {
        OrderDetail detail = new OrderDetail();
        detail.productId = 1001;
        detail.orderInfo = new Order();
        // The pick-up is 300 days ahead. The L keeps 300 * 86400000 in long arithmetic, where int
        // would overflow. The return is one day after the pick-up.
        detail.orderInfo.getTime = System.currentTimeMillis() + 300 * 86400000L;
        detail.orderInfo.returnTime = detail.orderInfo.getTime + 86400000L;
        return api.submitOrder(detail).blockingFirst().data.orderInfo.orderNo;
    }

    private int unread() {
        return api.getUnreadCount().blockingFirst().data.get("unreadCount");
    }

    @Test
    public void tapMarksMessageReadAndOpensItsOrder() {
        TestSupport.signIn(newMobile());
        String orderNo = submitOrder();
        // A status change adds a second message, so the list should show two rows and the server
        // should count two unread.
        server.setOrderStatus(orderNo, 20);
        MsgActivity activity = Robolectric.buildActivity(MsgActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> list.getChildCount() == 2);
        assertEquals(2, unread());

        // Newest first: row 0 is the status-update message, not the submission one.
        View newest = list.getChildAt(0);
        assertEquals("订单状态更新", ((TextView) newest.findViewById(R.id.tv_title)).getText().toString());
        newest.findViewById(R.id.tv_content).performClick();
        // The lambda can't assign a local variable, so a one-slot array carries the intent it
        // finds out of the wait.
        Intent[] started = new Intent[1];
        TestSupport.waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(OrderDetailActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(orderNo, started[0].getStringExtra("orderNo"));
        // Opening one message marks only that message read, so one of the two stays unread.
        assertEquals(1, unread());
    }

    @Test
    public void userWithoutMessagesSeesEmptyState() {
        TestSupport.signIn(newMobile());
        MsgActivity activity = Robolectric.buildActivity(MsgActivity.class).setup().get();
        TestSupport.waitUntil(() -> activity.mRecycleStateView.getRefreshLayout().getVisibility() == View.GONE
                && hasText(activity.mRecycleStateView.getLoadingView(), activity.getString(R.string.loading_empty)));
        assertEquals(0, activity.mRecycleAdapter.getItemCount());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() {
        TestSupport.signIn(newMobile());
        String orderNo = submitOrder();
        // Twenty status changes plus the submission make 21 messages. The first page holds 20, so
        // the oldest message, the submission, arrives on page 2 at index 20.
        for (int i = 0; i < 20; i++) {
            server.setOrderStatus(orderNo, i % 2 == 0 ? 20 : 30);
        }
        MsgActivity activity = Robolectric.buildActivity(MsgActivity.class).setup().get();
        TestSupport.waitUntil(() -> activity.mRecycleAdapter.getItemCount() == 20);
        // A failed load-more gives its page back, so the next one still brings page 2.
        TestSupport.failLoadMore(activity.mRecyclerView);
        TestSupport.waitUntil(() -> {
            // The scroll runs inside the wait because the first load-more is made to fail and
            // another scroll is needed to trigger the retry.
            activity.mRecyclerView.scrollBy(0, 10000);
            return activity.mRecycleAdapter.getItemCount() == 21;
        });
        assertEquals("订单提交成功", ((Message) activity.mRecycleAdapter.getData(20)).title);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
