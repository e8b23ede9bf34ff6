/*
 * Shows one basket entry: photo, brand, name, size and quantity pickers, price and old price, a
 * reservation countdown, and undo and reserve panels. bind stores a BasketModelView and fills
 * every view; the listeners set in onFinishInflate read that stored item and pass it, with any
 * chosen size or quantity, to a BasketItemListener. A countdown runs while the item has reserved
 * seconds and is not deleted; it is cancelled on detach or rebind and restarted on reattach from
 * the saved end time. onFinishInflate must run before bind, and bind before any input reaches the
 * listeners.
 */
package com.renvivia.widget.basket;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.renvivia.R;
import com.renvivia.activity.basket.BasketModelView;
import com.renvivia.controllers.BasketItemListener;
import com.renvivia.data.app.AppPreference;
import com.renvivia.device.ContextUtils;
import com.renvivia.model.core.BasketItem;
import com.renvivia.utils.BitmapUtils;
import com.renvivia.utils.TimeUtils;
import com.renvivia.utils.ViewUtils;
import com.renvivia.utils.glide.GlideUtils;
import com.renvivia.view.components.TouchSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Deprecated
public class ItemBasketView extends FrameLayout {

  private AppCompatImageView imageView;
  private AppCompatTextView brandView;
  private AppCompatTextView titleView;
  private TouchSpinner sizeView;
  private AppCompatTextView priceView;
  private AppCompatTextView oldPriceView;
  private AppCompatTextView timerView;
  private TouchSpinner countView;

  private AppCompatTextView reservedText;
  private AppCompatTextView notAuthText;

  /**
   * At most one countdown exists at a time; it is null when none runs, which onAttachedToWindow
   * checks before restarting.
   */
  private CountDownTimer downTimer;
  /**
   * Deadline on the elapsedRealtime clock, kept so a reattached view resumes with the time left
   * instead of the full reservation.
   */
  private long timerEnd;
  private BasketItemListener<BasketModelView> basketItemListener;

  private BasketModelView data;

  private ArrayAdapter<String> quantityAdapter;

  public ItemBasketView(@NonNull Context context) {
    super(context);
  }

  public ItemBasketView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public ItemBasketView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public ItemBasketView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    if (isInEditMode()) return;

    imageView = findViewById(R.id.item_shop_cart_image);
    brandView = findViewById(R.id.item_shop_cart_brand);
    titleView = findViewById(R.id.item_shop_cart_title);
    sizeView = findViewById(R.id.item_shop_cart_size);
    priceView = findViewById(R.id.item_shop_cart_price);
    oldPriceView = findViewById(R.id.item_shop_cart_old_price);
    timerView = findViewById(R.id.item_shop_cart_timer);
    countView = findViewById(R.id.item_shop_cart_count);
    AppCompatImageButton deleteView = findViewById(R.id.item_shop_cart_delete);
    AppCompatTextView undoView = findViewById(R.id.item_shop_cart_undo);
    AppCompatTextView reservedView = findViewById(R.id.item_shop_cart_reserved);
    AppCompatTextView removeReservedView = findViewById(R.id.item_shop_cart_delete_reserved);

    reservedText = findViewById(R.id.item_shop_cart_reserved_text);
    notAuthText = findViewById(R.id.item_shop_cart_no_auth_text);

    setOnClickListener(v -> {
      if (basketItemListener != null)
        basketItemListener.onItemClickListener(data);
    });

    removeReservedView.setOnClickListener(v -> {
      if (basketItemListener != null)
        basketItemListener.onDeleteBasketItem(data, true);
    });

    // The countdown is stopped before the delete is reported so its finish handler cannot show the
    // reserve panel afterwards.
    deleteView.setOnClickListener(v -> {
      stopTimer();
      if (basketItemListener != null)
        basketItemListener.onDeleteBasketItem(data, false);
    });

    undoView.setOnClickListener(v -> {
      if (basketItemListener != null)
        basketItemListener.onUndoBasketItem(data);
    });

    reservedView.setOnClickListener(v -> {
      if (basketItemListener != null)
        basketItemListener.onAddReservedBasketItem(data);
    });

    // Spinner position 0 is quantity 1, so position + 1 is the chosen quantity, matching the list
    // from createQuantity.
    countView.setOnItemClickedListener((recyclerView, view, position, id) -> {
      if (basketItemListener != null)
        basketItemListener.onChangeQuantityBasketItem(
            data,
            position + 1
        );
    });

