/*
 * Shows one wish list, picked by the WishListType in the arguments, as a paged grid with
 * pull-to-refresh and per-item removal. Pages are requested through ItemWishListPresenter, which
 * answers through showWishListItems or wishListLoadError. TwoForkedLoadMore asks for more pages in
 * either direction and trims cached ones through the adapter. Removals run as loaders, and their
 * onLoadFinished updates the adapter and totalCount, then destroys the loader. Both paths end in
 * updatePlaceholder, which swaps the grid for the placeholder whenever the adapter is empty.
 */
package com.renvivia.view.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.activity.BaseActivity;
import com.renvivia.activity.PresenterBaseFragment;
import com.renvivia.controllers.ImagePreLoader;
import com.renvivia.controllers.loaders.GetWishList;
import com.renvivia.controllers.loaders.LoaderHelper;
import com.renvivia.controllers.loaders.RemoveAllProductsFromWishList;
import com.renvivia.controllers.loaders.RemoveProductFromWishList;
import com.renvivia.data.app.AppConst;
import com.renvivia.device.executor.JobExecutor;
import com.renvivia.device.executor.UIThread;
import com.renvivia.domain.entity.Paging;
import com.renvivia.domain.entity.wish.WishList;
import com.renvivia.model.Result;
import com.renvivia.model.core.ProductDetails;
import com.renvivia.model.core.Wish;
import com.renvivia.model.core.WishListType;
import com.renvivia.presenters.ItemWishListPresenter;
import com.renvivia.services.ErrorService;
import com.renvivia.utils.glide.GlideUtils;
import com.renvivia.view.DetailsProductActivity;
import com.renvivia.view.adapters.BaseRecyclerViewAdapter;
import com.renvivia.view.components.GridSpacingItemDecoration;
import com.renvivia.view.components.RenviviaRefreshLayout;
import com.renvivia.view.components.WishListPlaceholder;
import com.renvivia.view.components.quickscroll.TwoForkedLoadMore;
import com.renvivia.view.components.quickscroll.VerticalScrollBar;
import com.renvivia.view.details_product.EntityCoreUtil;
import com.renvivia.view.dialogs.RemoveFromWishListDialog;
import com.renvivia.view.view.IItemWishListView;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ItemWishListFragment extends PresenterBaseFragment<ItemWishListPresenter> implements IItemWishListView,
		SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<Result> {

	/**
	 * Factory without a click listener. The type is stored under "data_1" and read back as a
	 * WishListType in onCreateView, getProducts and removeAllProducts, so it must never be
	 * missing.
	 */
	public static ItemWishListFragment newInstance(WishListType type) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("data_1", type);
		ItemWishListFragment fragment = new ItemWishListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Static, so every instance sees the listener from the latest two-argument newInstance call;
	 * it is only handed to the placeholder in updatePlaceholder.
	 */
	private static View.OnClickListener listener;

	public static ItemWishListFragment newInstance(WishListType type, View.OnClickListener listener0) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("data_1", type);
		ItemWishListFragment fragment = new ItemWishListFragment();
		listener = listener0;
		fragment.setArguments(bundle);
		return fragment;
	}

	private GetWishList wishList;
	private ProductAdapter productAdapter;
	private RecyclerView recyclerView;
	/**
	 * Adapter position of the row whose removal is running; written by removeProduct and read in
	 * onLoadFinished when that removal succeeds.
	 */
	private int selectedPosition;
	TwoForkedLoadMore twoForkedLoadMore;
	RenviviaRefreshLayout refreshLayout;
	private WishListPlaceholder emptyObject;
	/**
	 * Forward flag of the latest page request; the adapter and TwoForkedLoadMore use it to tell
	 * which side the arriving page belongs to.
	 */
	private boolean leftShift;
	private int countColumns;
	/**
	 * Page size rounded to whole grid rows, handed to TwoForkedLoadMore.setup with every page.
	 */
	private int countItemsOfPage;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fr_wish_list, container, false);
		// The presenter gets a background scheduler built from JobExecutor and the scheduler from
		// UIThread.
		setPresenter(new ItemWishListPresenter(this, Schedulers.from(JobExecutor.getInstance()), UIThread.getInstance()
				.getScheduler()));

		WishListType wishListType = (WishListType) getArguments().getSerializable("data_1");
		// Saved values are restored here first, but countColumns and countItemsOfPage are
		// recomputed just below, so only totalCount keeps its saved value.
		onViewStateRestored(savedInstanceState);
		countColumns = getResources().getInteger(R.integer.count_cols_on_products);
		// round the page size of 40 up to a whole number of rows
		countItemsOfPage = AppConst.DEFAULT_COUNT_PAGE_OF_PART / countColumns;
		countItemsOfPage += AppConst.DEFAULT_COUNT_PAGE_OF_PART % countColumns > 0 ? 1 : 0;
		// Worked example with 40 and 3 columns: 40 / 3 = 13, the remainder 1 adds one row to make
		// 14, and 14 * 3 = 42 items. With 4 columns it stays 40.
		countItemsOfPage *= countColumns;

		emptyObject = (WishListPlaceholder) view.findViewById(R.id.wish_list_placeholder);
		refreshLayout = (RenviviaRefreshLayout) view.findViewById(R.id.refresh_layout);
		refreshLayout.setOnRefreshListener(this);

		recyclerView = (RecyclerView) view.findViewById(R.id.quick_list_view);
		twoForkedLoadMore = new TwoForkedLoadMore(recyclerView, new VerticalScrollBar(getContext()));
		// Load-more requests a page in a direction; onClearCash lets the adapter shift its list
		// when cached pages are dropped from one side.
		twoForkedLoadMore.setLoadMoreListener(new TwoForkedLoadMore.OnLoadMoreListener() {
			@Override
			public void onLoadMore(int page, boolean forward) {
				getProducts(page, forward, false);
			}

			@Override
			public void onClearCash(boolean forward, int firstPage) {
				productAdapter.shiftList(forward, firstPage);
			}
		});

		productAdapter = new ProductAdapter(getContext(), wishListType, new ProductAdapter.ProductListener() {

			@Override
			public void onRemove(long waitingListId, long dealCode, int position) {
				// The confirm callback uses the dialog's waiting-list id and the captured adapter
				// position; the deal code it returns is ignored.
				RemoveFromWishListDialog removeFromWishListDialog = RemoveFromWishListDialog.newInstance(waitingListId, dealCode);
				removeFromWishListDialog.setRemoveFromWishListListener(
						(waitingListId0, dealCode0) -> removeProduct(waitingListId0, position));
				removeFromWishListDialog.show(getChildFragmentManager());
			}

			@Override
			public void onItemClick(@NonNull Wish item) {
				redirectToProduct(item);
			}
		});
		recyclerView.setAdapter(productAdapter);
		int spacing = (int) getResources().getDimension(R.dimen.spacing);
		// The decoration gets the same column count as the layout manager, so the spacing matches
		// the grid.
		recyclerView.addItemDecoration(new GridSpacingItemDecoration(countColumns, spacing, true, 0));
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), countColumns);
		recyclerView.setLayoutManager(gridLayoutManager);
		// The first load starts only after the adapter and load-more helper exist, because
		// getProducts clears both.
		onRefresh();

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// These keys reuse the names from the arguments bundle, but they live in the separate
		// saved-state bundle.
		savedInstanceState.putInt("data_1", countColumns);
		savedInstanceState.putInt("data_2", countItemsOfPage);
		savedInstanceState.putInt("data_3", totalCount);
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			countColumns = savedInstanceState.getInt("data_1");
			countItemsOfPage = savedInstanceState.getInt("data_2");
			totalCount = savedInstanceState.getInt("data_3");
		}
	}

	@Override
	public void onRefresh() {
		resetList();
	}

	/**
	 * Each loader overrides onForceLoad to show the loading state as soon as it is forced;
	 * onLoadFinished hides it again for the two removal IDs.
	 */
	@SuppressLint("StaticFieldLeak")
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		switch (id) {
			// get wish list
			case LoaderHelper.ID_WISH_LIST:
				return new GetWishList((BaseActivity) getActivity(), getLoaderManager(), this, args) {
					@Override
					protected void onForceLoad() {
						super.onForceLoad();
						twoForkedLoadMore.setLoading(true);
						// Posting defers setRefreshing to the view's message queue instead of
						// running it inside the loader callback.
						refreshLayout.post(() -> refreshLayout.setRefreshing(true));
					}
				};
			// remove one product
			case LoaderHelper.ID_REMOVE_PRODUCT_FROM_WISH_LIST:
				return new RemoveProductFromWishList(getActivity(), getLoaderManager(), this, args) {
					@Override
					protected void onForceLoad() {
						super.onForceLoad();
						twoForkedLoadMore.setLoading(true);
						refreshLayout.post(() -> refreshLayout.setRefreshing(true));
					}
				};
			// remove all products
			case LoaderHelper.ID_REMOVE_ALL_PRODUCTS_FROM_WISH_LIST:
				return new RemoveAllProductsFromWishList((BaseActivity) getActivity(), getLoaderManager(), this, args) {
					@Override
					protected void onForceLoad() {
						super.onForceLoad();
						twoForkedLoadMore.setLoading(true);
						refreshLayout.post(() -> refreshLayout.setRefreshing(true));
					}
				};
		}
		// Any unknown ID yields no loader.
		return null;
	}

	@Override
	public void onLoadFinished(Loader loader, Result result) {
		switch (loader.getId()) {
			case LoaderHelper.ID_WISH_LIST:
				// The wish-list loader result only records the loader and its shift flag; the
				// adapter and the loading state are left as they are.
				wishList = (GetWishList) loader;
				leftShift = wishList.leftShift();
				break;
			case LoaderHelper.ID_REMOVE_PRODUCT_FROM_WISH_LIST: {
				// On failure the row stays and totalCount is unchanged, but the loading indicators
				// are cleared either way.
				if (ErrorService.isNotErrorWithResult(result)) {
					productAdapter.removeItem(selectedPosition);
					totalCount--;
				}
				twoForkedLoadMore.setLoading(false);
				refreshLayout.post(() -> refreshLayout.setRefreshing(false));
				break;
			}
			case LoaderHelper.ID_REMOVE_ALL_PRODUCTS_FROM_WISH_LIST: {
				if (ErrorService.isNotErrorWithResult(result)) {
					totalCount = 0;
					clearList();
				}
				twoForkedLoadMore.setLoading(false);
				refreshLayout.post(() -> refreshLayout.setRefreshing(false));
				break;
			}
		}

		updatePlaceholder();
		// The loader is discarded once handled, so the next removal builds a fresh one through
		// restartLoader.
		getLoaderManager().destroyLoader(loader.getId());
	}

	// Runs after every loader and presenter result, so the placeholder replaces the list whenever
	// the adapter ends up empty, including after a failed load.
	private void updatePlaceholder() {
		if (productAdapter.isEmpty()) {
			refreshLayout.setVisibility(View.GONE);
			emptyObject.setVisibility(View.VISIBLE);
			emptyObject.setup(true, listener);
		} else {
			refreshLayout.setVisibility(View.VISIBLE);
			emptyObject.setVisibility(View.GONE);
		}
	}

	/**
	 * Server total from the last page, lowered by one per successful removal and set to 0 after a
	 * successful remove-all.
	 */
	public int getTotalCount() {
		return totalCount;
	}

	private WishList items;
	private int totalCount;

	final void redirectToProduct(@NonNull Wish item) {
		// Items without a deal code open nothing. Long.valueOf throws NumberFormatException when
		// either code is not numeric.
		if (!TextUtils.isEmpty(item.getDealCode())) {
			ProductDetails productDetails = new ProductDetails();
			productDetails.setCode(Long.valueOf(item.getProductCode()));
			productDetails.setDealCode(Long.valueOf(item.getDealCode()));
			Intent intent = new Intent(getActivity(), DetailsProductActivity.class);
			// The deal code travels twice: as a Long inside ProductDetails and as the raw string
			// extra.
			intent.putExtra("data_1", productDetails);
			intent.putExtra("data_2", item.getDealCode());
			startActivity(intent);
		}
	}

	final void removeProduct(long id, int position) {
		Bundle bundle = new Bundle();
		bundle.putString("data_1", String.valueOf(id));
		// Stored before the loader starts, because onLoadFinished reads it to remove the row.
		selectedPosition = position;
		getLoaderManager().restartLoader(LoaderHelper.ID_REMOVE_PRODUCT_FROM_WISH_LIST, bundle, this).forceLoad();
	}

	private void removeAllProducts() {
		Bundle bundle = new Bundle();
		// Passes the fragment's own WishListType on to the remove-all loader under the same key.
		bundle.putSerializable("data_1", getArguments().getSerializable("data_1"));
		getLoaderManager().restartLoader(LoaderHelper.ID_REMOVE_ALL_PRODUCTS_FROM_WISH_LIST, bundle, this).forceLoad();
	}

	private void resetList() {
		getProducts(1, true, true);
	}

	/**
	 * A refresh forces page 1 and empties the adapter and load-more cache before the request, so
	 * the answer fills an empty list.
	 */
	private void getProducts(int page, boolean forward, boolean refresh) {
		if (refresh) {
			page = 1;
			clearList();
		}
		// Read back in showWishListItems when the presenter answers.
		leftShift = forward;
		// The view-layer WishListType from the arguments is mapped to the domain type the
		// presenter takes.
		com.renvivia.domain.entity.wish.WishListType type = EntityCoreUtil.wishListTypeEntityToCore((WishListType)
				getArguments().getSerializable("data_1"));
		getPresenter().getWishList(type, page);
	}

	protected void clearList() {
		// Clearing both together keeps the load-more cache and the adapter contents in step.
		twoForkedLoadMore.clearCash();
		productAdapter.clear();
	}

	@Override
	public void showWishListItems(WishList items) {
		emptyObject.setVisibility(View.GONE);
		this.items = items;
		Paging paging = this.items.getPaging();
		// Each arriving page replaces totalCount with the server total, dropping any local
		// decrements.
		totalCount = paging.getTotal();

		twoForkedLoadMore.setup(paging.getTotal(), countColumns, countItemsOfPage);
		// With null items the adapter and page tracking stay untouched, but the loading state is
		// still cleared below.
		if (this.items.getItems() != null) {
			List<Wish> wishList = EntityCoreUtil.wishListEntityToCore(this.items.getItems());
			// leftShift is the forward flag of the last request and decides whether the page is
			// added before or after the current items.
			productAdapter.addList(leftShift, wishList);
			// Marks the page number from paging as loaded on the same side the items were added.
			twoForkedLoadMore.loadPage(items.getPaging().getPage(), leftShift);
		}
		twoForkedLoadMore.setLoading(false);
		refreshLayout.post(() -> refreshLayout.setRefreshing(false));
		updatePlaceholder();
	}

	@Override
	public void wishListLoadError() {
		// Scrolling is stopped before the adapter is emptied.
		recyclerView.stopScroll();
		clearList();
		updatePlaceholder();
		twoForkedLoadMore.setLoading(false);
		refreshLayout.post(() -> refreshLayout.setRefreshing(false));
	}

	/**
	 * Binds each Wish into an item_wish row and reports row taps and remove taps to
	 * ProductListener, which may be null.
	 */
	static class ProductAdapter extends BaseRecyclerViewAdapter<Wish> {
		private WishListType wishListType;
		private ProductListener productListener;

		public ProductAdapter(Context context, WishListType wishListType, @Nullable ProductListener productListener) {
			super(context);
			this.wishListType = wishListType;
			this.productListener = productListener;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ProductViewHolder(inflater.inflate(R.layout.item_wish, parent, false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			Wish item = getItem(position);
			// A missing item returns early, leaving the recycled row with its previous content.
			if (item == null) {
				return;
			}
			ProductViewHolder holder = (ProductViewHolder) viewHolder;
			// Listeners are set on every bind and capture this item and its bind-time position.
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (productListener != null) {
						productListener.onItemClick(item);
					}
				}
			});
			GlideUtils.displayImage(new ImagePreLoader(holder.image, holder.preloader), item.getPhoto());
			holder.remove.setTag(position);
			holder.remove.setOnClickListener((View v) -> {
				if (productListener != null) {
					long waitingListId = item.getWaitingListId();
					// The deal code is always passed as 0 from here.
					productListener.onRemove(waitingListId, 0, position);
				}
			});
			// The reserved label wins over the sold label, so a reserved item in the SOLD list
			// shows reserved.
			if (item.isReserved()) {
				holder.label.setText(context.getString(R.string.reserved));
				holder.label.setVisibility(View.VISIBLE);
			} else if (wishListType == WishListType.SOLD) {
				holder.label.setText(context.getString(R.string.sold));
				holder.label.setVisibility(View.VISIBLE);
			} else {
				holder.label.setVisibility(View.GONE);
			}
			holder.title.setText(item.getName());
			holder.brand.setText(item.getBrandName());
			// With an empty price the text is cleared so a recycled row shows no old price.
			if (!TextUtils.isEmpty(item.getPrice())) {
				holder.price.setText(item.getPrice() + " " + item.getCurrency());
			} else {
				holder.price.setText("");
			}
			String sizePrefix = context.getString(R.string.text_value_16);
			holder.size.setText(sizePrefix + " " + item.getSizeName());
		}

		/**
		 * Keeps the row's views so binding does not look them up again.
		 */
		private static class ProductViewHolder extends RecyclerView.ViewHolder {
			private ImageView image;
			private TextView brand, title, size, price, label;
			private Button remove;
			private View preloader;

			public ProductViewHolder(View itemView) {
				super(itemView);
				image = itemView.findViewById(R.id.product_image);
				brand = itemView.findViewById(R.id.product_brand);
				title = itemView.findViewById(R.id.product_title);
				size = itemView.findViewById(R.id.product_size);
				price = itemView.findViewById(R.id.product_price);
				preloader = itemView.findViewById(R.id.image_preloader);
				remove = itemView.findViewById(R.id.remove_from_wish_list);
				label = itemView.findViewById(R.id.product_label);
			}
		}

		/**
		 * Row callbacks; position is the adapter position captured at bind time.
		 */
		public interface ProductListener {
			void onRemove(long waitingListId, long dealCode, int position);

			void onItemClick(@NonNull Wish item);
		}
	}

}
