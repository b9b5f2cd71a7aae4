// Stands in for the shop's business rules behind its webservice: the client tokens, the shop's
// data, customers and their orders (kept in memory for the run), promotions and loyalty points.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Works on the JSON shapes the app sends and reads (GlobalCache.Data, Customer, Order,
 * Order.Promotions), so it needs none of the app's classes. Every answer is
 * {success, message, data}.
 */
class Shop {

    static final String UNKNOWN_TOKEN = "This app is not registered with the shop. Please update it.";

    /** What only the server changes on a customer; an update from the app keeps the stored values. */
    private static final List<String> SERVER_OWNED = Arrays.asList("id", "password", "lastOrders",
            "loyalty_points", "loyalty_euros_per_point", "loyalty_discount", "notifications");
    private static final List<String> PRESELECTION_DATA = Arrays.asList("template", "ISOCurrency", "colors",
            "texts", "textsGoogleAnalytics", "behaviour", "establishments");

    private final JsonObject file;
    private final JsonObject data;
    private final JsonArray customers;
    private final JsonObject loyalty;
    private final Map<Integer, JsonObject> products = new HashMap<>();
    final List<String> pushTokens = new ArrayList<>();

    Shop(JsonObject file) {
        this.file = file;
        data = file.getAsJsonObject("data");
        customers = file.getAsJsonArray("customers");
        loyalty = file.getAsJsonObject("loyalty");
        collectProducts(arr(data, "categories"));
    }

    private void collectProducts(JsonArray categories) {
        for (JsonElement category : categories) {
            for (JsonElement product : arr(category.getAsJsonObject(), "products")) {
                products.put(product.getAsJsonObject().get("id").getAsInt(), product.getAsJsonObject());
            }
            collectProducts(arr(category.getAsJsonObject(), "subcategories"));
        }
    }

    boolean knowsToken(String token) {
        for (JsonElement id : clientIds()) {
            if (id.getAsString().equals(token)) return true;
        }
        return false;
    }

    JsonArray clientIds() {
        return file.getAsJsonArray("clientIds");
    }

    /**
     * GET_DATA sends all the shop's data, GET_PRESELECTION_DATA what choosing where and when
     * needs. Both carry the sent customer back, refreshed with what the server keeps of them.
     */
    JsonObject load(JsonObject request) {
        String action = str(request, "action");
        if (!action.equals("GET_DATA") && !action.equals("GET_PRESELECTION_DATA")) return unknownAction(action);
        JsonObject answer = data.deepCopy();
        if (action.equals("GET_PRESELECTION_DATA")) answer.entrySet().removeIf(e -> !PRESELECTION_DATA.contains(e.getKey()));
        Locale locale = new Locale(str(request, "lang"));
        for (JsonElement establishment : arr(answer, "establishments")) {
            datedDays(establishment.getAsJsonObject(), locale);
        }
        JsonObject sent = obj(request, "customer");
        JsonObject stored = known(sent);
        if (stored != null) answer.add("customer", pub(merge(sent, stored), locale));
        return answer(true, "", answer);
    }

    /**
     * The data holds one day of hours per establishment; the answer offers them today and on the
     * next two days, named like "friday - 14".
     */
    private static void datedDays(JsonObject establishment, Locale locale) {
        if (establishment == null || arr(establishment, "availableDays").size() == 0) return;
        JsonObject hours = arr(establishment, "availableDays").get(0).getAsJsonObject();
        JsonArray days = new JsonArray();
        LocalDate date = LocalDate.now();
        for (int i = 0; i < 3; i++, date = date.plusDays(1)) {
            JsonObject day = hours.deepCopy();
            day.addProperty("day", date.format(DateTimeFormatter.ofPattern("EEEE - d", locale)).toLowerCase(locale));
            day.addProperty("rawDay", date.toString());
            days.add(day);
        }
        establishment.add("availableDays", days);
    }

