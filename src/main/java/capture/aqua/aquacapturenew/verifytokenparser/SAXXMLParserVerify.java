package capture.aqua.aquacapturenew.verifytokenparser;

import capture.aqua.aquacapturenew.transactiontokenparser.SAXXMLParser;

import java.io.InputStream;
import java.util.List;

public class SAXXMLParserVerify {
    /**
     * Parses a verifyToken reply into VerifyTokenModel's static Result; a failure is only logged.
     */
    public static List<VerifyTokenModel> parse(InputStream is) {
        SAXXMLParser.parse(is, new VerifyTokenHandler());
        return null;
    }
}
