/*
 * Drives the product list, the create and edit forms, deletion, and the sale screen's long press
 * through MainActivity, as a user would from the bottom bar. Each test starts after Host.prepare
 * with a fresh activity and stores its products directly through ProductRepository. It then clicks
 * views and idles the main looper after each step, so navigation and list updates finish before
 * the test reads the screen or the repository.
 */
package at.chaos.cashboxsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;

import at.chaos.cashboxsystem.database.DatabaseService;
import at.chaos.cashboxsystem.database.ProductRepository;
import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.models.ProductType;
import at.chaos.cashboxsystem.models.Unit;

/** Issue 3: the products screens as a user runs them from the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {
    /**
     * Rebuilt for every test, so no fragment or list state carries over.
     */
    private MainActivity activity;
    private ProductRepository products;

    @Before
    public void setUp() {
        Host.prepare();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        products = DatabaseService.getInstance(activity).products();
    }

    /**
     * Stores a Misc product at 20 % with code "C-" plus the name. A non-null serviceOf ties it to
     * that product id, and the sale screen's long-press dialog then offers it.
     */
    private Product store(String name, double price, UUID serviceOf) {
        Product p = new Product(name, "", price, ProductType.Misc, "C-" + name, false, Unit.Piece, 20, false, 0, serviceOf);
        products.createProduct(p);
        return p;
    }

    private RecyclerView openProducts() {
        // The bottom-bar item has the destination's id, so clicking it navigates to the list.
        click(activity.findViewById(R.id.navigation_products));
        return activity.findViewById(R.id.products);
    }

    private void click(View view) {
        // Idling after every click lets navigation and posted work settle before the caller reads
        // views.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private int destination() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment_activity_main)
            .getCurrentDestination().getId();
    }

    private String rowName(RecyclerView list, int row) {
        // Reads laid-out child views, so a row index is only valid for rows the RecyclerView has
        // bound.
        return ((TextView) list.getChildAt(row).findViewById(R.id.product_inventory_name)).getText().toString();
    }

    @Test
    public void listShowsTheProductsThatAreNotDeleted() {
        store("Apfel", 1, null);
        // Birne is stored and then deleted, so only Apfel may appear in the list.
        products.deleteProduct(store("Birne", 2, null));

        RecyclerView list = openProducts();

        assertEquals(1, list.getChildCount());
        assertEquals("Apfel", rowName(list, 0));
    }

    @Test
    public void createsAProductFromACategoryOfTheChosenType() {
        Product main = store("Apfel", 1, null);
        // The add button is looked up from the root view because it sits outside the RecyclerView.
        click(openProducts().getRootView().findViewById(R.id.add_product));
        assertEquals(R.id.navigation_create_product, destination());

        ((Spinner) activity.findViewById(R.id.spinner_type)).setSelection(ProductType.Misc.ordinal());
        // Idling lets the type selection reload the category spinner before it is counted.
        ShadowLooper.idleMainLooper();
        Spinner categories = activity.findViewById(R.id.spinner_categories);
        // Misc offers five categories. With none chosen the code field shows SO-999, and choosing
        // the second one fills BE-001.
        assertEquals(5, categories.getCount());
        EditText code = activity.findViewById(R.id.et_article_number);
        assertEquals("SO-999", code.getText().toString());
        categories.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals("BE-001", code.getText().toString());

        // A blank code must be rejected with a toast, and nothing is stored: only Apfel remains.
        code.setText(" ");
        click(activity.findViewById(R.id.btn_submit));
        assertEquals(activity.getString(R.string.please_enter_a_valid_code), ShadowToast.getTextOfLatestToast());
        assertEquals(1, products.getAllNonDeletedProducts("Name", true).size());

        code.setText("BE-101");
        ((EditText) activity.findViewById(R.id.et_price)).setText("4,25");
        // The initial-price box is ticked before its value is typed. The "4,25" above must be read
        // with a comma as the decimal separator.
        click(activity.findViewById(R.id.has_initial_price));
        ((EditText) activity.findViewById(R.id.et_initial_price)).setText("1,5");
        click(activity.findViewById(R.id.has_charge_number));
        // Marked as an additional service, the new product is later listed among Apfel's services,
        // the only other stored product.
        click(activity.findViewById(R.id.is_additional_service));
        click(activity.findViewById(R.id.btn_submit));

        assertEquals(R.id.navigation_products, destination());
        List<Product> stored = products.getAllAdditionalServicesForProduct(main.getId());
        assertEquals(1, stored.size());
        Product p = stored.get(0);
        // The test never types a name or a tax rate, so the name Bio-Einkorn-Feinmehl and the 10 %
        // rate both come from the chosen category.
        assertEquals("Bio-Einkorn-Feinmehl", p.getName());
        assertEquals("BE-101", p.getCode());
        assertEquals(4.25, p.getPrice(), 0);
        assertEquals(10, p.getTax(), 0);
        assertEquals(1.5, p.getInitialPrice(), 0);
        assertTrue(p.requiresCharge());
        assertEquals(ProductType.Misc, p.getType());
        // Row 1, because Apfel sorts before it by name.
        assertEquals("Bio-Einkorn-Feinmehl", rowName(activity.findViewById(R.id.products), 1));
    }

    @Test
    public void editingStoresANewVersion() {
        Product old = store("Apfel", 1, null);
        RecyclerView list = openProducts();
        // Tapping the card opens the edit form for that product.
        click(list.getChildAt(0).findViewById(R.id.product_card));
        assertEquals(R.id.editProductFragment, destination());
        // Cancel opens the list; back returns to the form, which still shows the stored product.
        click(activity.findViewById(R.id.btn_cancel));
        activity.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.editProductFragment, destination());
        assertEquals("Apfel", ((EditText) activity.findViewById(R.id.et_name)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_price)).setText("2,50");
        click(activity.findViewById(R.id.btn_submit));

        assertEquals(R.id.navigation_products, destination());
        List<Product> stored = products.getAllNonDeletedProducts("Name", true);
        assertEquals(1, stored.size());
        assertEquals(2.5, stored.get(0).getPrice(), 0);
        // Saving an edit stores the product under a new id. Only one non-deleted product remains,
        // so the old version no longer shows in the list.
        assertFalse(old.getId().equals(stored.get(0).getId()));
    }

    @Test
    public void deletingAfterConfirmationRemovesTheRow() {
        Product p = store("Apfel", 1, null);
        store("Birne", 2, null);
        RecyclerView list = openProducts();

        click(list.getChildAt(0).findViewById(R.id.product_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling applies the confirmed delete before the adapter and repository are checked.
        ShadowLooper.idleMainLooper();

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Birne", rowName(list, 0));
        assertEquals(1, products.getAllNonDeletedProducts("Name", true).size());
    }

    @Test
    public void longPressOnTheSaleScreenTicksAndUnticksAdditionalServices() {
        Product main = store("Apfel", 1, null);
        store("Schale", 0.5, main.getId());
        // The sale screen is the start destination, so no navigation is needed before filtering
        // it.
        View row = saleRow(ProductType.Misc);

        // performLongClick returns true only when a listener handled the press.
        assertTrue(row.performLongClick());
        ShadowLooper.idleMainLooper();
        CheckBox box = ShadowDialog.getLatestDialog().findViewById(R.id.item_checkbox);
        // Each click of the dialog's checkbox adds or removes the service for Apfel. Two clicks
        // bring the list back to empty.
        click(box);
        assertEquals(1, products.getAdditionalProductsForProduct(main.getId()).size());
        click(box);
        assertTrue(products.getAdditionalProductsForProduct(main.getId()).isEmpty());
    }

    @Test
    public void aRecycledRowDropsTheLongPressOfItsFormerProduct() {
        // Apfel gets the service Schale, and the Duck product Ente gets none.
        store("Schale", 0.5, store("Apfel", 1, null).getId());
        Product other = new Product("Ente", "", 9, ProductType.Duck, "D-1", false, Unit.Kg, 10, false, 0, null);
        products.createProduct(other);
        View row = saleRow(ProductType.Misc);

        // assertSame shows the RecyclerView rebound the same card view to Ente after the filter
        // changed.
        assertSame(row, saleRow(ProductType.Duck));
        // false means nothing handled the press, so the card no longer carries Apfel's handler.
        assertFalse(row.performLongClick());
        // No dialog has been shown at all in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The first product row of the sale screen (start screen) filtered to the given type. */
    private View saleRow(ProductType type) {
        ((Spinner) activity.findViewById(R.id.spinner_filter)).setSelection(type.ordinal() + 1);
        // Spinner positions are the ProductType ordinals plus one.
        ShadowLooper.idleMainLooper();
        return ((RecyclerView) activity.findViewById(R.id.products)).getChildAt(0).findViewById(R.id.product_card);
    }
}
