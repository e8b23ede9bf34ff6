package com.renvivia.view;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;
import com.renvivia.R;
import com.renvivia.activity.MenuActivity;
import com.renvivia.deeplinks.DeepLinkController;
import com.renvivia.model.TabModel;
import com.renvivia.services.BasketManager;
import com.renvivia.utils.InAppUtils;
import com.renvivia.view.adapters.MainPagerAdapter;
import com.renvivia.view.components.NewBasketView;

/**
 * Main screen: tabs of deals, catalog and wish list for the women/men/kids/home choice made in
 * the toolbar. Extra "pager_index" opens a tab (2 = wish list); deep links DEALS, WISH_LIST and
 * WELCOME land here.
 */
public class DealsActivity extends MenuActivity {

    /**
     * Set when login, log-out or the site changed; the tabs reload on the next resume.
     */
    public static boolean isNeedToRefresh;

    private static final int WISH_LIST_PAGE = 2;

    private TabModel tabModel;
    private MainPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private NewBasketView newBasketView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedToRefresh = false;
        int page = getIntent().getIntExtra("pager_index", 0);
        int tab = 0;
        DeepLinkController.DeepLinkType type =
                (DeepLinkController.DeepLinkType) getIntent().getSerializableExtra(DeepLinkController.PARAM_DEEP_LINK_TYPE);
        if (type == DeepLinkController.DeepLinkType.WISH_LIST) {
            page = WISH_LIST_PAGE;
        } else if (type == DeepLinkController.DeepLinkType.DEALS) {
            tab = getTabPosition(getIntent().getStringExtra(DeepLinkController.PARAM_DEEP_LINK_URI));
        }
        tabModel = new TabModel(tab);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // "Continue shopping" on the wish list goes back to the deals tab.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), tabModel, v -> viewPager.setCurrentItem(0));
        viewPager.setAdapter(pagerAdapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        viewPager.setCurrentItem(page);

        setDropdown(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TabModel selected = new TabModel(position);
                if (selected.getCode() != tabModel.getCode()) {
                    tabModel = selected;
                    pagerAdapter.setTabModel(tabModel);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        setDropdownItem(tab);

        newBasketView = (NewBasketView) findViewById(R.id.basketView);
        newBasketView.setOnClickListener(v -> onRedirectToShopCart());
        // A push without a link lands here with its in-app message.
        InAppUtils.checkAndShowInApp(getSupportFragmentManager(), getIntent());
    }

    // The requested layout is ignored; this screen always uses the tabbed layout.
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.ac_deals);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BasketManager.getInstance().setBasketView(newBasketView);
        BasketManager.getInstance().update();
        if (isNeedToRefresh) {
            refresh();
        }
    }

    @Override
    public void setupMenu() {
        super.setupMenu();
        // After a log-out from this screen's menu.
        if (isNeedToRefresh && pagerAdapter != null) {
            refresh();
        }
    }

    /**
     * Rebuilds every tab, so deals, catalog and wish list load again.
     */
    public void refresh() {
        isNeedToRefresh = false;
        pagerAdapter.setTabModel(tabModel);
    }

    @Override
    public Class getChildClass() {
        return DealsActivity.class;
    }

    /**
     * Position in the toolbar choice of the deal type named by a DEALS link, 0 when none.
     */
    private static int getTabPosition(String link) {
        Matcher matcher = Pattern.compile(DeepLinkController.DeepLinkType.DEALS.getRegex()).matcher(Uri.parse(link).getPath());
        if (matcher.find()) {
            String type = matcher.group("type").replaceAll("/", "");
            for (int position = 0; position < 4; position++) {
                if (new TabModel(position).getCode().getValue().equals(type)) {
                    return position;
                }
            }
        }
        return 0;
    }
}
