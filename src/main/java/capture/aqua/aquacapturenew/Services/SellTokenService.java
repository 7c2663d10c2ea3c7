package capture.aqua.aquacapturenew.Services;

/**
 * Sends each PENDING reseller_deduct row (a token the reseller sold) to the meter server and marks
 * the rows the server took as SENT.
 */
public class SellTokenService extends MeterServerService {

    @Override
    protected void work() {
        sendPending("reseller_deduct", "ResellerSale", new String[]{"Amount", "Token", "MeterNo", "Date"}, new String[]{"amount", "token", "meter_number", "sync_date"});
    }
}
