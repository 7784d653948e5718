/*
 * Holds one shared Gson that pretty-prints its output and reads each Tuple<Product, Integer>
 * through ProductAmountDeserializer. The JSONObject overload converts its argument to a string
 * first and then parses it like the string overload.
 */
package at.chaos.cashboxsystem.utility.json;

import at.chaos.cashboxsystem.models.Product;
import at.chaos.cashboxsystem.models.Tuple;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class JsonSerializer
{
    private static final Gson gson = configureGson();

    private static Gson configureGson()
    {
        // The adapter is keyed by this exact generic type, so it is used wherever that tuple type
        // appears when reading, including nested in lists. Writing still goes through reflection.
        Type type = new TypeToken<Tuple<Product, Integer>>() {}.getType();
        return new GsonBuilder()
                  .registerTypeAdapter(type, new ProductAmountDeserializer())
                  .setPrettyPrinting()
                  .create();
    }

    public static <T> String Serialize(T object)
    {
        return gson.toJson(object);
    }

    public static <T> T Deserialize(String json, Type type)
    {
        return gson.fromJson(json, type);
    }

    public static <T> T Deserialize(JSONObject json, Type type)
    {
        return gson.fromJson(json.toString(), type);
    }
}
