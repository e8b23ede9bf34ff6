/*
 * Robolectric tests that walk the browsing screens: the deals tabs, the catalog tab, shops, outlet
 * and search. Each test builds an activity through its whole start-up lifecycle. It waits with the
 * inherited waitUntil for known text to show, then acts on the view tree and checks the Intent the
 * shadow recorded as started next. The static helpers work on live views: find searches the
 * visible tree for exact text, while click, clickRow and tap climb from a found label to the view
 * that takes the event. relayout re-lays a list after its content changed. ProductListTest reuses
 * sorted, and DeepLinkTest-style checks reuse find and click.
 */
package com.renvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvivia.activity.products.ProductsActivity;
import com.renvivia.activity.search.SearchActivity;
import com.renvivia.activity.shops.ShopProductsActivity;
import com.renvivia.activity.shops.ShopsActivity;
import com.renvivia.data.app.FiltersProcessor;
import com.renvivia.deeplinks.RenviviaDeepLinkActivity;
import com.renvivia.view.CatalogListActivity;
import com.renvivia.view.OutletActivity;
import com.renvivia.view.DealsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browsing: the deals screen, catalog tab, product lists, shops, outlet and search (jobs J21..J29).
 */
@Config(qualifiers = "h1200dp")
public class BrowseTest extends ShopTest {

    @Before
    public void noFiltersYet() {
        // Filters live in static state that outlasts one test (each list clears them as it closes).
        FiltersProcessor.clearFilters();
    }

    @Test
    public void dealsScreenListsTodaysDealsAndOpensThem() {
        // The list fills after setup returns, so the test waits for a known deal title before
        // asserting on any row.
        Activity deals = Robolectric.buildActivity(DealsActivity.class).setup().get();
        waitUntil(() -> find(deals, "Summer dresses") != null);
        assertNotNull(find(deals, "Spring week: up to -50%"));
        click(find(deals, "Summer dresses"));
        // getNextStartedActivity removes the intent it returns, so each later call sees only
        // activities started after this click.
        Intent next = shadowOf(deals).getNextStartedActivity();
        assertEquals(ProductsActivity.class.getName(), next.getComponent().getClassName());
        // A banner does not open its screen directly but sends its web link through the deep-link
        // activity, whose data URI ends with the deal's path.
        click(find(deals, "Spring week: up to -50%"));
        next = shadowOf(deals).getNextStartedActivity();
        assertEquals(RenviviaDeepLinkActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getDataString().endsWith("/ua/deal/summer-dresses-101/women"));
        ((Spinner) deals.findViewById(R.id.navigationSpinner)).setSelection(1); // Men
        relayout(deals.findViewById(R.id.navigationSpinner));
        waitUntil(() -> find(deals, "Denim days") != null && find(deals, "Summer dresses") == null);
        // the shop entry and the banner stand in every tab
        click(find(deals, "Home textile shop"));
        assertEquals(ShopProductsActivity.class.getName(), shadowOf(deals).getNextStartedActivity().getComponent().getClassName());
        click(find(deals, "Bonus programme"));
        // The bonus text lives in the dialog's own window, so it is searched in the dialog's decor
        // view and not in the activity.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Every order brings you 5% of its price back as bonuses"));
    }