    // Looks up the chosen text among the available sizes; the new size name is written into the
    // item before the listener is told, and only a nonzero warehouse id is reported.
    sizeView.setOnItemClickedListener((recyclerView, view, position, id) -> {
      if (basketItemListener != null) {

        String selectedValue = sizeView.getSelectedItem().toString();

        if (getAvailableSizeByName(selectedValue) != null) {

          BasketItem.AvailableSize availableSize = getAvailableSizeByName(selectedValue);
          if (availableSize != null && availableSize.getWarehouseId() != null) {

            data.getItem().setSizeName(availableSize.getSize());
            long size = availableSize.getWarehouseId().intValue();

            if (size != 0)
              basketItemListener.onChangeSizeBasketItem(data, size);
          }

        }
      }
    });

  }

  /**
   * Returns the first available size whose name equals size exactly, or null; the available-size
   * list must not be null.
   */
  private BasketItem.AvailableSize getAvailableSizeByName(String size) {
    for (BasketItem.AvailableSize availableSize : data.getItem().getAvailableSizes()) {
      if (availableSize.getSize().equals(size)) {
        return availableSize;
      }
    }

    return null;
  }

  @SuppressLint("SetTextI18n")
  public void bind(BasketModelView item) {
    data = item;
    stopTimer();

    View layoutUndo = findViewById(R.id.item_shop_cart_undo_layout);
    View layoutReserved = findViewById(R.id.item_shop_cart_reserved_layout);

    if (data.getItem().getReserved() != 0 && !item.isDeleted()) {

      // Reserved holds seconds, so 90 becomes a 90000 ms countdown.
      startTimer(data.getItem().getReserved() * 1000L);
    }
    String imageUrl =
        BitmapUtils.getResizeUrl(data.getItem().getPhoto(), "300x400_");

    // The corner radius is read in pixels from the app context's resources and truncated to int.
    int cornerRadius = (int) ContextUtils.getAppContext().getResources().getDimension(R.dimen.card_corners_radius);
    GlideUtils.displayRoundedImage(imageView, imageUrl, cornerRadius);
    brandView.setText(data.getItem().getBrand());
    titleView.setText(data.getItem().getName());

    List<String> sizes = createSizes(data.getItem());
    ArrayAdapter<String> sizesAdapter =
        new ArrayAdapter<>(countView.getContext(), R.layout.basket_size_spinner_item, sizes);
    sizesAdapter.setDropDownViewResource(R.layout.basket_size_spinner_dropdown_item);

    sizeView.setAdapter(sizesAdapter);
    sizeView.setTouch(false);
    // Selects the current size's position in the sorted list, or 0 when it is not found.
    sizeView.setSelection(getSizeSelectionIndex(sizes));

    // A new quantity adapter is built on each bind because the offered range depends on the item.
    setupQuantityAdapter();
    quantityAdapter.setDropDownViewResource(R.layout.quantity_spinner_dropdown_item);
    countView.setAdapter(quantityAdapter);
    countView.setTouch(false);
    countView.setSelection(getIndexSelection(data.getItem()));

    // The price string is parsed as a float and truncated, so 129.90 is shown as 129 followed by
    // the currency.
    int price = (int) Float.parseFloat(data.getItem().getPrice());
    priceView.setText(price
        + " "
        + data.getItem().getCurrency()
        + " ");

    if (data.getItem().hasOldPrice()) {
      ViewUtils.setVisible(oldPriceView, true);
      oldPriceView.setText(data.getItem().getOldPrice() + " " + data.getItem().getCurrency());
      oldPriceView.setPaintFlags(
          oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    } else {
      ViewUtils.setVisible(oldPriceView, false);
    }

    // INVISIBLE rather than GONE keeps the undo panel's space in the layout.
    if (data.isDeleted()) {
      layoutUndo.setVisibility(View.VISIBLE);
      ViewUtils.setClickable(layoutUndo, true);
    } else {
      layoutUndo.setVisibility(View.INVISIBLE);
    }

    // The reserve panel appears only for items that are neither reserved nor deleted; the token
    // check picks which of its two texts shows.
    if (data.getItem().getReserved() == 0 && !data.isDeleted()) {
      layoutReserved.setVisibility(View.VISIBLE);
      ViewUtils.setClickable(layoutReserved, true);
      if (AppPreference.getInstance().hasBasketToken()) {
        reservedText.setVisibility(View.GONE);
        notAuthText.setVisibility(View.VISIBLE);
      } else {
        reservedText.setVisibility(View.VISIBLE);
        notAuthText.setVisibility(View.GONE);
      }
    } else {
      layoutReserved.setVisibility(View.INVISIBLE);
    }
  }

  public void setBasketItemListener(BasketItemListener<BasketModelView> basketItemListener) {
    this.basketItemListener = basketItemListener;
  }

  private void startTimer(long millis) {
    // Counts the given milliseconds down with a tick every second; on finish the reserve layout
    // is shown and reserved reset to 0.
    timerEnd = SystemClock.elapsedRealtime() + millis;
    downTimer = new CountDownTimer(millis, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        timerView.setText(TimeUtils.formatTime(millisUntilFinished));
      }

      @Override
      public void onFinish() {
        timerView.setText(TimeUtils.formatTime(0));
        View layoutReserved = findViewById(R.id.item_shop_cart_reserved_layout);
        layoutReserved.setVisibility(View.VISIBLE);
        ViewUtils.setClickable(layoutReserved, true);
        // Resetting reserved to 0 keeps onAttachedToWindow from restarting a finished countdown.
        data.getItem().setReserved(0);
      }
    }.start();
  }

  private void stopTimer() {

    if (downTimer != null) {
      downTimer.cancel();
      downTimer = null;
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Resumes with the time left until timerEnd; a passed deadline is clamped to 0 by Math.max, so
    // being 5000 ms overdue starts a 0 ms timer that finishes at once and shows the reserve panel.
    if (data != null && downTimer == null && data.getItem().getReserved() != 0 && !data.isDeleted())
      startTimer(Math.max(0, timerEnd - SystemClock.elapsedRealtime()));
  }

  @Override
  protected void onDetachedFromWindow() {
    // Cancelling here stops ticks into a detached view and nulls downTimer so a later attach can
    // restart it.
    stopTimer();
    super.onDetachedFromWindow();
  }

  private void setupQuantityAdapter() {
    quantityAdapter = new ArrayAdapter<>(
        countView.getContext(),
        R.layout.quantity_spinner_item,
        createQuantity(countView.getContext(), data.getItem())
    );
  }

  /**
   * Lists quantities from 1 up to quantity plus available quantity, capped at 5, each followed by
   * a suffix string; quantity 2 with 1 available gives three entries, 1 to 3.
   */
  private List<String> createQuantity(Context context, BasketItem item) {
    String st = context.getString(R.string.text_value_109);
    List<String> quantity = new ArrayList<>();
    for (int index = 1;
         index < item.getQuantity() + item.getAvailableQuantity() + 1 && index <= 5;
         index++) {
      quantity.add(String.valueOf(index) + st);
    }
    return quantity;
  }

  /**
   * Puts the current size name, or ST when it is empty, then every other available size, and sorts
   * them ignoring case. Other sizes are added only when a size name exists, so an empty name
   * yields just ST. For current M with available L, M and s the list is L, M, s.
   */
  private List<String> createSizes(BasketItem item) {
    List<String> sizes = new ArrayList<>();
    if (!TextUtils.isEmpty(item.getSizeName())) {
      sizes.add(item.getSizeName());
    } else {
      sizes.add("ST");
    }
    if (item.getAvailableSizes() != null && item.getAvailableSizes().size() > 0) {
      for (BasketItem.AvailableSize size : item.getAvailableSizes()) {
        if (!size.getSize().equals(item.getSizeName()) && !TextUtils.isEmpty(item.getSizeName())) {
          sizes.add(size.getSize());
        }
      }
    }

    Collections.sort(sizes, new IgnoreCaseComparator());

    return sizes;
  }

  /**
   * Orders sizes case-insensitively, so s and S compare as equal.
   */
  class IgnoreCaseComparator implements Comparator<String> {
    public int compare(String strA, String strB) {
      return strA.compareToIgnoreCase(strB);
    }
  }

  /**
   * Returns quantity - 1 when it falls within the offered range, else 0; the range is capped at
   * 5 entries like the quantity list.
   */
  private int getIndexSelection(BasketItem item) {
    // Quantity 3 with 4 available checks indices 0 to 4 and returns 2; quantity 7 checks only 0 to
    // 4 and returns 0.
    for (int index = 0;
         index < item.getQuantity() + item.getAvailableQuantity() && index < 5;
         index++) {

      if (index == item.getQuantity() - 1) {
        return index;
      }
    }
    return 0;
  }

  /**
   * Finds the item's size name in the sorted list; when nothing matches, as with the ST entry,
   * index 0 is returned.
   */
  private int getSizeSelectionIndex(List<String> sizes) {

    for (int index = 0; index < sizes.size(); index++) {
      if (sizes.get(index).equals(data.getItem().getSizeName()))
        return index;
    }

    return 0;
  }
}
