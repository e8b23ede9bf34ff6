/*
 * Screen that lists the promo codes available for an order and hands the chosen code back to the
 * caller. The intent() factory packs the prices, the order key and an optional preset code.
 * onCreate wires the views, prefills the field and starts loader 0 with the whole extras bundle;
 * GetPromoCode does the fetch. onLoadFinished keeps the returned PromoCodes and fills the adapter.
 * Tapping a row marks it checked and copies its code into the field. Apply returns the field text
 * and the order key with RESULT_OK; cancel just finishes.
 */
package com.renvivia.activity.promocode;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.Loader;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.renvivia.RenviviaApp;
import com.renvivia.R;
import com.renvivia.activity.SimpleActivity;
import com.renvivia.model.Result;
import com.renvivia.model.core.PromoCode;
import com.renvivia.model.core.PromoCodes;
import com.renvivia.services.ErrorService;
import com.renvivia.view.RecyclerItemClickListener;

public class PromoCodeActivity extends SimpleActivity {

    private RecyclerView recyclerView;
    private PromoCodeAdapter promoCodeAdapter;
    private TextView placeHolder;
    private AppCompatEditText promoCodeEdit;
    /**
     * Stays null until a load succeeds; row clicks index into it.
     */
    private PromoCodes promoCodes;
    private String orderKey;

    /**
     * GetPromoCode reads data_1 to data_4; data_5 only prefills the input field in onCreate.
     */
    public static Intent intent(Long price, Long discount, Long total, @NonNull String orderKey, String code) {

        final Intent intent = new Intent(RenviviaApp.getAppContext(), PromoCodeActivity.class);
        intent.putExtra("data_1", price);
        intent.putExtra("data_2", discount);
        intent.putExtra("data_3", total);
        intent.putExtra("data_4", orderKey);
        intent.putExtra("data_5", code);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_promo_code);
        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.promo_code_cards);
        promoCodeEdit = (AppCompatEditText) findViewById(R.id.promo_code_edit);
        // TextView applies its filters inside setText as well, so typed, prefilled and row-picked
        // codes all end up upper-case.
        promoCodeEdit.setFilters(new InputFilter [] { new InputFilter.AllCaps() });

        findViewById(R.id.promo_code_apply).setOnClickListener(applyListener);
        findViewById(R.id.promo_code_cancel).setOnClickListener(cancelListener);
        placeHolder = (TextView) findViewById(R.id.place_holder);

        promoCodeAdapter = new PromoCodeAdapter();
        recyclerView.setAdapter(promoCodeAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Row taps come through this touch listener; the adapter's views set no click handlers of
        // their own.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, onItemClickListener));

        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.line_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        orderKey = getIntent().getStringExtra("data_4");
        String code = getIntent().getStringExtra("data_5");
        // An absent or empty preset code leaves the field blank.
        if (!TextUtils.isEmpty(code)) promoCodeEdit.setText(code);

        loadPromoCodes();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // args is the intent extras bundle passed in loadPromoCodes.
        return new GetPromoCode(PromoCodeActivity.this, args);
    }

    @Override
    public void onLoadFinished(Loader loader, Result data) {

        super.onLoadFinished(loader, data);
        // On an error result promoCodes and the list are left as they were.
        if (ErrorService.isNotErrorWithResult(data)) {
            promoCodes = (PromoCodes) data.getResult();
            updateAdapter();
        }
    }

    private void updateAdapter() {

        // A null list shows the placeholder text instead of rows.
        if (promoCodes.getPromocodes() != null) {
            promoCodeAdapter.add(promoCodes.getPromocodes());
            placeHolder.setVisibility(View.GONE);
        } else {
            placeHolder.setVisibility(View.VISIBLE);
        }

        // The currency is set before the notify so that every row binds with it.
        promoCodeAdapter.setCurrency(promoCodes.getCurrency());
        promoCodeAdapter.notifyDataSetChanged();
    }

    private void loadPromoCodes() {

        final Bundle bundle = getIntent().getExtras();
        // restartLoader discards any earlier loader with id 0, so each call fetches again;
        // forceLoad starts the background work at once.
        getSupportLoaderManager().restartLoader(0, bundle, this).forceLoad();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No menu is inflated, so the toolbar shows only the up button.
        return true;
    }

    private View.OnClickListener cancelListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Finishing without setResult leaves the caller with RESULT_CANCELED.
            PromoCodeActivity.this.finish();
        }
    };

    private View.OnClickListener applyListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The text is returned as typed and may be empty; the caller gets it as data_1 and the
            // order key as data_2.
            final String str = promoCodeEdit.getText().toString();
            final Intent intent = new Intent();
            intent.putExtra("data_1", str);
            intent.putExtra("data_2", orderKey);
            setResult(RESULT_OK, intent);
            PromoCodeActivity.this.finish();
        }
    };

    private RecyclerItemClickListener.OnItemClickListener onItemClickListener = new RecyclerItemClickListener.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {

            // The adapter was filled from promoCodes.getPromocodes(), so position indexes that
            // same list. The model updates the checked flags, and the notify redraws the radio
            // buttons, because bind reads isChecked.
            promoCodes.checkedPromoCode(position);
            promoCodeAdapter.notifyDataSetChanged();

            PromoCode promoCode = promoCodes.getPromocodes().get(position);
            promoCodeEdit.setText(promoCode.getCode());
        }
    };
}
