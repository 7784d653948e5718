/*
 * Lets the user create a new product or edit a stored one, with a form whose fields can be
 * prefilled from a category of the chosen product type. When newInstance passes an id, onCreate
 * loads that product, and onCreateView hands it to the view model factory, wires the spinners and
 * checkboxes, and either shows the stored product or leaves the type spinner's first selection to
 * load the categories. Picking a type reloads its categories and fills the form from the first
 * one, while picking a category copies that category's values into the fields. On submit every
 * field is copied into the view model, which validates and saves it before navigating back to the
 * product list. The cached lists (main products, categories, tax options, units) are read by
 * spinner position, so each must stay aligned with its spinner's adapter.
 */
package at.chaos.cashboxsystem.ui.product_form;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.databinding.FragmentProductCreateBinding;
import at.chaos.cashboxsystem.invoices.TaxRates;
import at.chaos.cashboxsystem.models.CategoryInfo;
import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.models.ProductType;
import at.chaos.cashboxsystem.models.Unit;
import at.chaos.cashboxsystem.utility.Formatter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * UI Fragment to add or change a product,
 * using the ProductFormViewModel to store the data.
 */
public class ProductFormFragment extends Fragment {

    /**
     * The name of the fragment, used in logs
     */
    public static final String TAG = "ProductFormFragment";

    /**
     * Valid only between onCreateView and onDestroyView, where it is set back to null.
     */
    private FragmentProductCreateBinding binding;
    /**
     * ViewModelProvider returns the instance already kept for this fragment, so the factory only
     * builds it the first time and values held there survive view recreation.
     */
    private ProductFormViewModel viewModel;

    // input cache
    private List<Product> mainProducts = new ArrayList<>();
    /**
     * Backs the category spinner's adapter; loadCategories replaces list and adapter together so
     * the listener's position indexes into the right list.
     */
    private List<CategoryInfo> categories = new ArrayList<>();
    /**
     * The type whose categories are loaded; starts null, so the first type selection always counts
     * as new.
     */
    private ProductType shownType;
    /**
     * The category whose values are in the fields, compared by reference so a repeated selection
     * of it does not overwrite user edits.
     */
    private CategoryInfo filledCategory;
    /**
     * Parallel to the tax spinner's entries; entry 0 is a null placeholder when the current tax is
     * not an allowed rate.
     */
    private final List<Double> taxOptions = new ArrayList<>();
    /**
     * Spinner position i maps to units[i], so the unit spinner's entries must follow the enum's
     * declaration order.
     */
    private final Unit[] units = Unit.values();

    // data to edit/add
    private Product product;

