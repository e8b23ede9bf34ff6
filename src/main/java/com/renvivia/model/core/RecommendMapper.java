/*
 * Builds a product details object from a recommendation entry, so that a recommended item can be
 * handled like a full product with a single position.
 */
package com.renvivia.model.core;

@Deprecated()
public class RecommendMapper {

	@Deprecated()
	public static ProductDetails recommendToProduct (ProductDetails.Recommend source) {

		ProductDetails productDetails = new ProductDetails();
		productDetails.setCode(source.getCode());
		productDetails.setDealCode(source.getDealCode());
		productDetails.setName(source.getName());
		productDetails.setPhotos(new String[] {source.getPhoto()});
		productDetails.setBrand(source.getBrand());

		Product.Position position = new Product.Position();
		// getPrice() must not be null, because its value, its old price and its currency are all
		// read from it.
		position.setPrice(source.getPrice().getValue());
		position.setOld_price(source.getPrice().getOld());
		position.setSize(source.getSize());
		// Every converted product gets exactly one position with quantity 1.
		position.setQuantity(1);
		productDetails.setPositions(new Product.Position[] {position});

		productDetails.setCurrency(source.getPrice().getCurrency());

		return productDetails;
	}

}
