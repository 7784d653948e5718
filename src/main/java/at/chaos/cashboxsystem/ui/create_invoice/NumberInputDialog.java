/*
 * A numeric keypad dialog that builds a decimal number as text, using a comma as the separator. It
 * hands that text to a listener on OK, or runs a cancel callback on Cancel. The digit, comma and
 * delete buttons edit one shared TextView through the three private helpers, and both OK and
 * Cancel dismiss the dialog.
 */
package at.chaos.cashboxsystem.ui.create_invoice;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import at.chaos.cashboxsystem.R;

public class NumberInputDialog extends Dialog {

    /**
     * The only state the keypad edits. Its text goes to the listener unparsed, so it may be empty
     * or end in a comma.
     */
    private TextView inputTextView;
    private OnNumberEnteredListener listener;

    // Statische Methode zum Anzeigen des Dialogs
    public static void show(Context context, OnNumberEnteredListener listener, Runnable onCancel) {
        NumberInputDialog dialog = new NumberInputDialog(context, listener, onCancel);
        dialog.show();
    }

    // Konstruktor
    public NumberInputDialog(Context context, OnNumberEnteredListener listener, Runnable onCancel) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dialog_number_input);
        // Not cancelable, so it closes only through OK, which calls the listener, or Cancel, which
        // calls onCancel.
        this.setCancelable(false);

        // Referenz zum EingabeTextView
        inputTextView = findViewById(R.id.tvInput);

        // Nummern Buttons referenzieren und Click-Listener setzen
        int[] numberButtonsIds = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
                R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};
        // Each digit button appends its own label, so the text on the layout's buttons decides
        // which digit is entered.
        for (int id : numberButtonsIds) {
            Button btn = findViewById(id);
            btn.setOnClickListener(v -> appendNumber(((Button) v).getText().toString()));
        }

        // Dezimal-Button
        findViewById(R.id.btnDecimal).setOnClickListener(v -> appendDecimal());

        // Loeschen-Button
        findViewById(R.id.btnDelete).setOnClickListener(v -> deleteLastCharacter());

        // OK-Button
        findViewById(R.id.btnOk).setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onNumberEntered(inputTextView.getText().toString());
            }
            dismiss();
        });

        Button btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(v -> {
            if (onCancel != null) {
                onCancel.run();
            }
            dismiss();
        });
    }

    // Methode zum Anhaengen von Zahlen
    private void appendNumber(String number) {
        // A lone "0" is replaced instead of extended: "0" then 5 gives "5". "0," then 5 gives
        // "0,5", because the text is no longer exactly "0".
        if (inputTextView.getText().toString().equals("0")) {
            inputTextView.setText(number);
        } else {
            inputTextView.append(number);
        }
    }

    // Methode zum Anhaengen des Dezimal-Zeichens
    private void appendDecimal() {
        // Allows at most one comma: "12" gives "12,", and a second comma press is ignored. On
        // empty text, the result is ",".
        if (!inputTextView.getText().toString().contains(",")) {
            inputTextView.append(",");
        }
    }

    // Methode zum Loeschen des letzten Zeichens
    private void deleteLastCharacter() {
        String currentText = inputTextView.getText().toString();
        // On empty text nothing happens, which keeps substring from being called with an end index
        // of -1.
        if (!currentText.isEmpty()) {
            inputTextView.setText(currentText.substring(0, currentText.length() - 1));
        }
    }

    // Interface fuer den Listener
    public interface OnNumberEnteredListener {
        void onNumberEntered(String number);
    }
}
