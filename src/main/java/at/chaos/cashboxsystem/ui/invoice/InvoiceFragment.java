/*
 * Shows the details of one stored invoice (line items, totals, taxes, customer, payment type and
 * fee, cancellation and tax-correction state) and lets the user print or cancel it. onCreate loads
 * the invoice from the id in the arguments. onCreateView fills the binding from it, or sends the
 * user to the invoice list when no invoice was found. Cancelling goes through CancelInvoiceDialog
 * into cancelInvoice, which stores the cancellation, reloads the invoice and refreshes the
 * cancellation banner. The binding is valid only between onCreateView and onDestroyView.
 */
package at.chaos.cashboxsystem.ui.invoice;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.databinding.FragmentInvoiceDetailsBinding;
import at.chaos.cashboxsystem.invoices.InvoiceService;
import at.chaos.cashboxsystem.models.Customer;
import at.chaos.cashboxsystem.models.Invoice;
import at.chaos.cashboxsystem.models.PaymentType;
import at.chaos.cashboxsystem.models.ProductInfo;
import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.utility.ApplicationContext;
import at.chaos.cashboxsystem.utility.DateTimeParser;
import at.chaos.cashboxsystem.utility.Formatter;
import at.chaos.cashboxsystem.utility.Navigator;
import at.chaos.cashboxsystem.utility.adapter.ProductInfosRecyclerViewAdapter;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class InvoiceFragment extends Fragment {
    public static final String TAG = "InvoiceFragment";

    /**
     * Set in onCreateView and cleared in onDestroyView. showCancellation and showTaxCorrection
     * read it, so they work only while the view exists.
     */
    private FragmentInvoiceDetailsBinding binding;
    public InvoiceViewModel viewModel;

    /**
     * Loaded in onCreate and replaced by a reloaded copy after a successful cancellation. It stays
     * null when there are no arguments or the lookup returns null.
     */
    public Invoice invoice;
    public List<ProductInfo> productInfos;
    public ProductInfosRecyclerViewAdapter productInfosRecyclerViewAdapter;

    /**
     * The id is stored as a string under "InvoiceId", the key onCreate reads and showCancellation
     * uses when it opens the counterpart invoice.
     */
    public static InvoiceFragment newInstance(UUID invoiceId) {
        InvoiceFragment fragment = new InvoiceFragment();
        Bundle args = new Bundle();
        args.putString("InvoiceId", invoiceId.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) throws NullPointerException {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // UUID.fromString throws on a malformed id string.
            String invoiceIdStr = getArguments().getString("InvoiceId");
            invoice = DatabaseService.getInstance(requireContext())
                    .invoices()
                    .getInvoice(UUID.fromString(invoiceIdStr));
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // When the invoice is not found, the navigation is posted to the main looper so it runs
        // after onCreateView has returned. A bare placeholder view is returned, and binding stays
        // null on this path.
        if (invoice == null) {
            Toast.makeText(requireContext(), R.string.invoice_not_found, Toast.LENGTH_LONG).show();
            new Handler(Looper.getMainLooper()).post(() ->
                    Navigator.navigateTo(requireContext(), R.id.navigation_invoices));
            return new View(requireContext());
        }

        InvoiceViewModelFactory factory = new InvoiceViewModelFactory(invoice);
        viewModel = new ViewModelProvider(this, factory).get(InvoiceViewModel.class);

        binding = FragmentInvoiceDetailsBinding.inflate(inflater, container, false);
        ConstraintLayout constraintLayout = binding.getRoot();

        var productInfosListView = binding.productinfos;
        productInfosListView.setLayoutManager(new LinearLayoutManager(super.getActivity()));
        // The item callback is empty, so tapping a row does nothing.
        productInfosRecyclerViewAdapter = new ProductInfosRecyclerViewAdapter(super.getContext(), super.getActivity(), p -> {
        });
        // The same list instance goes to both the adapter and the view model.
        productInfos = DatabaseService.getInstance(requireContext()).invoices().getAllProductsFromInvoice(
                invoice
        );
        productInfosRecyclerViewAdapter.setItems(productInfos);
        productInfosListView.setAdapter(productInfosRecyclerViewAdapter);

        viewModel.setProductInfos(productInfos);
        productInfosRecyclerViewAdapter.notifyDataSetChanged();

        // In flat-rate mode the tax rows are hidden and no tax summary is computed.
        if (ApplicationContext.Application.isFlatRateModeEnabled()) {
            binding.taxLabel.setVisibility(View.GONE);
            binding.taxValue.setVisibility(View.GONE);
        } else {
            binding.taxLabel.setVisibility(View.VISIBLE);
            binding.taxValue.setVisibility(View.VISIBLE);

            InvoiceService invoiceService = new InvoiceService(requireContext());
            var totals = invoiceService.getPrintableTaxSummary(invoice);
            binding.taxLabel.setText(Formatter.formatTaxSummaryForTablet(requireContext(), totals));
            binding.taxValue.setText(Formatter.formatTaxValueSummary(totals));
        }

        binding.invoiceNumber.setText(invoice.getNumber());

        AppSettings appSettings = AppSettings.of(requireContext());
        if (appSettings.isSterilisationIdEnabled()) {
            binding.steriProtocolId.setVisibility(View.VISIBLE);
            // "%012d" left-pads the id with zeros to twelve digits, so 4711 is shown as
            // "000000004711".
            binding.steriProtocolId.setText(String.format("%012d", invoice.getSteriProtocolId()));
            binding.steriProtocolIdLabel.setVisibility(View.VISIBLE);
        } else {
            binding.steriProtocolId.setVisibility(View.GONE);
            binding.steriProtocolIdLabel.setVisibility(View.GONE);
        }


        binding.createdAtDate.setText(DateTimeParser.formatDateTime(
                invoice.getCreatedAt()
        ));
        binding.invoiceTotalPrice.setText(
                Formatter.formatToTwoDigitDouble(invoice.getTotal(), "€")
        );

        // With no customer the whole block is hidden. Name, company and phone each hide themselves
        // and their label when null or empty, while address, city, zip code, country and e-mail
        // are set unconditionally.
        InvoiceService invoiceService = new InvoiceService(requireContext());
        Customer customer = invoiceService.getCustomer(invoice);
        if (customer == null) {
            binding.customerInformation.setVisibility(View.GONE);
        } else {
            binding.customerInformation.setVisibility(View.VISIBLE);
            String name = customer.getName();
            if (name == null || name.isEmpty()) {
                binding.customerName.setVisibility(View.GONE);
                binding.customerNameLabel.setVisibility(View.GONE);
            } else {
                binding.customerName.setVisibility(View.VISIBLE);
                binding.customerNameLabel.setVisibility(View.VISIBLE);
                binding.customerName.setText(name);
            }
            String company = customer.getCompany();
            if (company == null || company.isEmpty()) {
                binding.customerCompany.setVisibility(View.GONE);
                binding.customerCompanyLabel.setVisibility(View.GONE);
            } else {
                binding.customerCompany.setVisibility(View.VISIBLE);
                binding.customerCompanyLabel.setVisibility(View.VISIBLE);
                binding.customerCompany.setText(company);
            }
            String phone = customer.getPhone();
            if (phone == null || phone.isEmpty()) {
                binding.customerPhone.setVisibility(View.GONE);
                binding.customerPhoneLabel.setVisibility(View.GONE);
            } else {
                binding.customerPhone.setVisibility(View.VISIBLE);
                binding.customerPhoneLabel.setVisibility(View.VISIBLE);
                binding.customerPhone.setText(phone);
            }
            binding.customerAddress.setText(customer.getAddress());
            binding.customerCity.setText(customer.getCity());
            binding.customerZipcode.setText(customer.getZipCode());
            binding.customerCountry.setText(customer.getCountry());
            binding.customerPhone.setText(customer.getPhone());
            binding.customerEmail.setText(customer.getEmail());
        }

        // Any payment type other than Card is shown as cash with no fee rows. The fee percentage
        // is formatted without a currency symbol and the fee amount with "€".
        if (invoice.getPaymentType() == PaymentType.Card) {
            binding.paymentTypeValue.setText(R.string.card_payment);
            binding.paymentFeeLabel.setVisibility(View.VISIBLE);
            binding.paymentFeeValue.setVisibility(View.VISIBLE);
            binding.paymentFeeLabel.setText(requireContext()
                    .getString(R.string.geb_hr_2_8, Formatter.formatToTwoDigitDouble(
                            invoice.getPaymentFeePercentage(), null)));
            binding.paymentFeeValue.setText(Formatter.formatToTwoDigitDouble(
                    invoice.getPaymentFee(), "€"));
        } else {
            binding.paymentTypeValue.setText(R.string.cash_payment);
            binding.paymentFeeLabel.setVisibility(View.GONE);
            binding.paymentFeeValue.setVisibility(View.GONE);
        }

        // Both lambdas read the invoice field when clicked, not when created, so after a
        // cancellation they use the reloaded invoice.
        binding.print.setOnClickListener(v -> InvoicePrintDialog.show(requireContext(), invoice));
        binding.cancelInvoice.setOnClickListener(v -> CancelInvoiceDialog.show(
            requireContext(), invoice.getNumber(), this::cancelInvoice));

        // These helpers run after every other field is filled. showCancellation runs again after a
        // cancellation, but showTaxCorrection does not.
        showCancellation();
        showTaxCorrection();

        return constraintLayout;
    }

    /**
     * Called by CancelInvoiceDialog with the entered reason. A null result means no cancellation
     * was stored, so it shows an error and leaves the view unchanged. On success it reloads the
     * shown invoice so that isCancelled and the counterpart lookup see the new state, then
     * refreshes only the banner, the cancel button and the strike-through. The toast names both
     * the original and the new cancellation number, and printing of the cancellation is offered
     * last.
     */
    private void cancelInvoice(String cancellationReason) {
        DatabaseService dbService = DatabaseService.getInstance(requireContext());
        Invoice cancelledInvoice = dbService.invoices().cancelInvoice(invoice.getId(),
            cancellationReason);
        if (cancelledInvoice == null) {
            Toast.makeText(requireContext(), R.string.invoice_could_not_be_cancelled,
                Toast.LENGTH_LONG).show();
            return;
        }

        invoice = new InvoiceService(requireContext()).reload(invoice);
        showCancellation();

        Toast.makeText(requireContext(), getString(R.string.invoice_cancelled_successfully,
            invoice.getNumber(), cancelledInvoice.getNumber()), Toast.LENGTH_LONG).show();
        InvoicePrintDialog.showAfterCancel(requireContext(), cancelledInvoice);
    }

    /**
     * The tax-correction note is shown only when the invoice has a correction date, and that date
     * is formatted into the message.
     */
    private void showTaxCorrection() {
        Date taxCorrectedAt = invoice.getTaxCorrectedAt();
        binding.taxCorrectedInfo.setVisibility(taxCorrectedAt == null ? View.GONE : View.VISIBLE);

        if (taxCorrectedAt != null) {
            binding.taxCorrectedInfo.setText(
                getString(R.string.invoice_tax_corrected,
                    DateTimeParser.formatDateTime(taxCorrectedAt))
            );
        }
    }

    /**
     * When no counterpart exists, the cancel button is shown, the banner is hidden and the method
     * returns after setting the strike-through. The OR and AND-NOT operations toggle only the
     * strike-through bit and keep the other paint flags. When invoice.isCancelled() is true, the
     * reason comes from this invoice and the message uses invoice_cancelled_by. Otherwise the
     * reason comes from the counterpart and the message uses invoice_cancellation_of. Both cases
     * show the counterpart's number and creation date.
     */
    private void showCancellation() {
        InvoiceService invoiceService = new InvoiceService(requireContext());
        Invoice cancellation = invoiceService.getCancellationCounterpart(invoice);

        boolean isCancellation = invoice.isCancelled();
        binding.cancelInvoice.setVisibility(cancellation == null ? View.VISIBLE : View.GONE);
        binding.cancelledInfo.setVisibility(cancellation == null ? View.GONE : View.VISIBLE);

        int paintFlags = binding.invoiceTotalPrice.getPaintFlags();
        binding.invoiceTotalPrice.setPaintFlags(
            isCancellation ? paintFlags | Paint.STRIKE_THRU_TEXT_FLAG
                : paintFlags & ~Paint.STRIKE_THRU_TEXT_FLAG);

        if (cancellation == null) {
            return;
        }

        String cancellationDate = DateTimeParser.formatDateTime(cancellation.getCreatedAt());
        Invoice cancelledOrCancellation = isCancellation ? invoice : cancellation;
        String cancellationReason = cancelledOrCancellation.getCancellationReason();
        String message = isCancellation
            ? getString(R.string.invoice_cancelled_by, cancellation.getNumber(), cancellationDate)
            : getString(R.string.invoice_cancellation_of, cancellation.getNumber(),
            cancellationDate);
        // A null reason adds no line, but an empty string still adds a reason line with nothing
        // after it.
        if (cancellationReason != null) {
            message += "\n" + getString(R.string.cancellation_reason, cancellationReason);
        }

        binding.cancelledInfo.setText(message);
        // Tapping the banner opens the counterpart invoice, passing its id under the same
        // "InvoiceId" key that newInstance uses.
        binding.cancelledInfo.setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putString("InvoiceId", cancellation.getId().toString());
            Navigator.navigateTo(requireContext(), R.id.navigation_invoice, args);
        });
    }

    /**
     * After this, binding is null, so nothing that touches the views may run until onCreateView is
     * called again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
