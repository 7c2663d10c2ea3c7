package capture.aqua.aquacapturenew.transactiontokenparser;

/**
 * The createToken reply. The fields are static, like the other reply models; the handler clears
 * them at the start of every reply, so an error reply keeps no earlier token.
 */
public class transactionTokenModel {
    static String Result;
    static String ResultExplanation;
    static String TransToken;

    public static String resultcode() {
        return Result;
    }

    public static String resultExplanation() {
        return ResultExplanation;
    }

    public static String transToken() {
        return TransToken;
    }
}