    @Test
    public void catalogTabOpensACategoryList() {
        DealsActivity deals = Robolectric.buildActivity(DealsActivity.class).setup().get();
        ((ViewPager) deals.findViewById(R.id.view_pager)).setCurrentItem(1);
        waitUntil(() -> find(deals, "Clothes") != null);
        clickRow(find(deals, "Clothes"));
        // Clicking the group only expands it; the child rows have no views until the list is laid
        // out again, so "Dresses" could not be found before this.
        relayout(deals.findViewById(R.id.expandableList));
        clickRow(find(deals, "Dresses"));
        Intent next = shadowOf(deals).getNextStartedActivity();
        assertEquals(CatalogListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("women", next.getStringExtra("gender"));
        assertEquals("dresses", next.getStringExtra("child"));
        // The list screen is built from the very intent the catalog sent, so the gender and child
        // extras checked above drive what it loads.
        Activity list = Robolectric.buildActivity(CatalogListActivity.class, next).setup().get();
        waitUntil(() -> ProductListTest.codes(list).size() == 3);
        // The order of the codes is not fixed, so they are compared sorted.
        assertEquals(Arrays.asList(1001L, 1002L, 5001L), sorted(ProductListTest.codes(list)));
    }

    @Test
    public void shopsListOpensAShopsProducts() {
        Activity shops = Robolectric.buildActivity(ShopsActivity.class).setup().get();
        waitUntil(() -> find(shops, "Home textile shop") != null);
        // Shop rows sit in a RecyclerView, which has no item-click call, so a real touch is sent
        // through tap instead of performClick.
        tap(find(shops, "Home textile shop"));
        Intent next = shadowOf(shops).getNextStartedActivity();
        assertEquals(ShopProductsActivity.class.getName(), next.getComponent().getClassName());
        Activity shop = Robolectric.buildActivity(ShopProductsActivity.class, next).setup().get();
        // The shop shows only its own goods, exactly the one product 4001.
        waitUntil(() -> ProductListTest.codes(shop).equals(Arrays.asList(4001L)));
        assertEquals("Home textile shop", ((TextView) shop.findViewById(R.id.tool_bar_title)).getText().toString());
        shadowOf(shop).clickMenuItem(R.id.search);
        Intent search = shadowOf(shop).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen learns through the data_2 extra that it was opened from a shop; -1
        // would mean the extra is absent.
        assertEquals(SearchActivity.FROM_SHOPS, search.getIntExtra("data_2", -1));
    }

    @Test
    public void outletFindsItsDealAndShowsItsGoods() {
        Activity outlet = Robolectric.buildActivity(OutletActivity.class).setup().get();
        // The outlet screen finds its deal by itself, and its list must hold exactly products 5001
        // and 5002.
        waitUntil(() -> sorted(ProductListTest.codes(outlet)).equals(Arrays.asList(5001L, 5002L)));
        assertEquals("Outlet", ((TextView) outlet.findViewById(R.id.tool_bar_title)).getText().toString());
    }

    @Test
    public void searchSuggestsCategoriesAndListsTheirMatches() {
        Activity search = Robolectric.buildActivity(SearchActivity.class, SearchActivity.intent(null, SearchActivity.FROM_CATALOG)).setup().get();
        ((EditText) search.findViewById(R.id.search)).setText("linen");
        // Typing alone fills the results list with suggestions; the wait ends on the first one.
        waitUntil(() -> ((ListView) search.findViewById(R.id.results)).getCount() > 0);
        // Choosing the category suggestion replaces the suggestions with that category's matching
        // products.
        clickRow(find(search, "Women > Dresses"));
        waitUntil(() -> sorted(ProductListTest.codes(search)).equals(Arrays.asList(1001L, 1002L)));
    }

    /**
     * Returns a sorted copy in natural order and leaves the argument untouched; for example [5001,
     * 1001, 1002] gives [1001, 1002, 5001].
     */
    static List<Long> sorted(List<Long> codes) {
        List<Long> copy = new ArrayList<>(codes);
        copy.sort(null);
        return copy;
    }

    /** Lays the list out again, as the next frame would after it changed. */
    static void relayout(View view) {
        // Measures at exactly the current size and lays out at the same bounds, so the list builds
        // views for new content without waiting for a frame.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** Taps the list row that holds this view (press and release over it). */
    static void tap(View view) {
        // Climbs until the parent is a RecyclerView; the loop has no other stop, so the view must
        // sit inside one.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        RecyclerView list = (RecyclerView) view.getParent();
        // The row's bounds are relative to the RecyclerView, so this is the row's centre in list
        // coordinates; a row at left 0, width 600, top 200, height 100 gives (300, 250).
        float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
        // A down event at time 0 and an up event 10 ms later at the same point make one short
        // press, which the list treats as a tap and not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Clicks the list row that holds this view. */
    static void clickRow(View row) {
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        // The position comes from the list itself, so header rows and scrolling are counted, and
        // the item id is taken from the adapter at that position.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The visible view showing this text in the activity, or null. */
    static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Searches depth first and returns the first match in child order. An INVISIBLE or GONE view
     * hides its whole subtree. contentEquals compares the characters only, so styled text still
     * matches, but a partial text does not.
     */
    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view or its nearest clickable parent, as a tap would. */
    static void click(View view) {
        // Climbs from a label to the nearest clickable ancestor; performClick returns true only
        // when a click listener handled it, so the assert fails on a dead view.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
    }
}
