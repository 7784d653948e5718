package at.chaos.cashboxsystem.ui.product_form;

import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.models.ProductType;
import at.chaos.cashboxsystem.models.Unit;
import at.chaos.cashboxsystem.utility.Logger;
import at.chaos.cashboxsystem.utility.Navigator;

import java.util.Objects;

/**
 * ViewModel to store the state of the product fields of the ProductFormFragment.
 */
public class ProductFormViewModel extends ViewModel {

    /**
     * The name of the view model, used in logs
     */
    public static final String TAG = "ProductFormViewModel";

    // For use in ProductFormFragment
    // Contains the original product that is edited, or null when a new product is created.
    private final Product original;
    private final MutableLiveData<String> name;
    private final MutableLiveData<String> description;
    private final MutableLiveData<ProductType> type;
    private final MutableLiveData<Double> price;
    private final MutableLiveData<Unit> unit;
    private final MutableLiveData<String> articleNumber;
    private final MutableLiveData<Boolean> requiresCharge;
    private final MutableLiveData<Double> tax;
    private final MutableLiveData<Boolean> hasInitialPrice;
    private final MutableLiveData<Double> initialPrice;
    private final MutableLiveData<Boolean> isAdditionalService;
    private final MutableLiveData<Product> additionalServiceFrom;

    /**
     * Creates the default ProductFormViewModel, used when adding a new product.
     */
    public ProductFormViewModel() {
        this.original = null;
        this.name = new MutableLiveData<>("");
        this.description = new MutableLiveData<>("");
        // A new product starts without a type or unit. The fragment's submit sets both from the
        // spinners before saving.
        this.type = new MutableLiveData<>(null);
        this.price = new MutableLiveData<>(.0D);
        this.unit = new MutableLiveData<>(null);
        this.articleNumber = new MutableLiveData<>("");
        this.requiresCharge = new MutableLiveData<>(false);
        this.tax = new MutableLiveData<>(.0D);
        this.hasInitialPrice = new MutableLiveData<>(false);
        this.initialPrice = new MutableLiveData<>(.0D);
        this.isAdditionalService = new MutableLiveData<>(false);
        this.additionalServiceFrom = new MutableLiveData<>(null);
    }

    /**
     * Creates a new ProductFormViewModel from
     * the given product to edit. Used when editing
     * an existing product.
     *
     * @param context the context from which to get the database service
     * @param productToEdit the product which to edit
     * @return the view model to edit the product
     */
    public static ProductFormViewModel forProduct(Context context, Product productToEdit) {
        Product additionalServiceFrom;
        // The main product is only looked up when the edited product is flagged as an additional
        // service.
        if (productToEdit.isAdditionalService()) {
            DatabaseService db = DatabaseService.getInstance(context);
            additionalServiceFrom = db.products().getProductById(productToEdit.getAdditionalServiceFrom());
        } else {
            additionalServiceFrom = null;
        }
        return new ProductFormViewModel(productToEdit, additionalServiceFrom);
    }

    /**
     * Creates a new ProductFormViewModel, based on the given product to edit.
     *
     * @param productToEdit the product to edit, in order to initialise the values with them
     * @param additionalServiceFrom the main product. Optional
     */
    public ProductFormViewModel(Product productToEdit, Product additionalServiceFrom) {
        // Every field starts from the edited product, so the form opens with its stored values.
        // additionalServiceFrom may be null.
        this.original = productToEdit;
        this.name = new MutableLiveData<>(productToEdit.getName());
        this.description = new MutableLiveData<>(productToEdit.getDescription());
        this.type = new MutableLiveData<>(productToEdit.getType());
        this.price = new MutableLiveData<>(productToEdit.getPrice());
        this.unit = new MutableLiveData<>(productToEdit.getUnit());
        this.articleNumber = new MutableLiveData<>(productToEdit.getCode());
        this.requiresCharge = new MutableLiveData<>(productToEdit.requiresCharge());
        this.tax = new MutableLiveData<>(productToEdit.getTax());
        this.hasInitialPrice = new MutableLiveData<>(productToEdit.hasInitialPrice());
        this.initialPrice = new MutableLiveData<>(productToEdit.getInitialPrice());
        this.isAdditionalService = new MutableLiveData<>(productToEdit.isAdditionalService());
        this.additionalServiceFrom = new MutableLiveData<>(additionalServiceFrom);
    }

    /**
     * Creates a new ViewModelProvider factory.
     *
     * @param context the context from which to get the database service
     * @param productToEdit the optional product to edit
     * @return the factory used to create the view model
     */
    public static ViewModelProvider.Factory factory(Context context, Product productToEdit) {
        return new ViewModelProvider.Factory() {
            @SuppressWarnings("unchecked")
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                // Only requests for ProductFormViewModel or one of its supertypes are served; any
                // other class throws.
                if (modelClass.isAssignableFrom(ProductFormViewModel.class)) {
                    // The provider only calls create when no instance exists yet, so this choice
                    // is made once per fragment scope.
                    if (productToEdit == null) {
                        return (T) new ProductFormViewModel();
                    }
                    return (T) ProductFormViewModel.forProduct(context, productToEdit);
                }
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        };
    }

