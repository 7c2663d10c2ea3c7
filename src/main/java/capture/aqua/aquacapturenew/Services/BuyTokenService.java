package capture.aqua.aquacapturenew.Services;

/**
 * Sends each PENDING reseller row (bulk credit the reseller bought) to the meter server and marks
 * the rows the server took as SENT.
 */
public class BuyTokenService extends MeterServerService {

    @Override
    protected void work() {
        sendPending("reseller", "ResellerCredit", new String[]{"Amount", "Date"}, new String[]{"amount", "sync_date"});
    }
}
