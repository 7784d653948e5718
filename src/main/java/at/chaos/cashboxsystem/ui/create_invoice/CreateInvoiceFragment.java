/*
 * Runs a sale. The cashier picks products from a list filtered by a spinner, enters an amount for
 * each, adjusts lines by tapping them and finally stores the invoice. The lines and their charge
 * relations are the view model's lists, edited in place here, so the sale survives when the view
 * is recreated. Every edit ends in refresh, which drops empty lines and orphaned charges and then
 * redraws the lines and the total. After storing, the sale is cleared and a customer dialog
 * follows, whose callback reloads, prints and sends the invoice.
 */
package at.chaos.cashboxsystem.ui.create_invoice;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.database.ProductRepository;
import at.chaos.cashboxsystem.databinding.FragmentCreateInvoiceBinding;
import at.chaos.cashboxsystem.invoices.InvoiceService;
import at.chaos.cashboxsystem.models.Charge;
import at.chaos.cashboxsystem.models.ChargeProductInvoiceRelation;
import at.chaos.cashboxsystem.models.Invoice;
import at.chaos.cashboxsystem.models.PaymentType;
import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.models.ProductInfo;
import at.chaos.cashboxsystem.models.ProductType;
import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.ui.invoice.InvoicePrintDialog;
import at.chaos.cashboxsystem.ui.product_form.ProductInput;
import at.chaos.cashboxsystem.utility.DialogBuilder;
import at.chaos.cashboxsystem.utility.Formatter;
import at.chaos.cashboxsystem.utility.adapter.ProductInfosRecyclerViewAdapter;
import at.chaos.cashboxsystem.utility.adapter.ProductsRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The sale: the products (filtered by type), the sale's lines with their total, and the buttons
 * that store the invoice or clear the sale.
 */
public class CreateInvoiceFragment extends Fragment {

    private FragmentCreateInvoiceBinding binding;
    /**
     * Backing list of the products adapter, cleared and refilled in place on each filter change,
     * so the adapter keeps the same reference.
     */
    private final List<Product> products = new ArrayList<>();
    /**
     * The same list object the view model holds, so edits here change the view model's sale
     * directly.
     */
    private List<ProductInfo> lines;
    /**
     * One relation per charged product, pairing a charge number with a product id; refresh removes
     * those whose product no longer has a line.
     */
    private List<ChargeProductInvoiceRelation> relations;
    private ProductsRecyclerViewAdapter productsAdapter;
    private ProductInfosRecyclerViewAdapter linesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentCreateInvoiceBinding.inflate(inflater, container, false);
        CreateInvoiceViewModel viewModel = new ViewModelProvider(requireActivity()).get(CreateInvoiceViewModel.class);
        lines = viewModel.getLines().getValue();
        relations = viewModel.getRelations().getValue();

        // The click handler indexes products at click time, so it always sees the currently
        // filtered list.
        productsAdapter = new ProductsRecyclerViewAdapter(getContext(), getActivity(), position -> onProductClick(products.get(position)));
        productsAdapter.setItems(products);
        binding.products.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.products.setAdapter(productsAdapter);

        linesAdapter = new ProductInfosRecyclerViewAdapter(getContext(), getActivity(), position -> onLineClick(lines.get(position)));
        linesAdapter.setItems(lines);
        // Each line's charge label comes from chargeOf, which gives null for products without a
        // charge relation.
        linesAdapter.setChargeLabel(line -> chargeOf(line.getProduct()));
        binding.productInfos.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.productInfos.setAdapter(linesAdapter);