    JsonObject customer(JsonObject request) {
        String action = str(request, "action");
        JsonObject sent = obj(request, "customer");
        Locale locale = new Locale(str(request, "lang"));
        if (action.equals("LOGIN")) {
            JsonObject stored = byEmail(str(request, "email"));
            return stored != null && str(stored, "password").equals(str(request, "password"))
                    ? answer(true, "Hello " + str(stored, "name") + "!", pub(stored, locale))
                    : answer(false, "The email or the password is not correct.", null);
        } else if (action.equals("CHANGE_PASSWORD")) {
            JsonObject stored = byEmail(str(request, "email"));
            if (stored == null || !str(stored, "password").equals(str(request, "old_password"))) {
                return answer(false, "The current password is not correct.", null);
            }
            if (str(request, "password").isEmpty()) return answer(false, "Write a new password.", null);
            stored.addProperty("password", str(request, "password"));
            return answer(true, "Your password has been changed.", null);
        } else if (action.equals("CREATE_ACCOUNT")) {
            if (sent == null || str(sent, "email").isEmpty() || str(sent, "password").isEmpty()) {
                return answer(false, "Write your email and a password.", null);
            }
            if (byEmail(str(sent, "email")) != null) return answer(false, "There is already an account with this email.", null);
            JsonObject created = sent.deepCopy();
            int id = 0;
            for (JsonElement customer : customers) id = Math.max(id, customer.getAsJsonObject().get("id").getAsInt());
            created.addProperty("id", id + 1);
            created.add("lastOrders", new JsonArray());
            created.add("notifications", new JsonArray());
            created.addProperty("loyalty_points", 0);
            created.add("loyalty_euros_per_point", loyalty.get("eurosPerPoint"));
            created.addProperty("loyalty_discount", 0);
            if (!created.has("allergens")) created.add("allergens", file.getAsJsonArray("allergens").deepCopy());
            customers.add(created);
            return answer(true, "Your account has been created.", pub(created, locale));
        } else if (action.startsWith("UPDATE_")) {
            if (sent == null || num(sent, "id") == 0) return answer(false, "Log in or create an account first.", null);
            JsonObject stored = known(sent);
            if (stored == null) return answer(false, "This account does not exist.", null);
            JsonObject sameEmail = byEmail(str(sent, "email"));
            if (sameEmail != null && sameEmail != stored) return answer(false, "There is already an account with this email.", null);
            JsonObject merged = merge(sent, stored);
            customers.set(indexOf(stored), merged);
            return answer(true, "Your changes have been saved.", pub(merged, locale));
        }
        return unknownAction(action);
    }

    JsonObject order(JsonObject request) {
        String action = str(request, "action");
        JsonObject order = obj(request, "order");
        if (order == null) return answer(false, "There is no order.", null);
        if (action.equals("GET_PROMOTIONS")) return promotions(order, known(obj(request, "customer")));
        if (action.equals("SEND_ORDER")) return sendOrder(order, known(obj(request, "customer")), str(request, "nonce"), str(request, "lang"));
        return unknownAction(action);
    }

