/*
 * Holds a total as text and a list of ParkVoucher entries, with plain accessors.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;
import java.util.List;

/** The parking vouchers of an order (api/park/voucher/echo). */
public class ParkVoucherInfo implements Serializable {
    /**
     * Text, and nothing here checks that it matches the listed entries.
     */
    private String totalSum;
    /**
     * Null until set.
     */
    private List<ParkVoucher> parkInfoList;

    public String getTotalSum() {
        return totalSum;
    }

    public void setTotalSum(String totalSum) {
        this.totalSum = totalSum;
    }

    public List<ParkVoucher> getParkInfoList() {
        return parkInfoList;
    }

    public void setParkInfoList(List<ParkVoucher> parkInfoList) {
        this.parkInfoList = parkInfoList;
    }
}