        // Position 0 is "all", the others follow the order of ProductType.
        binding.spinnerFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ProductRepository repository = DatabaseService.getInstance(requireContext()).products();
                products.clear();
                // Example: spinner position 3 selects ProductType.fromOrdinal(2), while position 0
                // loads every available product.
                products.addAll(position == 0 ? repository.getAllAvailableProducts("Name", true)
                        : repository.getAvailableProductsWithType(ProductType.fromOrdinal(position - 1), "Name", true));
                productsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        binding.invoiceButtonCreate.setOnClickListener(v -> create());
        binding.invoiceButtonCancel.setOnClickListener(v -> clear());
        // Runs at once so that a sale kept in the view model shows its lines and total when the
        // view is recreated.
        refresh();
        return binding.getRoot();
    }

    /**
     * A product that is not in the sale yet and requires a charge gets one of its type first.
     */
    private void onProductClick(Product product) {
        // A product already in the sale skips charge selection, because its relation was recorded
        // when its line was first added.
        if (lineOf(product) != null || !product.requiresCharge()) {
            askAmount(product, null);
            return;
        }
        List<Charge> charges = DatabaseService.getInstance(requireContext()).charges().getChargesWithSameType(product.getType());
        // Without a charge of the product's type the product cannot be sold, so an error dialog
        // ends the flow here.
        if (charges.isEmpty()) {
            DialogBuilder.showErrorDialog(requireContext(), getString(R.string.keine_chargen_gefunden),
                    getString(R.string.f_r_diese_produkt_katgorie_wurde_kein_charge_gefunden_erstelle_eine_in_den_einstellungen_um_weitermachen_zu_k_nnen));
            return;
        }
        String[] names = new String[charges.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = charges.get(i).getLocalizedDisplayString();
        }
        // Charges are listed by their localized display string in the repository's order; the
        // tapped index picks the same charge from that list.
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.choose_a_charge)
                .setItems(names, (dialog, which) -> askAmount(product, charges.get(which).getNumber()))
                .show();
    }

    /**
     * The entered amount is added to the product's line; a new line also takes the chosen charge.
     */
    private void askAmount(Product product, String chargeNumber) {
        NumberInputDialog.show(requireContext(), text -> {
            // A null from parseDecimal only shows a toast and leaves the sale unchanged.
            Double amount = ProductInput.parseDecimal(text);
            if (amount == null) {
                Toast.makeText(requireContext(), R.string.please_enter_a_valid_amount, Toast.LENGTH_SHORT).show();
                return;
            }
            ProductInfo line = lineOf(product);
            if (line != null) {
                // chargeNumber is ignored for an existing line, which keeps the charge it got when
                // first added.
                line.addAmount(amount);
            } else {
                lines.add(new ProductInfo(product, amount));
                // chargeNumber is null for products that need no charge, so only charged products
                // get a relation.
                if (chargeNumber != null) {
                    relations.add(new ChargeProductInvoiceRelation(chargeNumber, product.getId()));
                }
            }
            refresh();
        }, null);
    }

    private void onLineClick(ProductInfo line) {
        // The three buttons add one, take one and set the line to 0; refresh then removes a line
        // at 0 or below together with its charge.
        DialogBuilder.showThreeButtonDialog(requireContext(), line.getProduct().getName(), null, "+1", "-1", "0",
                (dialog, which) -> {
                    line.addOne();
                    refresh();
                },
                (dialog, which) -> {
                    line.takeOne();
                    refresh();
                },
                (dialog, which) -> {
                    line.setAmount(0);
                    refresh();
                });
    }

    private ProductInfo lineOf(Product product) {
        for (ProductInfo line : lines) {
            // askAmount adds to an existing line rather than creating a second one, so each
            // product has one line and the first match is it.
            if (line.getProduct().equals(product)) {
                return line;
            }
        }
        return null;
    }

    private String chargeOf(Product product) {
        for (ChargeProductInvoiceRelation relation : relations) {
            // Matched by product id; the first relation for the product wins.
            if (relation.getProductId().equals(product.getId())) {
                return relation.getChargeNumber();
            }
        }
        return null;
    }

    /**
     * A line at 0 leaves the sale together with its charge.
     */
    private void refresh() {
        // Lines are pruned first so that the relation pass sees only the remaining lines. Example:
        // taking a charged product from 1 to 0 removes its line, and then its relation, since no
        // line has that product id any more.
        lines.removeIf(line -> line.getAmount() <= 0);
        relations.removeIf(relation -> lines.stream().noneMatch(line -> line.getProductId().equals(relation.getProductId())));
        linesAdapter.notifyDataSetChanged();
        // The total is recomputed from all lines by InvoiceService.getTotal and shown with two
        // decimals and a euro sign.
        binding.invoiceTotalPrice.setText(Formatter.formatToTwoDigitDouble(InvoiceService.getTotal(lines), "€"));
    }

    private void clear() {
        lines.clear();
        relations.clear();
        refresh();
    }

    private void create() {
        // An empty sale creates nothing and shows no message.
        if (lines.isEmpty()) {
            return;
        }
        if (AppSettings.of(requireContext()).isCardPaymentEnabled()) {
            // One-element array so the dialog can write back the chosen type; it starts as Cash,
            // so a confirmation without a change stores a cash invoice.
            PaymentType[] paymentType = {PaymentType.Cash};
            PaymentMethodDialog.show(requireContext(), () -> store(paymentType[0] == PaymentType.Card), paymentType);
        } else {
            store(false);
        }
    }

    private void store(boolean card) {
        Context context = requireContext();
        InvoiceService invoiceService = new InvoiceService(context);
        // Null means the invoice was not stored; the sale stays in place so the cashier can try
        // again.
        Invoice invoice = invoiceService.createInvoice(lines, relations, card);
        if (invoice == null) {
            Toast.makeText(context, R.string.invoice_not_saved, Toast.LENGTH_LONG).show();
            return;
        }
        // Cleared before the customer dialog, so the stored lines leave the screen whatever the
        // customer step does.
        clear();
        // Printed and sent after the customer step, so the invoice goes out with its customer.
        CustomerDialog.show(context, invoice, () -> {
            // Reloaded so that printing and both sends use the stored invoice as it is after the
            // customer step.
            Invoice stored = invoiceService.reload(invoice);
            InvoicePrintDialog.showAfterCreate(context, stored);
            invoiceService.sendToInvoiceApi(stored);
            invoiceService.sendToIms(stored);
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding; the sale itself lives on in the view model.
        binding = null;
    }
}