    /**
     * Each rule whose minimum the lines reach is offered, or stays applied when the order already
     * applied it; a rule not reached is pending with what is missing. The discount adds the
     * applied rules, a known promotional code and, when asked, the customer's loyalty discount.
     */
    private JsonObject promotions(JsonObject order, JsonObject customer) {
        double subtotal = subtotal(order);
        JsonObject posted = obj(order, "promotions");
        Map<Integer, JsonObject> applied = new HashMap<>();
        for (JsonElement promotion : arr(posted, "appliedPromotions")) {
            applied.put((int) num(promotion.getAsJsonObject(), "id"), promotion.getAsJsonObject());
        }
        JsonArray toApply = new JsonArray(), pending = new JsonArray(), stillApplied = new JsonArray();
        double discount = 0;
        for (JsonElement element : file.getAsJsonArray("promotions")) {
            JsonObject rule = element.getAsJsonObject();
            int id = rule.get("id").getAsInt();
            double missing = num(rule, "minimum") - subtotal;
            if (missing > 0) {
                JsonObject promotion = promotion(rule);
                promotion.addProperty("message", String.format(Locale.US, "Add %.2f € more to get: %s", missing, str(rule, "name")));
                pending.add(promotion);
            } else if (applied.containsKey(id)) {
                stillApplied.add(applied.get(id));
                discount += num(rule, "discount");
            } else {
                toApply.add(promotion(rule));
            }
        }
        String message = "";
        String code = str(posted, "promotionalCode").trim();
        if (!code.isEmpty()) {
            JsonObject promotionalCode = null;
            for (JsonElement element : file.getAsJsonArray("promotionalCodes")) {
                if (str(element.getAsJsonObject(), "code").equalsIgnoreCase(code)) promotionalCode = element.getAsJsonObject();
            }
            if (promotionalCode == null) return answer(false, "The promotional code " + code + " is not valid.", null);
            discount += num(promotionalCode, "discount");
            message = String.format(Locale.US, "Code %s: %.2f € off.", code, num(promotionalCode, "discount"));
        }
        if (bool(order, "applyLoyaltyPoints") && customer != null) discount += num(customer, "loyalty_discount");
        JsonObject promotions = new JsonObject();
        if (!code.isEmpty()) promotions.addProperty("promotionalCode", code);
        promotions.add("appliedPromotions", stillApplied);
        promotions.add("promotionsToApply", toApply);
        promotions.add("pendingPromotions", pending);
        promotions.addProperty("valueDiscountApplied", Math.min(discount, subtotal));
        promotions.add("paymentMethods", data.get("paymentMethods"));
        promotions.addProperty("showDiscount", file.getAsJsonArray("promotionalCodes").size() > 0);
        return answer(true, message, promotions);
    }

    private JsonObject promotion(JsonObject rule) {
        JsonObject promotion = new JsonObject();
        for (String key : Arrays.asList("id", "name", "urlImage", "message", "type_id")) {
            if (rule.has(key)) promotion.add(key, rule.get(key));
        }
        if (rule.has("gifts")) {
            JsonArray gifts = new JsonArray();
            for (JsonElement id : rule.getAsJsonArray("gifts")) gifts.add(products.get(id.getAsInt()));
            promotion.add("productsToChoose", gifts);
        }
        return promotion;
    }

    /**
     * As ProductCart prices a line: base price plus each pick's extra (the one the app worked out,
     * else its own), preselected picks paying only the units above their preselection, times the
     * line's units.
     */
    private double subtotal(JsonObject order) {
        double total = 0;
        for (JsonElement element : arr(order, "productCarts")) {
            JsonObject line = element.getAsJsonObject();
            double price = num(obj(line, "product"), "price");
            for (JsonElement selected : arr(line, "selectedValueSections")) {
                JsonObject value = obj(selected.getAsJsonObject(), "value");
                double extra = num(value, "priceExtraCalculated") != 0 ? num(value, "priceExtraCalculated") : num(value, "priceExtra");
                double quantity = num(selected.getAsJsonObject(), "quantity");
                if (bool(value, "preselected")) quantity = Math.max(0, quantity - num(value, "units_preselected"));
                price += extra * quantity;
            }
            total += num(line, "units") * price;
        }
        return total;
    }

