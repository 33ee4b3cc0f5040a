/*
 * Keeps one shared instance, created on the first getInstance call, that holds the callbacks
 * coupon screens use to report selection counts, per-list amounts, fragment creation and
 * single-item deletion. Each listener slot holds one callback. Setting a slot replaces the
 * previous callback, and a getter returns null until its slot is set, so callers such as
 * CouponUsedFragment check before calling.
 */
package com.elnenor.datingwalletlib.coupon.interfaces;

public class ICouponManager extends Object{
    public ISelectChangedListener selectChangedListener;
    public ICouponAmountChangedListener amountChangedListener;
    /**
     * It is public and static, so outside code can reassign it; if it is set to null, the next
     * getInstance creates a new instance that has none of the earlier listeners.
     */
    public static ICouponManager selectChangedManager ;
    private ChildFragmentCreatedListener fragmentCreatedListener;
    private ISingleItemDeleteListener iSingleItemDeleteListener;

    /**
     * Checks once without the lock and again inside it, so the lock is taken only while the
     * instance is still null.
     */
    private static ICouponManager newInstance(){
        if(selectChangedManager == null){
            synchronized (ICouponManager.class){
                if(selectChangedManager == null){
                    selectChangedManager = new ICouponManager();
                }
            }
        }
        return selectChangedManager;
    }

    public static ICouponManager getInstance(){
        return ICouponManager.newInstance();
    }

    public void setSelectChangedListener(ISelectChangedListener selectChangedListener){
        this.selectChangedListener = selectChangedListener;
    }

    public void setAmountChangedListener(ICouponAmountChangedListener amountChangedListener){
        this.amountChangedListener = amountChangedListener;
    }

    public ChildFragmentCreatedListener getFragmentCreatedListener() {
        return fragmentCreatedListener;
    }

    public void setFragmentCreatedListener(ChildFragmentCreatedListener fragmentCreatedListener) {
        this.fragmentCreatedListener = fragmentCreatedListener;
    }


    public ISingleItemDeleteListener getiSingleItemDeleteListener() {
        return iSingleItemDeleteListener;
    }

    public void setiSingleItemDeleteListener(ISingleItemDeleteListener iSingleItemDeleteListener) {
        this.iSingleItemDeleteListener = iSingleItemDeleteListener;
    }



    // --------------------------------------------------------------接口定义-----------------------------------------------------
    public interface ISelectChangedListener{
        void onSelectChanged(int selected);
    }

    public interface ICouponAmountChangedListener{
        void unusedAmount(int amount);
        void usedAmount(int amount);
        void expiredAmount(int amount);
    }

    /**
     * Has one callback per list kind; CouponUsedFragment calls usedCreated(true) at the end of
     * onViewCreated.
     */
    public interface ChildFragmentCreatedListener{
        void unusedCreated(boolean isSuccess);
        void usedCreated(boolean isSuccess);
        void expiredCreated(boolean isSuccess);

    }

    public interface ISingleItemDeleteListener{
        void done();
    }
}
