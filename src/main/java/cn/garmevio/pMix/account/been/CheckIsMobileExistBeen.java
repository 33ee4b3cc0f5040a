package cn.garmevio.pMix.account.been;

/** Reply of the phone check: data is true when the number is registered. */
public class CheckIsMobileExistBeen {
    private int code;
    private boolean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