    /**
     * The id travels as a string under "ProductId", which onCreate reads back.
     */
    public static ProductFormFragment newInstance(UUID id) {
        ProductFormFragment fragment = new ProductFormFragment();
        Bundle arguments = new Bundle();
        arguments.putString("ProductId", id.toString());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments or an id, product stays null and the form works in create mode.
        String productId = null;
        if (getArguments() != null) {
            productId = getArguments().getString("ProductId");
        }
        if (productId != null) {
            DatabaseService dbService = DatabaseService.getInstance(requireContext());
            // Loaded here, before onCreateView, because the view model factory needs it.
            product = dbService.products().getProductById(UUID.fromString(productId));
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        viewModel = new ViewModelProvider(this, ProductFormViewModel.factory(requireContext(), product))
                .get(ProductFormViewModel.class);

        binding = FragmentProductCreateBinding.inflate(inflater, container, false);
        DatabaseService db = DatabaseService.getInstance(requireContext());
        // Products sorted by name that can be chosen as the main product of an additional service.
        mainProducts = db.products().getAllAvailableProducts("Name", true);
        // Drops the edited product so it cannot be its own main product; editing X turns [A, X, B]
        // into [A, B].
        mainProducts.removeIf(el -> product != null && el.getId().equals(product.getId()));

        binding.spinnerAdditionalServiceFrom.setAdapter(new ArrayAdapter<>(
                requireContext(), android.R.layout.simple_spinner_dropdown_item, mainProducts
        ));
        binding.spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position is turned into a type by ordinal, so the type spinner's entries must
                // follow ProductType's order.
                onTypeSelected(ProductType.fromOrdinal(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        binding.spinnerCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position outside the current list.
                if (position >= 0 && position < categories.size()) {
                    CategoryInfo selected = categories.get(position);
                    // Skips refilling when the callback reports the category already in the
                    // fields, such as after a programmatic setSelection.
                    if (selected != filledCategory) {
                        fill(categories.get(position));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        binding.spinnerUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // selected and submit state of unit is hold by the view model
                viewModel.setUnit(units[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        // Shows the initial price input only while the box is checked.
        binding.hasInitialPrice.setOnCheckedChangeListener((buttonView, isChecked) -> {
            binding.initialPriceLabel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            binding.etInitialPrice.setVisibility(isChecked ? View.VISIBLE: View.GONE);
        });
        // Shows the main product spinner only while the box is checked.
        binding.isAdditionalService.setOnCheckedChangeListener((buttonView, isChecked) -> {
            binding.additionalServiceFromLabel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            binding.spinnerAdditionalServiceFrom.setVisibility(isChecked ? View.VISIBLE: View.GONE);
        });

        // The charge number selection is always hidden
        binding.chargeLabel.setVisibility(View.GONE);
        binding.spinnerChargeNumber.setVisibility(View.GONE);

        binding.btnSubmit.setOnClickListener(v -> submit());
        binding.btnCancel.setOnClickListener(v -> viewModel.navigateToProducts(requireContext()));
        // In create mode the type spinner's selection callback is what loads categories and fills
        // the form.
        if (product != null) {
            showStoredProduct(product);
        } else {
            binding.isAdditionalService.setChecked(false);
        }

        return binding.getRoot();
    }

    /**
     * Fills the fields with the values of the given product
     *
     * @param model the stored product
     */
    private void showStoredProduct(Product model) {
        // The view model's type wins over the stored one, so a type already copied there by a
        // submit stays after the view is recreated.
        ProductType type = (viewModel.getType().getValue() != null)
                ? viewModel.getType().getValue()
                : model.getType();
        shownType = type;
        // shownType is set first, so the callback caused by this selection is ignored by
        // onTypeSelected.
        binding.spinnerType.setSelection(type.ordinal(), false);
        loadCategories(type);
        filledCategory = null;
        // Finds the category named like the product and selects it without calling fill, keeping
        // the stored values in the fields.
        for (int i = 0; i < categories.size(); ++i) {
            CategoryInfo category = categories.get(i);
            if (category.getName().equals(model.getName())) {
                filledCategory = category;
                binding.spinnerCategories.setSelection(i, false);
                break;
            }
        }
        // Without a match the first category counts as filled, matching the spinner's default
        // position 0 so its callback does not overwrite the stored values.
        if (filledCategory == null) {
            if (!categories.isEmpty()) {
                filledCategory = categories.get(0);
            }
        }
        // Texts come from the view model rather than the model, so values already copied there are
        // shown.
        binding.etName.setText(viewModel.getName().getValue());
        binding.etDescription.setText(viewModel.getDescription().getValue());
        binding.etArticleNumber.setText(viewModel.getArticleNumber().getValue());
        double price = viewModel.getPrice().getValue();
        binding.etPrice.setText(Formatter.formatToTwoDigitDouble(price, null));
        // Both helpers rebuild or set their spinners; selectUnit also writes the unit back to the
        // view model.
        selectTax(viewModel.getTax().getValue());
        selectUnit(viewModel.getUnit().getValue());
        binding.hasChargeNumber.setChecked(Boolean.TRUE.equals(viewModel.getRequiresCharge().getValue()));
        binding.hasInitialPrice.setChecked(Boolean.TRUE.equals(viewModel.getHasInitialPrice().getValue()));
        double initialPrice = viewModel.getInitialPrice().getValue();
        binding.etInitialPrice.setText(Formatter.formatToTwoDigitDouble(initialPrice, null));
        binding.isAdditionalService.setChecked(Boolean.TRUE.equals(viewModel.getIsAdditionalService().getValue()));
        Product selectedAdditionalService = viewModel.getAdditionalServiceFrom().getValue();
        // The null check ends the loop at once when no main product is set; matching is by id, not
        // by object.
        for (int i = 0; selectedAdditionalService != null && i < mainProducts.size(); ++i) {
            Product mainProduct = mainProducts.get(i);
            if (mainProduct.getId().equals(selectedAdditionalService.getId())) {
                binding.spinnerAdditionalServiceFrom.setSelection(i, false);
            }
        }
        // Shows the fields even when the type has no categories, since a stored product always has
        // values to show.
        showInputFields();
    }

    /**
     * Method to call when a product type is selected by the user
     *
     * @param type the product type that has been selected
     */
    private void onTypeSelected(ProductType type) {
        // Ignoring the shown type protects the fields from the callback fired by a programmatic
        // selection.
        if (type != shownType) {
            shownType = type;
            loadCategories(type);
            // The charge requirement defaults to the one of the selected type
            binding.hasChargeNumber.setChecked(!type.doesNotRequireCharge());
            // A new type fills the form from its first category, replacing what was typed before.
            if (!categories.isEmpty()) {
                binding.spinnerCategories.setSelection(0, false);
                fill(categories.get(0));
                showInputFields();
            } else {
                // With no categories, a new product hides its fields; an edited one keeps them
                // visible with their current values.
                filledCategory = null;
                if (product == null) {
                    hideInputFields();
                }
            }
        }
    }

    /**
     * Loads the categories for the given type
     *
     * @param type the product type to display
     */
    private void loadCategories(ProductType type) {
        categories = DatabaseService
                .getInstance(requireContext())
                .categories()
                .getCategoryInfosWithSameType(type);
        // A fresh adapter resets the spinner to position 0, whose callback fill then skips when
        // that category is already filled.
        binding.spinnerCategories.setAdapter(new ArrayAdapter<>(
                requireContext(), android.R.layout.simple_spinner_dropdown_item, categories
        ));
    }

    /**
     * Fills the product fields with values from the given category.
     *
     * @param category the category to copy the values from
     */
    private void fill(CategoryInfo category) {
        // Recorded before the texts change so the category listener sees it as already filled.
        filledCategory = category;
        binding.etName.setText(category.getName());
        // The description is cleared rather than kept from a previous fill.
        binding.etDescription.setText("");
        binding.etArticleNumber.setText(category.getArticleNumber());
        binding.etPrice.setText(Formatter.formatToTwoDigitDouble(category.getPrice(), null));
        selectUnit(category.getUnit());
        selectTax(category.getTax());
        binding.hasInitialPrice.setChecked(category.hasInitialPrice());
        // Without an initial price the old text stays, but the checkbox listener hides it.
        if (category.hasInitialPrice()) {
            binding.etInitialPrice.setText(Formatter.formatToTwoDigitDouble(category.getInitialPrice(), null));
        }
    }

    /**
     * Selects the given tax rate
     *
     * @param tax the tax rate to select
     */
    private void selectTax(Double tax) {
        // Rebuilt on every call so the placeholder exists only while the current tax is not
        // allowed.
        taxOptions.clear();
        List<String> options = new ArrayList<>();
        boolean isAllowed = TaxRates.isAllowed(tax);
        if (!isAllowed) {
            taxOptions.add(null);
            options.add(getString(R.string.please_choose_the_tax_rate));
        }
        for (double d : TaxRates.ALLOWED) {
            taxOptions.add(d);
            options.add(TaxRates.format(d));
        }
        binding.spinnerTax.setAdapter(new ArrayAdapter<>(
                requireContext(), android.R.layout.simple_spinner_dropdown_item, options
        ));
        // An allowed tax is found by Double equality, so with allowed rates [a, b, c] a tax of b
        // selects position 1; otherwise the placeholder is selected.
        binding.spinnerTax.setSelection((isAllowed ? taxOptions.indexOf(tax) : 0));
    }

    /**
     * Selects the given unit
     *
     * @param unit the unit to select
     */
    private void selectUnit(Unit unit) {
        // Falls back to position 0 when the unit is not found, e.g. null in create mode, and the
        // view model is then set to that unit so both agree.
        int index = 0;
        for (int i = 0; i < units.length; ++i) {
            if (units[i] == unit) {
                index = i;
            }
        }
        binding.spinnerUnit.setSelection(index);
        viewModel.setUnit(units[index]);
    }

    /**
     * The event handler of the submit button.
     * Validates the input and saves the product
     * when the input is valid.
     */
    private void submit() {
        // copy the input to the view model
        viewModel.setName(binding.etName.getText().toString());
        viewModel.setDescription(binding.etDescription.getText().toString());
        viewModel.setPrice(ProductInput.parseDecimal(binding.etPrice.getText()));
        viewModel.setType(ProductType.fromOrdinal(binding.spinnerType.getSelectedItemPosition()));
        viewModel.setRequiresCharge(binding.hasChargeNumber.isChecked());
        viewModel.setArticleNumber(binding.etArticleNumber.getText().toString());
        // Maps the position back through taxOptions; the placeholder position yields a null tax.
        int taxPosition = binding.spinnerTax.getSelectedItemPosition();
        Double tax = null;
        if (taxPosition >= 0 && taxPosition < taxOptions.size()) {
            tax = taxOptions.get(taxPosition);
        }
        viewModel.setTax(tax);
        // Uses the spinner position as ordinal, the same order assumption as the units array.
        viewModel.setUnit(Unit.fromOrdinal(binding.spinnerUnit.getSelectedItemPosition()));
        boolean hasInitialPrice = binding.hasInitialPrice.isChecked();
        viewModel.setHasInitialPrice(hasInitialPrice);
        // Forced to 0.0 when unchecked so hidden leftover text is not saved.
        viewModel.setInitialPrice(hasInitialPrice ? ProductInput.parseDecimal(binding.etInitialPrice.getText())
                : Double.valueOf(0.0));
        viewModel.setIsAdditionalService(binding.isAdditionalService.isChecked());
        // The adapter holds mainProducts, so the selected item is a Product, or null when the list
        // is empty.
        viewModel.setAdditionalServiceFrom((Product) binding.spinnerAdditionalServiceFrom.getSelectedItem());

        // validate
        if (!viewModel.validate(requireContext())) {
            // validate has already shown its own toast with the reason.
            return;
        }

        // On a failed save the form stays open so the input is not lost.
        if (!viewModel.save(requireContext())) {
            Toast.makeText(
                    requireContext(),
                    R.string.there_was_an_error_saving_the_product_please_restart_the_app_and_try_again,
                    Toast.LENGTH_LONG
            ).show();
            return;
        }

        // Leaves the form only after a successful save.
        viewModel.navigateToProducts(requireContext());
    }

    /**
     * Makes all input fields visible.
     */
    private void showInputFields() {
        setInputFieldsVisibility(View.VISIBLE);

        // The initial price input follows its checkbox rather than the blanket visibility.
        boolean hasInitialPrice = binding.hasInitialPrice.isChecked();
        binding.initialPriceLabel.setVisibility(hasInitialPrice ? View.VISIBLE : View.GONE);
        binding.etInitialPrice.setVisibility(hasInitialPrice ? View.VISIBLE: View.GONE);

        // Additional service controls appear only when another product exists; editing the only
        // product leaves mainProducts empty and hides them.
        boolean hasAdditionalServicesAvailable = !mainProducts.isEmpty();
        boolean isAdditionalService = hasAdditionalServicesAvailable && binding.isAdditionalService.isChecked();
        binding.isAdditionalServiceLabel.setVisibility(hasAdditionalServicesAvailable ? View.VISIBLE : View.GONE);
        binding.isAdditionalService.setVisibility(hasAdditionalServicesAvailable ? View.VISIBLE : View.GONE);
        binding.additionalServiceFromLabel.setVisibility(isAdditionalService ? View.VISIBLE : View.GONE);
        binding.spinnerAdditionalServiceFrom.setVisibility(isAdditionalService ? View.VISIBLE: View.GONE);
    }

    /**
     * Makes all input fields invisible.
     */
    private void hideInputFields() {
        // Hides the conditional fields too, which setInputFieldsVisibility does not touch.
        setInputFieldsVisibility(View.GONE);
        binding.initialPriceLabel.setVisibility(View.GONE);
        binding.etInitialPrice.setVisibility(View.GONE);
        binding.isAdditionalServiceLabel.setVisibility(View.GONE);
        binding.isAdditionalService.setVisibility(View.GONE);
        binding.additionalServiceFromLabel.setVisibility(View.GONE);
        binding.spinnerAdditionalServiceFrom.setVisibility(View.GONE);
    }

    /**
     * Sets the visibility of all input fields to the given visibility.
     *
     * @param visibility the visibility
     */
    private void setInputFieldsVisibility(int visibility) {
        // Covers only the fields without their own visibility condition; show and hide handle the
        // rest.
        binding.nameLabel.setVisibility(visibility);
        binding.etName.setVisibility(visibility);
        binding.descriptionLabel.setVisibility(visibility);
        binding.etDescription.setVisibility(visibility);
        binding.articleNumberLabel.setVisibility(visibility);
        binding.etArticleNumber.setVisibility(visibility);
        binding.priceLabel.setVisibility(visibility);
        binding.etPrice.setVisibility(visibility);
        binding.unitLabel.setVisibility(visibility);
        binding.spinnerUnit.setVisibility(visibility);
        binding.taxLabel.setVisibility(visibility);
        binding.spinnerTax.setVisibility(visibility);
        binding.hasInitialPrice.setVisibility(visibility);
        binding.hasInitialPriceLabel.setVisibility(visibility);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view hierarchy; no handler may use the binding after this.
        binding = null;
    }
}
