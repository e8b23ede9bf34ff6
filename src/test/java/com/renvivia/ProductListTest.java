/*
 * Drives a deal's product list under Robolectric on a 1200dp-tall screen: opening it from the main
 * screen, a deep link to a missing deal, sorting, brand, colour and price filters, cell reuse and
 * paging. openDeal and openFilters build each screen from the intent the previous one started, and
 * a filter result is handed back to the list with receiveResult. Some tests reach into
 * ShopServer's private fields by reflection and change the catalogue before the list loads it.
 * codes reads product codes from the adapter's data, in display order, and most waits compare
 * against it.
 */
package com.renvivia;

import static com.renvivia.BrowseTest.click;
import static com.renvivia.BrowseTest.clickRow;
import static com.renvivia.BrowseTest.find;
import static com.renvivia.BrowseTest.sorted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivia.activity.basket.BasketActivity;
import com.renvivia.activity.products.ProductsActivity;
import com.google.gson.JsonObject;
import com.renvivia.activity.products.ProductsRecyclerViewAdapter;
import com.renvivia.activity.shops.ShopProductsActivity;
import com.renvivia.data.app.FiltersProcessor;
import com.renvivia.deeplinks.DeepLinkController;
import com.renvivia.view.CatalogActivity;
import com.renvivia.model.core.ProductDetails;
import com.renvivia.view.DealsActivity;
import com.renvivia.view.DetailsProductActivity;
import com.renvivia.view.FiltersActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;

/**
 * A deal's product list: load, open a product, sort and filter (jobs J23..J25) and the rules behind them.
 */
@Config(qualifiers = "h1200dp")
public class ProductListTest extends ShopTest {

    @Before
    public void noFiltersYet() {
        // Filters live in static state that outlasts one test (each list clears them as it closes).
        FiltersProcessor.clearFilters();
    }

