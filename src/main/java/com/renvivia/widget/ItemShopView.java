/*
 * Shows a shop card: child views are found once after inflation, and bind fills them with the
 * shop's photo, title and description.
 */
package com.renvivia.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.renvivia.R;
import com.renvivia.controllers.ImagePreLoader;
import com.renvivia.model.core.ItemShop;
import com.renvivia.utils.glide.GlideUtils;
import com.renvivia.view.components.RatioImageView;

public class ItemShopView<T extends ItemShop> extends CardView {

  private RatioImageView image;
  private TextView title;
  private TextView description;

  public ItemShopView(@NonNull Context context) {
    super(context);
  }

  public ItemShopView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public ItemShopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // Layout-editor previews skip the lookups.
    if (isInEditMode()) return;

    image = findViewById(R.id.shop_image);
    title = findViewById(R.id.shop_title);
    description = findViewById(R.id.shop_desc);
  }

  /**
   * The previous bitmap is cleared first; the photo loads from its original URL through the
   * preloader only when the item has a photo, otherwise the image stays empty. The preloader view
   * is looked up on each bind.
   */
  public void bind(T item) {

    image.setImageBitmap(null);
    if (item.getPhoto() != null) {
      View preloader = findViewById(R.id.image_preloader);
      GlideUtils.displayAndCropImage(new ImagePreLoader(image, preloader),
          item.getPhoto().getOriginal());
    }
    title.setText(item.getTitle());
    description.setText(item.getDescription());

  }

}