    /**
     * Returns whether this is an existing product or a new product that is being created.
     *
     * @return true if this is an existing product, false when a new product is being created
     */
    public boolean isEditing() {
        return original != null;
    }

    /**
     * Returns the optional original product.
     *
     * @return the original product, or null if this is a new product
     */
    public Product getOriginal() {
        return original;
    }

    /**
     * Navigates to the products page.
     *
     * @param context the context from which to navigate
     */
    public void navigateToProducts(Context context) {
        Navigator.navigateTo(context, R.id.navigation_products);
    }

    /**
     * Saves this product to the database
     *
     * @param context the context from which to get the database service
     * @return true when the save was successful, false when an error occured
     */
    public boolean save(Context context) {
        try {
            // A missing type throws here and is caught below, so save returns false instead of
            // crashing.
            ProductType productType = Objects.requireNonNull(type.getValue());
            Product additionalFrom = additionalServiceFrom.getValue();
            Product productToSave = new Product(
                    name.getValue(),
                    description.getValue(),
                    price.getValue(),
                    productType,
                    articleNumber.getValue(),
                    Boolean.TRUE.equals(requiresCharge.getValue()),
                    unit.getValue(),
                    tax.getValue(),
                    hasInitialPrice.getValue(),
                    initialPrice.getValue(),
                    (Boolean.TRUE.equals(isAdditionalService.getValue()) && additionalFrom != null)
                            ? additionalFrom.getId()
                            : null
            );
            if (original == null) {
                DatabaseService.getInstance(context).products().createProduct(productToSave);
                // Success is judged by whether the product has an id after createProduct.
                return productToSave.getId() != null;
            } else {
                // Reuses the original id so the update targets the edited product.
                productToSave.setProductId(original.getId());
                productToSave = DatabaseService.getInstance(context).products().updateProduct(productToSave);
                // A null result from updateProduct counts as failure.
                return productToSave != null;
            }
        } catch (Exception e) {
            Logger.logException(e, "save", TAG);
            return false;
        }
    }

    /**
     * Validates the input, showing a toast if it is invalid.
     *
     * @param context the context from which to show the toast
     * @return true if valid, false if invalid
     */
    public boolean validate(Context context) {
        // check returns 0 when the input is valid. Otherwise it returns a string resource id,
        // which is used directly as the toast text.
        int result = ProductInput.check(
                price.getValue(),
                tax.getValue(),
                Boolean.TRUE.equals(hasInitialPrice.getValue()),
                initialPrice.getValue(),
                articleNumber.getValue(),
                Boolean.TRUE.equals(isAdditionalService.getValue()),
                additionalServiceFrom.getValue()
        );
        if (result != 0) {
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Getters expose read-only LiveData; changes only go through the setters.
     */
    public LiveData<String> getName() {
        return name;
    }
    /**
     * setValue has to run on the main thread, as the fragment's listeners and submit do.
     */
    public void setName(String newName) {
        this.name.setValue(newName);
    }
    public LiveData<String> getDescription() {
        return description;
    }
    public void setDescription(String newDescription) {
        this.description.setValue(newDescription);
    }
    public LiveData<ProductType> getType() {
        return type;
    }
    public void setType(ProductType newType) {
        this.type.setValue(newType);
    }
    public LiveData<Double> getPrice() {
        return price;
    }
    public void setPrice(Double newPrice) {
        this.price.setValue(newPrice);
    }
    public LiveData<String> getArticleNumber() {
        return articleNumber;
    }
    public void setArticleNumber(String newArticleNumber) {
        this.articleNumber.setValue(newArticleNumber);
    }
    public LiveData<Unit> getUnit() {
        return unit;
    }
    public void setUnit(Unit newUnit) {
        this.unit.setValue(newUnit);
    }
    public LiveData<Boolean> getRequiresCharge() {
        return requiresCharge;
    }
    public void setRequiresCharge(boolean newRequiresCharge) {
        this.requiresCharge.setValue(newRequiresCharge);
    }
    public LiveData<Double> getTax() {
        return tax;
    }
    public void setTax(Double newTax) {
        this.tax.setValue(newTax);
    }
    public LiveData<Boolean> getHasInitialPrice() {
        return hasInitialPrice;
    }
    public void setHasInitialPrice(boolean newHasInitialPrice) {
        this.hasInitialPrice.setValue(newHasInitialPrice);
    }
    public LiveData<Double> getInitialPrice() {
        return initialPrice;
    }
    public void setInitialPrice(Double newInitialPrice) {
        this.initialPrice.setValue(newInitialPrice);
    }
    public LiveData<Boolean> getIsAdditionalService() {
        return isAdditionalService;
    }
    public void setIsAdditionalService(boolean newIsAdditionalService) {
        this.isAdditionalService.setValue(newIsAdditionalService);
    }
    public LiveData<Product> getAdditionalServiceFrom() {
        return additionalServiceFrom;
    }
    public void setAdditionalServiceFrom(Product newAdditionalServiceFrom) {
        this.additionalServiceFrom.setValue(newAdditionalServiceFrom);
    }

}
