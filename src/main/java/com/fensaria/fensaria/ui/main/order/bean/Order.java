package com.fensaria.fensaria.ui.main.order.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One order. Times are epoch millis and amounts are in fen.
 */
public class Order implements Serializable, Cloneable {
    public String orderNo;
    public String productName;
    public long getTime;//取车时间
    public long returnTime;//还车时间
    public long submitTime;//下单时间
    public String getLocation;
    public String returnLocation;
    public long totalFee;//总价
    public int poundage;//免赔金额
    public int dailyAvePrice;//日均价
    public String firstOrderInvitationCode;
    /**
     * 0 不可取消, 1 可取消, 2 联系客服
     */
    public int allowCancel;
    /**
     * 1 进行中, 2 已完成, 3 已取消
     */
    public int phase;
    /**
     * Matches the state of one step in orderResume.
     */
    public int status;
    public List<OrderStep> orderResume;
    public String getKeeperName;
    public String getKeeperMobile;
    public String returnKeeperName;
    public String returnKeeperMobile;

    /**
     * Shallow copy; orderResume is shared with the original.
     */
    @Override
    public Order clone() {
        try {
            return (Order) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * One step of the order's progress.
     */
    public static class OrderStep implements Serializable {
        public int state;
        public String stateDesc;
        public long executeTime;
        /**
         * Client side only: 0 not started, 1 done, 2 current.
         */
        public int mCurrentState;
    }
}