    @Test
    public void dealListShowsItsProductsAndOpensOne() {
        // openDeal returns only once all four products are loaded.
        Activity list = openDeal();
        assertEquals("Summer dresses", ((android.widget.TextView) list.findViewById(R.id.tool_bar_title)).getText().toString());
        // The codes are sorted first, because this test does not check the default order.
        assertEquals(Arrays.asList(1001L, 1002L, 1003L, 1004L), sorted(codes(list)));
        assertNotNull(find(list, "Mira"));
        // The first product_title in the layout is clicked; its details intent must carry "101"
        // under data_2.
        click(list.findViewById(R.id.product_title));
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailsProductActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("101", details.getStringExtra("data_2"));
        // The basket icon on the list opens the basket screen.
        list.findViewById(R.id.basketView).performClick();
        assertEquals(BasketActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linkToAnUnknownDealLeadsToTheCatalog() {
        // DeepLinkController turns the link into the intent an incoming link would produce.
        Intent link = DeepLinkController.parse(RuntimeEnvironment.getApplication(), Uri.parse("https://shop.example/ua/deal/gone-999/women"));
        Activity list = Robolectric.buildActivity(ProductsActivity.class, link).setup().get();
        // The missing deal is reported in a dialog after the load, so the test waits for it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, "This page is no longer available"));
        click(find(dialog, "OK"));
        Intent catalog = shadowOf(list).getNextStartedActivity();
        assertEquals(CatalogActivity.class.getName(), catalog.getComponent().getClassName());
        // Confirming the dialog both opens the catalog and finishes the list.
        assertTrue(list.isFinishing());
        // The catalog shows the whole range.
        Activity catalogScreen = Robolectric.buildActivity(CatalogActivity.class, catalog).setup().get();
        // The catalog holds products from more than one deal, both 1001 and 2001.
        waitUntil(() -> codes(catalogScreen).containsAll(Arrays.asList(1001L, 2001L)));
    }

    @Test
    public void sortChoiceReordersTheList() {
        Activity list = openDeal();
        list.findViewById(R.id.sort_product).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The choice is made by position alone, with no row view, and is applied when Done is
        // clicked.
        findList(dialog.getWindow().getDecorView()).performItemClick(null, 2, 2); // Price: low to high
        click(find(dialog.getWindow().getDecorView(), "Done"));
        // Ascending price gives 1003, 1001, 1002, 1004, and the descending order below is its
        // exact reverse.
        waitUntil(() -> codes(list).equals(Arrays.asList(1003L, 1001L, 1002L, 1004L)));
        list.findViewById(R.id.sort_product).performClick();
        dialog = ShadowDialog.getLatestDialog();
        findList(dialog.getWindow().getDecorView()).performItemClick(null, 1, 1); // Price: high to low
        click(find(dialog.getWindow().getDecorView(), "Done"));
        waitUntil(() -> codes(list).equals(Arrays.asList(1004L, 1002L, 1001L, 1003L)));
    }

    @Test
    public void brandAndColourFiltersReachTheListAndAnEmptyResultOffersAReset() {
        Activity list = openDeal();
        Activity filters = openFilters(list);
        pick(filters, "Brand", "Mira");
        // done is a copy that never changes, because filters is reassigned below and the lambda
        // needs a fixed reference.
        Activity done = filters;
        shadowOf(filters).clickMenuItem(R.id.apply_filter);
        waitUntil(done::isFinishing);
        // Results are not passed between activities built separately under Robolectric, so
        // RESULT_OK is delivered to the list by hand with the intent it started.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK, null);
        // Only 1001 and 1002 are of that brand.
        waitUntil(() -> sorted(codes(list)).equals(Arrays.asList(1001L, 1002L)));

        // The brand stays chosen in the static filter state, so adding red below leaves no
        // product.
        filters = openFilters(list);

        pick(filters, "Colour", "red");
        shadowOf(filters).clickMenuItem(R.id.apply_filter);
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK, null);
        // The wait needs the empty result and the reset dialog on screen together.
        waitUntil(() -> codes(list).isEmpty() && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The placeholder shows behind the dialog while the list is empty.
        assertEquals(View.VISIBLE, list.findViewById(R.id.place_holder).getVisibility());
        Dialog reset = ShadowDialog.getLatestDialog();
        assertNotNull(find(reset.getWindow().getDecorView(), "No products match the filters"));
        click(find(reset.getWindow().getDecorView(), "Reset filters"));
        // Resetting drops every filter and brings back all four products.
        waitUntil(() -> codes(list).size() == 4);
    }

    @Test
    public void priceRangeIsCheckedAndSent() {
        Activity list = openDeal();
        Activity filters = openFilters(list);
        clickRow(find(filters, "Price"));
        // The price fields appear only after the row click, so the test waits for them.
        waitUntil(() -> filters.findViewById(R.id.change_price_min) != null);
        EditText min = filters.findViewById(R.id.change_price_min), max = filters.findViewById(R.id.change_price_max);
        // Applying 800 to 1000 returns to the filter list, and the Categories row appearing shows
        // that it did.
        min.setText("800");
        max.setText("1000");
        shadowOf(filters).clickMenuItem(R.id.apply_filter);
        waitUntil(() -> find(filters, "Categories") != null);
        // The second apply sends the whole filter set back to the product list.
        shadowOf(filters).clickMenuItem(R.id.apply_filter);
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK, null);
        // Only 1001 and 1002 are priced within that range.
        waitUntil(() -> sorted(codes(list)).equals(Arrays.asList(1001L, 1002L)));

        Activity again = openFilters(list);
        clickRow(find(again, "Price"));
        waitUntil(() -> again.findViewById(R.id.change_price_max) != null);
        EditText tooHigh = again.findViewById(R.id.change_price_max);
        // 5000 is above the range the screen accepts, so the field shows its error at once.
        tooHigh.setText("5000");
        assertEquals("Invalid amount", String.valueOf(tooHigh.getError()));
        // While the error stands, applying does not return to the filter list, so Categories stays
        // absent.
        shadowOf(again).clickMenuItem(R.id.apply_filter);
        assertNull(find(again, "Categories"));
    }

    @Test
    public void aListOfOnePriceOffersNoPriceFilter() {
        // This deal holds a single product, so a price filter would have nothing to narrow.
        Intent link = DeepLinkController.parse(RuntimeEnvironment.getApplication(), Uri.parse("https://shop.example/ua/deal/back-to-school-103/kids"));
        Activity list = Robolectric.buildActivity(ProductsActivity.class, link).setup().get();
        waitUntil(() -> codes(list).size() == 1);
        list.findViewById(R.id.filtering_product).performClick();
        // The filters screen is built from the intent the list started for a result.
        Activity filters = Robolectric.buildActivity(FiltersActivity.class, shadowOf(list).peekNextStartedActivityForResult().intent).setup().get();
        // Availability appearing shows the filter list has loaded before Price is checked to be
        // absent.
        waitUntil(() -> find(filters, "Availability") != null);
        assertNull(find(filters, "Price"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRecycledCellKeepsNoPriceOrDiscountOfItsLastProduct() throws Exception {
        // The server's product objects are edited in place before any screen loads them, so the
        // change is what gets served.
        for (JsonObject p : (List<JsonObject>) serverField("products")) {
            if (p.get("code").getAsLong() == 1004) {
                // Emptying positions leaves product 1004 with no size, price or discount.
                p.add("positions", new com.google.gson.JsonArray()); // sold out and without sizes
            }
        }
        Activity list = openDeal();
        RecyclerView grid = list.findViewById(R.id.quick_list_view);
        // The cell bound to 1001 shows a discount, which proves there was one to clear before
        // reuse.
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(codes(list).indexOf(1001L));
        assertEquals(View.VISIBLE, cell.itemView.findViewById(R.id.discountRecycler).getVisibility());
        // the cell is recycled for the product without positions
        grid.getAdapter().onBindViewHolder(cell, codes(list).indexOf(1004L));
        assertEquals(View.GONE, cell.itemView.findViewById(R.id.discountRecycler).getVisibility());
        // An empty price, together with the old price and discount gone, means nothing from the
        // last product carries over.
        assertEquals("", ((TextView) cell.itemView.findViewById(R.id.product_price)).getText().toString());
        assertEquals(View.GONE, cell.itemView.findViewById(R.id.product_old_price).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // 44 copies plus the shop's one product make 45, more than the first page of 40.
        addTowels(44);
        Activity shop = Robolectric.buildActivity(ShopProductsActivity.class, ShopProductsActivity.intent("7", "Home textile shop")).setup().get();
        // The first page holds exactly 40.
        waitUntil(() -> codes(shop).size() == 40);
        RecyclerView grid = shop.findViewById(R.id.quick_list_view);
        // Scrolling to index 39, the last item loaded, and laying out again lets the grid reach
        // its end and request the next page.
        grid.scrollToPosition(39);
        BrowseTest.relayout(grid);
        // The second page adds the remaining 5.
        waitUntil(() -> codes(shop).size() == 45);
    }

    /**
     * Adds copies of the shop's towel to the server's catalogue, so the shop has more than one page
     * (the seed's lists all fit in the app's page of 40).
     */
    @SuppressWarnings("unchecked")
    private void addTowels(int count) throws Exception {
        // A copy has to go into all three of the server's structures so that its new position
        // resolves back to its product.
        List<JsonObject> products = (List<JsonObject>) serverField("products");
        Map<Long, JsonObject> positions = (Map<Long, JsonObject>) serverField("positions");
        Map<Long, JsonObject> productOf = (Map<Long, JsonObject>) serverField("productOf");
        // The last product in the catalogue is the one copied.
        JsonObject towel = products.get(products.size() - 1);
        for (long k = 1; k <= count; k++) {
            JsonObject copy = towel.deepCopy();
            JsonObject position = copy.getAsJsonArray("positions").get(0).getAsJsonObject();
            // Each copy gets a new code and its first position a new warehouse id; for 44 copies
            // these run 4101 to 4144 and 81001 to 81044.
            copy.addProperty("code", 4100 + k);
            position.addProperty("warehouse_id", 81000 + k);
            products.add(copy);
            positions.put(81000 + k, position);
            productOf.put(81000 + k, copy);
        }
    }

    private Object serverField(String name) throws Exception {
        Field field = ShopServer.class.getDeclaredField(name);
        field.setAccessible(true);
        // The field is read from the running server instance held in server.
        return field.get(server);
    }

    /** Opens the women's deal from the main screen, as a tap there does, and waits for its products. */
    private Activity openDeal() {
        Activity deals = Robolectric.buildActivity(DealsActivity.class).setup().get();
        // The deal's tile is awaited by its title and clicked, and the intent it starts builds the
        // list.
        waitUntil(() -> find(deals, "Summer dresses") != null);
        click(find(deals, "Summer dresses"));
        Intent intent = shadowOf(deals).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(ProductsActivity.class, intent).setup().get();
        waitUntil(() -> codes(list).size() == 4);
        return list;
    }

    private Activity openFilters(Activity list) {
        list.findViewById(R.id.filtering_product).performClick();
        // peek, not get, leaves the intent in the queue, because the tests take it again with
        // getNextStartedActivity when passing the result back.
        Intent intent = shadowOf(list).peekNextStartedActivityForResult().intent;
        assertEquals(FiltersActivity.class.getName(), intent.getComponent().getClassName());
        Activity filters = Robolectric.buildActivity(FiltersActivity.class, intent).setup().get();
        // Brand appearing shows the filter list has loaded.
        waitUntil(() -> find(filters, "Brand") != null);
        return filters;
    }

    /** Opens a filter's screen, ticks one value, and applies it back to the filter list. */
    private void pick(Activity filters, String filter, String value) {
        clickRow(find(filters, filter));
        waitUntil(() -> find(filters, value) != null);
        clickRow(find(filters, value));
        shadowOf(filters).clickMenuItem(R.id.apply_filter);
        // Categories reappearing means the screen is back on the filter list.
        waitUntil(() -> find(filters, "Categories") != null);
    }

    private static ListView findList(View view) {
        // Searches depth-first and returns the first ListView found, or null when the tree has
        // none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Codes of the products the list holds, in order. */
    static List<Long> codes(Activity list) {
        List<Long> codes = new ArrayList<>();
        RecyclerView view = list.findViewById(R.id.quick_list_view);
        // The adapter's data is read, not the drawn cells, so items off screen count too and the
        // order is the adapter's.
        for (ProductDetails p : ((ProductsRecyclerViewAdapter) view.getAdapter()).getData()) {
            codes.add(p.getCode());
        }
        return codes;
    }
}
