/*
 * Shows payment instructions taken from GlobalVariables.view_payment_instructions, with each
 * semicolon turned into a line break. The back button clears that shared value, closes this screen
 * and opens MenuActivity.
 */
package capture.aqua.aquacapturenew;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class mobile_payment_instruction extends AppCompatActivity {
    String instruction;
    TextView txtinstruction;
    private Button btnback;
    private TextView title_left_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_payment_instruction);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        txtinstruction=(TextView)findViewById(R.id.txtinstruction);
        btnback=(Button)findViewById(R.id.btnback);
        btnback.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view){
                Intent intent=new Intent(getApplicationContext(), MenuActivity.class);
                // Cleared so the same text is not shown again unless it is set anew.
                GlobalVariables.view_payment_instructions="";
                mobile_payment_instruction.this.finish();
                startActivity(intent);
            }
        });

        instruction=GlobalVariables.view_payment_instructions;
        Log.v("MSWIPE", ""+instruction);
        txtinstruction.setText(instruction);

        // Example: "Dial a;Enter b" becomes the two lines "Dial a" and "Enter b". Reading the text
        // back from the TextView turns a null instruction into an empty string before replace
        // runs.
        String newtxt =txtinstruction.getText().toString().replace(";","\n");
        txtinstruction.setText(newtxt);
    }
}
