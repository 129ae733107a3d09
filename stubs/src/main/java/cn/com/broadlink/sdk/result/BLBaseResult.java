/* Stand-in for the Broadlink device SDK's call result (cn.com.broadlink.sdk, not served by any registry): status 0 is success. */
package cn.com.broadlink.sdk.result;

public class BLBaseResult {
    private int status;
    private String msg;

    public BLBaseResult() {
    }

    public BLBaseResult(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean succeed() {
        return status == 0;
    }
}
