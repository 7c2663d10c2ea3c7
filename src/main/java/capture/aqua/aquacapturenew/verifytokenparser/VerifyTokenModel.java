package capture.aqua.aquacapturenew.verifytokenparser;

/**
 * The verifyToken reply's result code, cleared at the start of every reply.
 */
public class VerifyTokenModel {
    static String Result;

    public static String Result() {
        return Result;
    }
}
