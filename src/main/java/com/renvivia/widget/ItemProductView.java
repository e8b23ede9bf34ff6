/*
 * Shows one product card: binds a product's photo, brand, name, prices, size list, badge, discount
 * and reserved or sold label into child views found after inflation, and forwards clicks to an
 * ItemProductCallback. onFinishInflate must run before any bind call, because the bind methods use
 * the child references it stores. bind keeps the bound product and its position so the click,
 * long-click and wish-list handlers can pass them to the callback. The callback never changes the
 * view itself; the wish-list icon only updates when bind is called again with the product's new
 * state.
 */
package com.renvivia.widget;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvivia.R;
import com.renvivia.controllers.ImagePreLoader;
import com.renvivia.model.core.Product;
import com.renvivia.utils.SpannableHelper;
import com.renvivia.utils.ViewUtils;
import com.renvivia.utils.glide.GlideUtils;
import com.renvivia.view.components.BadgesView;
import com.renvivia.view.components.RatioImageView;
import com.renvivia.view.details_product.EntityCoreUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemProductView<T extends Product> extends RelativeLayout {

  /**
   * Product last passed to bind; null until the first bind, and the item that every click handler
   * reports.
   */
  private T data;
  private int position;
  private ItemProductCallback callback;
  private RatioImageView image;
  protected AppCompatImageView wishList;
  private View preloader;
  private TextView brand;
  private TextView title;
  private TextView price;
  private TextView oldPrice;
  private TextView label;
  protected TextView textViewSize;
  private BadgesView discountView;
  /**
   * Gravity handed to the discount badge on each bind; set it before bind for it to take effect.
   */
  private String gravity;

  private BadgesView badgesView;


  public ItemProductView(@NonNull Context context) {
    super(context);
  }

  public ItemProductView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public ItemProductView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setGravity(String gravity){
    this.gravity = gravity;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // In the layout editor no children are looked up and no listeners are set, so the fields stay
    // null there.
    if (isInEditMode()) return;
    image = findViewById(R.id.product_image);
    wishList = findViewById(R.id.add_to_wish_list);
    brand = findViewById(R.id.product_brand);
    title = findViewById(R.id.product_title);
    textViewSize = findViewById(R.id.product_size);
    price = findViewById(R.id.product_price);
    oldPrice = findViewById(R.id.product_old_price);
    label = findViewById(R.id.product_label);
    preloader = findViewById(R.id.image_preloader);
    badgesView = findViewById(R.id.badgesRecycler);
    discountView = findViewById(R.id.discountRecycler);

    // setLetterSpacing exists from API 21, hence the version check.
    if (Build.VERSION.SDK_INT > 20) {
      label.setLetterSpacing(0.2f);
    }

    setOnClickListener(v -> {
      if(callback != null)
        callback.onItemClicked(data, position);
    });

    // Returning true consumes the long press, so no ordinary click follows it.
    setOnLongClickListener(v -> {
      if(callback != null) {
        callback.onLongItemClicked(data);
      }
      return true;
    });

    // Add or remove is chosen from the last bound product's state; the icon is not changed here.
    wishList.setOnClickListener(v -> {
      if(callback != null) {
        if(!data.inWishList()){
          callback.addToWithList(data);
        } else {
          callback.removeFromWithList(data);
        }
      }
    });

  }

  public void setCallback(ItemProductCallback callback) {
    this.callback = callback;
  }

  /**
   * Switches the card to its banner layout and drops the root click listener; INVISIBLE keeps the
   * product layout's space in measurement.
   */
  public void bindSeparate() {

    setOnClickListener(null);

    findViewById(R.id.layout_product).setVisibility(View.INVISIBLE);

    findViewById(R.id.layout_banner).setVisibility(View.VISIBLE);
  }

  /**
   * Hides the wish-list button and sizes, then binds; bind itself never makes them visible again.
   */
  public void bindRecommends(T item, int sp) {
    ViewUtils.setVisible(wishList, false);
    ViewUtils.setVisible(textViewSize, false);
    bind(item, sp);
  }

  /**
   * Fills every child view from item, which must not be null; sp is stored as the position
   * reported on click.
   */
  public void bind(final T item, final int sp) {
    // Skip rebinding when the same product is shown with an unchanged wish-list state
    if(item.equals(data) &&
        item.inWishList() == data.inWishList()) return;

    data = item;
    position = sp;

    findViewById(R.id.layout_product).setVisibility(View.VISIBLE);
    findViewById(R.id.layout_banner).setVisibility(View.GONE);

    if(item.inWishList()){
      wishList.setImageResource(R.drawable.ic_favourite_list);
    } else {
      wishList.setImageResource(R.drawable.ic_not_favourite_list);
    }

    // The old bitmap is cleared first so a reused card shows no earlier photo, and any pending
    // Glide request on the image is cleared before only the first photo is loaded with the
    // preloader view.
    image.setImageBitmap(null);
    if (item.getPhotos() != null && item.getPhotos().length > 0) {
      Glide.with(image.getContext()).clear(image);

      GlideUtils.displayAndCropImage(new ImagePreLoader(image, preloader), item.getPhotos()[0]);
    }

    // Reserved wins over sold for the label text when both hold; all texts turn gray. The
    // discount shows only for an available product with positions.
    discountView.setVisibility(GONE);
    if (item.isReserved() || item.soldAll()) {
      badgesView.setVisibility(GONE);


      String reservedText = item.isReserved() ? getContext().getString(R.string.reserved) : getContext().getString(R.string.sold);
      label.setText(reservedText);
      label.setVisibility(View.VISIBLE);


      // Gray is applied to every text, including the size list.
      int colorNoAvailable = ResourcesCompat.getColor(getResources(), R.color.not_available_gray, null);
      oldPrice.setTextColor(colorNoAvailable);
      price.setTextColor(colorNoAvailable);
      brand.setTextColor(colorNoAvailable);
      title.setTextColor(colorNoAvailable);
      textViewSize.setTextColor(colorNoAvailable);
    } else {

      // Only the first badge, after conversion to its entity form, is shown; tapping it reports
      // the same click as the card.
      if(item.getBadges() != null  && item.getBadges().size() > 0  ){

        List listBadgeEntity = new ArrayList<>();
        listBadgeEntity.add(EntityCoreUtil.listBadgeCoreToEntity(item.getBadges()).get(0));
        badgesView.setup(listBadgeEntity, v -> callback.onItemClicked(item, sp));
      }else {
        badgesView.setVisibility(GONE);
      }
      if(item.getPositions() != null && item.getPositions().length > 0){
        discountView.setGravity(gravity);
        discountView.setVisibility(VISIBLE);
        // The percent comes from the first position only.
        discountView.setDiscount(item.getPositions()[0].getPrice_discount_percent());
        discountView.setSquareMode(true);

      }
      label.setVisibility(View.GONE);

      // Available products use a red price, gray old price and black texts; the price may turn
      // black again below when there is no old price.
      int colorRed = ResourcesCompat.getColor(getResources(), R.color.text_red, null);
      int colorBlack = ResourcesCompat.getColor(getResources(), R.color.black, null);
      int colorGray2 = ResourcesCompat.getColor(getResources(), R.color.text_gray2, null);
      oldPrice.setTextColor(colorGray2);
      price.setTextColor(colorRed);
      brand.setTextColor(colorBlack);
      title.setTextColor(colorBlack);
      textViewSize.setTextColor(colorBlack);

    }

    title.setText(item.getName());
    brand.setText(item.getBrand());

    // With no positions, price and sizes are cleared and the old price is hidden.
    if (item.getPositions() != null && item.getPositions().length != 0) {

      textViewSize.setText(generateSizes(item));

      Product.Position position = item.getPositions()[0];
      if (position != null) {
        // The currency is prefixed with no space, so a currency of $ and a price of 120 give $120.
        price.setText(item.getCurrency() + position.getPrice());

        if (position.hasOldPrice()) {
          ViewUtils.setVisible(oldPrice, true);
          oldPrice.setText(item.getCurrency() + position.getOld_price());
          // The strike-through flag is added to whatever paint flags the view already holds.
          oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
          // Without an old price the price text becomes black, replacing the red or gray chosen
          // above.
          int colorBlack = ResourcesCompat.getColor(getResources(), R.color.black, null);
          price.setTextColor(colorBlack);
          ViewUtils.setVisible(oldPrice, false);
        }
      }
    } else {
      textViewSize.setText("");
      price.setText("");
      ViewUtils.setVisible(oldPrice, false);
    }
  }
  @NonNull
  private SpannableStringBuilder generateSizes(@NonNull T item) {
    SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
    for (int index = 0; index < item.getPositions().length; index++) {
      Product.Position position = item.getPositions()[index];
      if (position != null && !TextUtils.isEmpty(position.getSize())) {
        String text = position.getSize();
        Spannable spannableText = new SpannableString(text);
        if (position.getQuantity() == 0)
          spannableText = SpannableHelper.strikeSomeText(text);
        stringBuilder.append(spannableText);
        // The comma is added unless the current index is the last array index.
        if (stringBuilder.length() > 0 && index != item.getPositions().length - 1) {
          stringBuilder.append(new SpannableString(", "));
        }
      }
    }

    return stringBuilder;
  }

  /**
   * No-op callback, so a caller can override only the events it needs.
   */
  public static class SimpleItemProductCallback<T extends Product> implements ItemProductCallback<T> {

    @Override
    public void onItemClicked(T data, int position) {
    }

    @Override
    public void onLongItemClicked(T data) {
    }

    @Override
    public void addToWithList(T data) {
    }

    @Override
    public void removeFromWithList(T data) {
    }
  }

  /**
   * Events the card raises; which wish-list method is called depends on the bound product's
   * current inWishList value.
   */
  public interface ItemProductCallback<T extends Product> {
    void onItemClicked(T data, int position);

    void onLongItemClicked(T data);

    void addToWithList(T data);

    void removeFromWithList(T data);
  }

}