    /**
     * A customer's order goes first in their last orders, dated today, and earns loyalty points;
     * using the points spends them.
     */
    private JsonObject sendOrder(JsonObject order, JsonObject customer, String nonce, String lang) {
        if (arr(order, "productCarts").size() == 0) return answer(false, "Your order has no products.", null);
        if (obj(order, "addressDelivery") == null && obj(order, "establishmentTakeAway") == null) {
            return answer(false, "Choose a delivery address or a shop to collect the order.", null);
        }
        JsonObject paymentMethod = obj(order, "paymentMethod");
        if (paymentMethod == null) return answer(false, "Choose a payment method.", null);
        if (bool(paymentMethod, "isOnlinePayment") && nonce.isEmpty()) return answer(false, "The payment has not been made.", null);
        if (customer != null) {
            Locale locale = new Locale(lang);
            LocalDate today = LocalDate.now();
            JsonObject stored = order.deepCopy();
            stored.addProperty("day", String.valueOf(today.getDayOfMonth()));
            stored.addProperty("dayOfWeek", today.format(DateTimeFormatter.ofPattern("EEE", locale)));
            stored.addProperty("month", today.format(DateTimeFormatter.ofPattern("MMM", locale)));
            stored.addProperty("monthAndYear", today.format(DateTimeFormatter.ofPattern("MMMM yyyy", locale)));
            JsonArray lastOrders = new JsonArray();
            lastOrders.add(stored);
            lastOrders.addAll(arr(customer, "lastOrders"));
            customer.add("lastOrders", lastOrders);
            int points = bool(order, "applyLoyaltyPoints") ? 0 : (int) num(customer, "loyalty_points");
            int eurosPerPoint = (int) num(customer, "loyalty_euros_per_point");
            if (eurosPerPoint > 0) points += (int) num(order, "totalPriceWithDiscountsPlusFinalCharges") / eurosPerPoint;
            customer.addProperty("loyalty_points", points);
            customer.addProperty("loyalty_discount", Math.round(points * num(loyalty, "discountPerPoint") * 100) / 100.0);
        }
        return answer(true, "Your order has been sent.", null);
    }

    JsonObject push(JsonObject request) {
        String pushToken = str(request, "pushToken");
        if (pushToken.isEmpty()) return answer(false, "There is no push token.", null);
        if (!pushTokens.contains(pushToken)) pushTokens.add(pushToken);
        return answer(true, "", null);
    }

    private JsonObject unknownAction(String action) {
        return answer(false, "Unknown action: " + action, null);
    }

    private JsonObject known(JsonObject sent) {
        if (sent == null) return null;
        for (JsonElement customer : customers) {
            if (num(customer.getAsJsonObject(), "id") == num(sent, "id") && num(sent, "id") != 0) return customer.getAsJsonObject();
        }
        return null;
    }

    private JsonObject byEmail(String email) {
        for (JsonElement customer : customers) {
            if (str(customer.getAsJsonObject(), "email").equalsIgnoreCase(email.trim())) return customer.getAsJsonObject();
        }
        return null;
    }

    private int indexOf(JsonObject customer) {
        for (int i = 0; i < customers.size(); i++) {
            if (customers.get(i) == customer) return i;
        }
        return -1;
    }

    /** The sent customer with the server's own fields taken from the stored one. */
    private static JsonObject merge(JsonObject sent, JsonObject stored) {
        JsonObject merged = sent.deepCopy();
        for (String key : SERVER_OWNED) {
            merged.remove(key);
            if (stored.has(key)) merged.add(key, stored.get(key).deepCopy());
        }
        return merged;
    }

    /**
     * What the app is sent of a customer: everything but the password, with the days of the
     * establishments kept in it dated from today.
     */
    private static JsonObject pub(JsonObject customer, Locale locale) {
        JsonObject copy = customer.deepCopy();
        copy.remove("password");
        datedDays(obj(copy, "currentSelectedEstablishmentForTakeaway"), locale);
        datedDays(obj(obj(copy, "currentSelectedAddressForDelivery"), "associatedEstablishment"), locale);
        for (JsonElement address : arr(copy, "addresses")) {
            datedDays(obj(address.getAsJsonObject(), "associatedEstablishment"), locale);
        }
        return copy;
    }

    static JsonObject answer(boolean success, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        answer.addProperty("message", message);
        if (data != null) answer.add("data", data);
        return answer;
    }

    static String str(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    private static double num(JsonObject object, String key) {
        return object != null && object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsDouble() : 0;
    }

    private static boolean bool(JsonObject object, String key) {
        return object != null && object.has(key) && object.get(key).isJsonPrimitive() && object.get(key).getAsBoolean();
    }

    private static JsonObject obj(JsonObject object, String key) {
        return object != null && object.has(key) && object.get(key).isJsonObject() ? object.getAsJsonObject(key) : null;
    }

    private static JsonArray arr(JsonObject object, String key) {
        return object != null && object.has(key) && object.get(key).isJsonArray() ? object.getAsJsonArray(key) : new JsonArray();
    }
}
