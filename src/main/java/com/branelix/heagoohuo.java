/*
 * Shows a login dialog that cannot be cancelled, with user and key fields prefilled from the
 * "SavePref" preferences. Before the dialog opens, today's date is compared with the text of a
 * file on external storage; a match shows a toast, and otherwise the process is killed. The key
 * field is then filled with device build values joined together, each letter is shifted one place,
 * and the result goes to a TextView that is never added to the layout. LoginClickListener closes
 * the dialog when the typed user text equals that shifted value, and it saves both fields when
 * Remember is checked.
 */
package com.branelix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.icu.util.Calendar;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;

public class heagoohuo {
    /**
     * The static Calendar is captured when the class loads. The date compared is therefore the
     * load time, not the time Start is called.
     */
    private static Calendar data = Calendar.getInstance();


    public static void Start(final Context context) {
        // Saved values are used only when non-null and non-empty; otherwise the field keeps its
        // hint.
        SharedPreferences sharedPreferences = context.getSharedPreferences("SavePref", Context.MODE_PRIVATE);
        String savedUser = sharedPreferences.getString("User", null);
        String savedPass = sharedPreferences.getString("Pass", null);

        LinearLayout container = new LinearLayout(context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(containerParams);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // This second call replaces the MATCH_PARENT width set just above with a width of 200.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setPadding(10, 10, 10, 10);

        EditText edittextUser = new EditText(context);
        if (savedUser != null && savedUser.isEmpty() == false) {
            edittextUser.setText(savedUser);
            edittextUser.setTextSize(14);
        }
        edittextUser.setHint("INPUT KEY");

        EditText editTextPass = new EditText(context);
        editTextPass.setBackgroundColor(0xFF000000);
        editTextPass.setTextColor(0xFFFFFFFF);
        editTextPass.setHintTextColor(0xFFFFFFFF);
        if (savedPass != null && savedPass.isEmpty() == false) {
            editTextPass.setText(savedPass);
            editTextPass.setTextSize(14);
        }
        editTextPass.setHint("YOU KEY");

        CheckBox checkboxRemember = new CheckBox(context);

        checkboxRemember.setChecked(true);
        checkboxRemember.setText("Remember me");

        Button btn = new Button(context);
        btn.setText(Html.fromHtml("<b>ENTRAR</b>"));
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(450, 73);
        btn.setLayoutParams(btnParams);
        btn.setTextColor(0xFFFFFFFF);

        TextView textView = new TextView(context);
        textView.setText(Html.fromHtml("<b><u><font color=#ff0000>Powered By Northwind Labs </font><br/><b><font color=#000000><a href=https://youtu.be/exampleVideo><u>Contacto</font></u></b></font>"));
        textView.setTextColor(0xFF000000);


        // These views start as "." and are used only to hold build values for the concatenation
        // below. None of them is added to the layout.
        TextView serial = new TextView(context);
        serial.setText(".");
        TextView product = new TextView(context);
        product.setText(".");
        TextView id = new TextView(context);
        id.setText(".");
        TextView model = new TextView(context);
        model.setText(".");
        TextView manufac = new TextView(context);
        manufac.setText(".");
        TextView bootladr = new TextView(context);
        bootladr.setText(".");
        TextView krypt = new TextView(context);
        krypt.setText(".");
        EditText date = new EditText(context);
        date.setText("");

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#2196F3"));
        shape.setCornerRadius(14);
        btn.setBackground(shape);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btn.setElevation(0);
        }
        // The date is formatted as two-digit day, two-digit month and four-digit year separated by
        // slashes, and compared with the file's whole text.
        if (new SimpleDateFormat("dd/MM/yyyy").format(data.getTime()).equals(FileUtil.readFile("/storage/emulated/0/Android/data/dexj/ot.html"))) {
            Toast.makeText(context, "Tudo Certo!!", Toast.LENGTH_SHORT).show();
        } else if (new SimpleDateFormat("dd/MM/yyyy").format(data.getTime()).equals(new SimpleDateFormat("dd/MM/yyyy").format(data.getTime()))) {
            Toast.makeText(context, "Data Invalida!!", Toast.LENGTH_SHORT).show();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        krypt.setTextColor(0xFFFFFFFF);
        serial.setText(Build.SERIAL);
        product.setText(Build.PRODUCT);
        id.setText(Build.ID);
        model.setText(Build.MODEL);
        manufac.setText(Build.MANUFACTURER);
        bootladr.setText(Build.BOOTLOADER);
        // Serial, product, ID, model, manufacturer and bootloader are joined in that order with no
        // separator. This replaces any saved key set earlier.
        editTextPass.setText(serial.getText().toString().concat(product.getText().toString().concat(id.getText().toString().concat(model.getText().toString().concat(manufac.getText().toString().concat(bootladr.getText().toString()))))));


        // shift, shifted and key are static, so resetting shifted here stops a second call to
        // Start from appending to the previous result.
        shifted = "";
        shift = 1;

        key = editTextPass.getText().toString();

               shifted = "";
               shift = 1;
               
       key = editTextPass.getText().toString();
       int len = key.length();
       int C = shift;
       
       // Shift every letter by C places, wrapping around within A-Z and a-z
       for(int i = 0; i < len; i++)
       {
          char actual = key.charAt(i);
               char newst = actual;
    
    
           // With C = 1, 'A' becomes 'B', while 'Z' becomes '[' and the subtraction of 26 wraps it
           // to 'A'. Digits and symbols pass through unchanged. A single subtraction of 26 is
           // enough only while C is at most 26.
           if(Character.isUpperCase(actual)){
    
               
               newst = (char)((int)actual + C);
    
               
               if(newst > 'Z')
               {
                   
                   newst = (char)((int)newst - 26);
               }
           }
           else if(Character.isLowerCase(actual))
           {
               
               newst = (char)((int)actual + C);
    
               
               if(newst > 'z')
               {
                   
                   newst = (char)((int)newst - 26);
               }
           }
          // Exactly one character is appended per input character, so the result has the same
          // length as key.
          shifted = shifted + newst;
       }
       // krypt is never shown, so the expected value is available only to the listener, which
       // reads its text.
       krypt.setText(shifted);

        linearLayout.addView(edittextUser);
        linearLayout.addView(editTextPass);
        linearLayout.addView(checkboxRemember);
        linearLayout.addView(btn);
        linearLayout.addView(textView);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        
        
        alertDialog.setTitle(Html.fromHtml("<b><u><font color=red>MOD</font><font color=white> LOGIN APP</font></u></b></font>"));

        // Because the dialog cannot be cancelled, the back key and outside touches do not close
        // it; only a matching entry dismisses it.
        alertDialog.setCancelable(false);

        alertDialog.setView(linearLayout);

        AlertDialog dialog = alertDialog.show();

        // The listener is attached after show() so that it can hold the AlertDialog returned by
        // show() and dismiss it later.
        btn.setOnClickListener(new LoginClickListener(edittextUser, editTextPass, krypt, dialog, context, checkboxRemember, sharedPreferences));



    }

    private static int shift;
    private static String shifted;
    private static String key;


    public static native boolean Check(String user, String pass);

    static class LoginClickListener implements View.OnClickListener {
        private final EditText userField;
        private final EditText passField;
        /**
         * This is the krypt view holding the shifted value. It is compared with the user field,
         * not with the key field.
         */
        private final TextView expectedView;
        private final AlertDialog alertDialog;
        private final Context context;
        private final CheckBox rememberBox;
        private final SharedPreferences sharedPreferences;

        LoginClickListener(EditText userField, EditText passField, TextView expectedView,
                          AlertDialog alertDialog, Context context, CheckBox rememberBox,
                          SharedPreferences sharedPreferences) {
            this.userField = userField;
            this.passField = passField;
            this.expectedView = expectedView;
            this.alertDialog = alertDialog;
            this.context = context;
            this.rememberBox = rememberBox;
            this.sharedPreferences = sharedPreferences;
        }

        @Override
        public void onClick(View v) {
            String user = userField.getText().toString();
            String pass = passField.getText().toString();

            // Check if entered user matches displayed key/info
            if (user.equals(expectedView.getText().toString())) {
                // A match only dismisses the dialog and shows a toast. There is no return, so the
                // remember handling below also runs.
                alertDialog.dismiss();

                Toast.makeText(context, "Sucess Key!!", Toast.LENGTH_LONG).show();

            }

            boolean remember = rememberBox.isChecked();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // With Remember checked, both fields are saved whether or not they matched. With it
            // unchecked, nothing is saved and the incorrect-key toast is shown.
            if (remember) {
                editor.putString("User", user);
                editor.putString("Pass", pass);
                editor.apply();
                
            } else{
            
            Toast.makeText(context, "incorrect Key!!", Toast.LENGTH_LONG).show();
            }
        }
    }

}
