package capture.aqua.aquacapturenew.MobilePaymentOption;

/**
 * The GetMobilePaymentOptions reply: Country is the first option's country, "" when the reply
 * lists none. It is cleared at the start of every reply.
 */
public class PaymentOptionModel {
    public static String Country;
}
