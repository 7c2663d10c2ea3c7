/*
 * Per-instance holder for ConfimTrans_token, Token_Status, Customer_name and company_token, filled
 * either by the four-argument constructor or by the setters after using the empty constructor.
 */
package capture.aqua.aquacapturenew.models;

public class ConfirmationModel {
    //Add properties

     String ConfimTrans_token;
     /**
      * Package access, so classes in the models package can read and write these without the
      * getters.
      */
     String Token_Status;
     String Customer_name;
     String company_token;

    public String getCompany_token() {
        return company_token;
    }

    public void setCompany_token(String company_token) {
        this.company_token = company_token;
    }



    //For creating an empty model
    public ConfirmationModel()
    {

    }
    //for creating a new model
    public ConfirmationModel(String ConfimTrans_token, String Token_Status,String Customer_name, String company_token)
    {
        this.ConfimTrans_token = ConfimTrans_token;
        this.Token_Status =Token_Status;
        this.Customer_name =Customer_name;
        this.company_token =company_token;
    }

      public String getCustomer_name() {
        return Customer_name;
    }

    public void setCustomer_name(String customer_name) {
        // Assigns the field directly; the parameter differs in case from the field, so no this
        // prefix is needed.
        Customer_name = customer_name;
    }

    public String getToken_Status() {
        return Token_Status;
    }

    public void setToken_Status(String token_Status) {
        Token_Status = token_Status;
    }

    public String getConfimTrans_token() {
        return ConfimTrans_token;
    }

    public void setConfimTrans_token(String confimTrans_token) {
        ConfimTrans_token = confimTrans_token;
    }
}
