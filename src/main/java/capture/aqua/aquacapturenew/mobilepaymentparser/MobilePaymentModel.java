/*
 * Holds the fields of a mobile payment reply: payment name, phone number, result, result
 * explanation and instruction. Every field is public and static, so all instances and callers
 * share one copy, and each static setter overwrites it for everyone.
 */
package capture.aqua.aquacapturenew.mobilepaymentparser;

public class MobilePaymentModel {

    /**
     * Public, so code may also write these fields directly without going through the setters.
     */
    public static String paymentname;
    public static String phoneno;
    public static String resultt;
    public static String resultexplanation;
    public static String instruction;

    //for creating a new model
    public MobilePaymentModel()
    {

    }

    public static String getPaymentname() {
        return paymentname;
    }

    public static void setPaymentname(String paymentname) {
        MobilePaymentModel.paymentname = paymentname;
    }

    public static String getPhoneno() {
        return phoneno;
    }

    public static void setPhoneno(String phoneno) {
        MobilePaymentModel.phoneno = phoneno;
    }

    public static String getResultt() {
        return resultt;
    }

    public static void setResultt(String resultt) {
        MobilePaymentModel.resultt = resultt;
    }

    public static String getResultexplanation() {
        return resultexplanation;
    }

    public static void setResultexplanation(String resultexplanation) {
        MobilePaymentModel.resultexplanation = resultexplanation;
    }

    public static String getInstruction() {
        return instruction;
    }

    public static void setInstruction(String instruction) {
        MobilePaymentModel.instruction = instruction;
    }

    /**
     * Reads the same field as getResultt; Resultexplanation and InstructionResult likewise return
     * the same values as their getters.
     */
    public static String Resultt() {
        return resultt;
    }

    public static String Resultexplanation() {
        return resultexplanation;
    }

    public static String InstructionResult() {
        return instruction;
    }
}
