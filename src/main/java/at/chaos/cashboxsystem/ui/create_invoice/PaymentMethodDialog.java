package at.chaos.cashboxsystem.ui.create_invoice;

import android.app.AlertDialog;
import android.content.Context;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.models.PaymentType;

public final class PaymentMethodDialog {
    private PaymentMethodDialog() {
    }

    /**
     * paymentType is a one-element out-array. The choice is written to index 0 before onPaid runs,
     * so onPaid can read it. Dismissing without a button leaves it unchanged and skips onPaid.
     */
    public static void show(Context context, Runnable onPaid, PaymentType[] paymentType) {
        // Create a new AlertDialog Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Set the title and message for the dialog
        builder.setTitle(R.string.select_payment_method);
        builder.setMessage(R.string.please_choose_how_you_would_like_to_pay);

        // Add the "Cash" button
        builder.setPositiveButton(R.string.cash, (dialog, which) -> {
            paymentType[0] = PaymentType.Cash;
            onPaid.run();
        });

        // Add the "Card" button
        builder.setNegativeButton(R.string.card, (dialog, which) -> {
            paymentType[0] = PaymentType.Card;
            onPaid.run();
        });

        // Create and show the dialog
        AlertDialog paymentDialog = builder.create();
        paymentDialog.show();
    }
}
