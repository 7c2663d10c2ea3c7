/*
 * Holds the Result and ResultExplanation strings read from a charge-card XML reply. Both values
 * live in static fields, so every instance shares one pair and each set replaces the last value
 * for all callers.
 */
package capture.aqua.aquacapturenew.chargecardparser;

public class ChargeCardModel {

    static String Result;
    static String ResultExplanation;
    //for creating a new model
    public ChargeCardModel()
    {

    }

    public static String getResult() {
        return Result;
    }

    public static void setResult(String result) {
        Result = result;
    }

    public static String getResultExplanation() {
        return ResultExplanation;
    }

    public static void setResultExplanation(String resultExplanation) {
        ResultExplanation = resultExplanation;
    }

    public static String Result() {
        return Result;
    }

    public static String ResultExplanation() {
        return ResultExplanation;
    }
}
