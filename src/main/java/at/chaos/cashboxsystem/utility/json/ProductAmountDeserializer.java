/*
 * Rebuilds one basket entry from JSON as a Product paired with a count. Product data comes from
 * the nested productInfo, charge and itemType objects, plus the top-level id and amount. The unit
 * decides whether amount is a whole count or a weight, and a weight is carried in the product's
 * description.
 */
package at.chaos.cashboxsystem.utility.json;

import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.models.ProductType;
import at.chaos.cashboxsystem.models.Tuple;
import at.chaos.cashboxsystem.models.Unit;
import at.chaos.cashboxsystem.utility.ApplicationContext;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.UUID;

public class ProductAmountDeserializer implements JsonDeserializer<Tuple<Product, Integer>>
{
    @Override public Tuple<Product, Integer> deserialize(JsonElement jsonElement,
        Type type,
        JsonDeserializationContext jsonDeserializationContext) throws JsonParseException
    {
        JsonObject basket = jsonElement.getAsJsonObject();

        // A missing member makes these chained lookups throw, so one incomplete entry fails the
        // whole parse.
        String name = basket.getAsJsonObject("productInfo").get("name").getAsString();
        String chargeNumber = basket.getAsJsonObject("charge").get("number").getAsString();
        double price = basket.getAsJsonObject("productInfo")
                             .getAsJsonObject("priceInfo").get("price")
                             .getAsDouble();
        ProductType productType =
            ProductType.fromString(ApplicationContext.getContext(),
                basket.getAsJsonObject("itemType").get("localizedName").getAsString());
        String articleNumber = basket.getAsJsonObject("productInfo")
                                     .get("articleNumber").getAsString();
        double tax = basket.getAsJsonObject("productInfo")
                           .getAsJsonObject("taxInfo").get("tax").getAsDouble();
        UUID productId = UUID.fromString(basket.get("id").getAsString());
        Unit unit = Unit.fromOrdinal(basket.getAsJsonObject("productInfo").get("unit")
                                           .getAsInt());

        int amount;
        double quantity = 0;

        // Weights count as one item and keep the fractional amount as the quantity: amount 2.5
        // with unit Kg gives count 1 and quantity 2.5.
        if (unit == Unit.g || unit == Unit.Kg)
        {
            amount = 1;
            quantity = basket.get("amount").getAsDouble();
        }
        else
        {
            // A Month entry always counts once. Any other unit reads amount as a whole count, and
            // quantity stays 0.
            amount = (unit == Unit.Month) ? 1 : basket.get("amount").getAsInt();
        }

        // With quantity 0 the description is empty; otherwise it is the double's text, a space and
        // the localized unit, so 2.5 Kg gives "2.5 " followed by that unit's name. The last
        // argument is true when the charge number is non-empty.
        Product product = new Product(name, quantity == 0 ? "" : quantity + " " + unit.toLocalizedString(),
            price, productType,
            articleNumber, tax, unit, productId,
            !(chargeNumber == null || chargeNumber.isEmpty()));

        return new Tuple<>(product, amount);
    }
}
