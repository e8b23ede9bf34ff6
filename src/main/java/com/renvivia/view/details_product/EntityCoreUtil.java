/*
 * Converts between the domain entity classes and the parallel model.core classes for wishes, deals
 * and product details, using only static methods with no shared state. Each top-level converter
 * creates a new target object and copies fields through getters and setters. Nested collections go
 * through list, array or map helpers, which call a per-item converter on each element. Most of
 * these helpers turn null or empty input into a new empty collection, and the meta product, color
 * and core badge item converters turn a null element into an empty object. The wish, deal,
 * recommend, price, feature, position and measure converters read their argument without a check,
 * so callers must pass non-null values there.
 */
package com.renvivia.view.details_product;

import com.renvivia.domain.entity.product.Product;
import com.renvivia.domain.entity.product.ProductDetails;
import com.renvivia.domain.entity.wish.Wish;
import com.renvivia.domain.entity.wish.WishListType;
import com.renvivia.model.core.Deal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps between the domain entity classes and the same-named classes in com.renvivia.model.core,
 * in both directions. Fields are copied by reference, so lists such as photos, videos and
 * components end up shared between the source and the result.
 */
@Deprecated
public class EntityCoreUtil {

    /**
     * Builds a new list in source order with one converted Wish per entry. The input must be
     * non-null because it is iterated without a check; an empty input gives an empty list.
     */
    public static List<com.renvivia.model.core.Wish> wishListEntityToCore(List<Wish> wishListEntity) {
        List<com.renvivia.model.core.Wish> wishList = new ArrayList<>();
        for (Wish wishEntity : wishListEntity) {
            wishList.add(wisEntityToCore(wishEntity));
        }
        return wishList;
    }

    /**
     * Copies eleven fields one to one into a new core Wish, so the argument must be non-null.
     */
    public static com.renvivia.model.core.Wish wisEntityToCore(Wish wishEntity) {
        com.renvivia.model.core.Wish wish = new com.renvivia.model.core.Wish();
        wish.setWaitingListId(wishEntity.getWaitingListId());
        wish.setReserved(wishEntity.isReserved());
        wish.setDealCode(wishEntity.getDealCode());
        wish.setName(wishEntity.getName());
        wish.setSizeName(wishEntity.getSizeName());
        wish.setBrandName(wishEntity.getBrandName());
        wish.setPhoto(wishEntity.getPhoto());
        wish.setPrice(wishEntity.getPrice());
        wish.setOldPrice(wishEntity.getOldPrice());
        wish.setCurrency(wishEntity.getCurrency());
        wish.setProductCode(wishEntity.getProductCode());
        return wish;
    }

    /**
     * Takes a core WishListType and returns the entity one. Only ACTIVE maps to ACTIVE, and every
     * other value becomes SOLD, including null, which the == comparison handles without
     * dereferencing.
     */
    public static WishListType wishListTypeEntityToCore(com.renvivia.model.core.WishListType listType) {
        return listType == com.renvivia.model.core.WishListType.ACTIVE ?
            WishListType.ACTIVE : WishListType.SOLD;
    }

    /**
     * Copies the deal fields into a new core Deal and passes values through unchanged, except the
     * photo. The photo is rebuilt by dealPhotoToCore, so the entity's photo must be non-null.
     */
    public static Deal dealEntityToCore(com.renvivia.domain.entity.Deal dealEntity) {
        Deal deal = new Deal();
        deal.setCode(dealEntity.getCode());
        deal.setType(dealEntity.getType());
        deal.setBegin(dealEntity.getBegin());
        deal.setEnd(dealEntity.getEnd());
        deal.setSort(dealEntity.getSort());
        deal.setTitle(dealEntity.getTitle());
        deal.setShortDescription(dealEntity.getShortDescription());
        deal.setDiscount(dealEntity.getDiscount());
        deal.setPhoto(dealPhotoToCore(dealEntity.getPhoto()));
        deal.setDealToBrandSlogan(dealEntity.getDealToBrandSlogan());
        deal.setEntity(dealEntity.getEntity());
        deal.setBrandSloganWhite(dealEntity.getBrandSloganWhite());
        return deal;
    }

    /**
     * Builds a fresh core photo holding the entity's size_1 and size_3 values.
     */
    private static Deal.Photo dealPhotoToCore(com.renvivia.domain.entity.Deal.Photo photoEntity) {
        Deal.Photo photo = new Deal.Photo();
        photo.setSize_1(photoEntity.getSize_1());
        photo.setSize_3(photoEntity.getSize_3());
        return photo;
    }

    @Deprecated
    public static ProductDetails detailsCoreToEntity(com.renvivia.model.core.ProductDetails coreDetails) {
        ProductDetails details = new ProductDetails();
        // Plain fields are copied straight across, with snake_case core getters feeding camelCase
        // entity setters; for example, getDelivery_from feeds setDeliveryFrom.
        details.setAlias(coreDetails.getAlias());
        details.setArticle(coreDetails.getArticle());
        details.setComponents(coreDetails.getComponents());
        details.setCountry(coreDetails.getCountry());
        details.setDeliveryFrom(coreDetails.getDelivery_from());
        details.setDeliveryTo(coreDetails.getDelivery_to());
        details.setDeliveryRangeTitle(coreDetails.getDelivery_range_title());
        details.setDescription(coreDetails.getDescription());
        details.setGender(coreDetails.getGender());
        details.setNote(coreDetails.getNote());
        details.setPhotoModelParameters(coreDetails.getPhotomodel_parameters());
        // Recommends, features, positions, meta products and badges are rebuilt element by
        // element. Their helpers return an empty list or array for null or empty core input, so
        // these five setters never receive null.
        details.setRecommends(recommendsCoreToEntity(coreDetails.getRecommends()));
        details.setSizeOnPhoto(coreDetails.getSize_on_photo());
        details.setUrl(coreDetails.getUrl());
        details.setBrand(coreDetails.getBrand());
        details.setCode(coreDetails.getCode());
        details.setCurrency(coreDetails.getCurrency());
        details.setDealCode(coreDetails.getDealCode());
        details.setDealCompleted(coreDetails.isDealCompleted());
        details.setDealEnd(coreDetails.getDealEnd());
        details.setFeatures(featuresCoreToEntity(coreDetails.getFeatures()));
        details.setName(coreDetails.getName());
        details.setPhotos(coreDetails.getPhotos());
        details.setPhoto3d(coreDetails.getPhoto3d());
        // Positions come back as an array rather than a list, and a null core array becomes a
        // zero-length array.
        details.setPositions(positionsCoreToEntity(coreDetails.getPositions()));
        details.setVideos(coreDetails.getVideos());
        details.setHasVideo(coreDetails.isHasVideo());
        details.setHas3d(coreDetails.isHas3d());
        // The core side exposes the free-delivery flag through getIs_delivery_free, and the
        // reverse method reads it through isDeliveryFree.
        details.setIsDeliveryFree(coreDetails.getIs_delivery_free());
        details.setMetaProducts(metasCoreToEntity(coreDetails.getMeta_products()));
        details.setBadges(listBadgeCoreToEntity(coreDetails.getBadges()));
        return details;
    }

    @Deprecated
    public static com.renvivia.model.core.ProductDetails detailsEntityToCoreProduct(ProductDetails productDetails){
        // Mirrors detailsCoreToEntity field for field, feeding camelCase entity getters into
        // snake_case core setters.
        com.renvivia.model.core.ProductDetails details = new com.renvivia.model.core.ProductDetails();
        details.setAlias(productDetails.getAlias());
        details.setArticle(productDetails.getArticle());
        details.setComponents(productDetails.getComponents());
        details.setCountry(productDetails.getCountry());
        details.setDelivery_from(productDetails.getDeliveryFrom());
        details.setDelivery_to(productDetails.getDeliveryTo());
        details.setDelivery_range_title(productDetails.getDeliveryRangeTitle());
        details.setDescription(productDetails.getDescription());
        details.setGender(productDetails.getGender());
        details.setNote(productDetails.getNote());
        details.setPhotomodel_parameters(productDetails.getPhotoModelParameters());
        // Null or empty entity recommends, features, positions and meta products fall back to
        // empty core collections.
        details.setRecommends(recommendsEntityToCore(productDetails.getRecommends()));
        details.setSize_on_photo(productDetails.getSizeOnPhoto());
        details.setUrl(productDetails.getUrl());
        details.setBrand(productDetails.getBrand());
        details.setCode(productDetails.getCode());
        details.setCurrency(productDetails.getCurrency());
        details.setDealCode(productDetails.getDealCode());
        details.setDealCompleted(productDetails.isDealCompleted());
        details.setDealEnd(productDetails.getDealEnd());
        details.setFeatures(featuresEntityToCore(productDetails.getFeatures()));
        details.setName(productDetails.getName());
        details.setPhotos(productDetails.getPhotos());
        details.setPhoto3d(productDetails.getPhoto3d());
        details.setPositions(positionsEntityToCore(productDetails.getPositions()));
        details.setVideos(productDetails.getVideos());
        details.setHasVideo(productDetails.isHasVideo());
        details.setHas3d(productDetails.isHas3d());
        details.setIs_delivery_free(productDetails.isDeliveryFree());
        details.setMeta_products(metasEntityToCore(productDetails.getMetaProducts()));
        // badgeListEntityToCore iterates without a null check, so the entity's badge list must be
        // non-null here.
        details.setBadges(badgeListEntityToCore(productDetails.getBadges()));
        return details;
    }

    /**
     * Converts each badge in order into a new list, which requires both a non-null list and
     * non-null elements.
     */
    private static List<com.renvivia.model.core.Product.Badge> badgeListEntityToCore(List<Product.Badge> entityBadgeList){
        List<com.renvivia.model.core.Product.Badge> productBadgeList = new ArrayList<>();
        for(Product.Badge badge : entityBadgeList){
            productBadgeList.add(badgeEntityToCore(badge));
        }
        return productBadgeList;
    }

    /**
     * The entity title becomes the core name, and badgeCoreToEntity maps name back to title, so a
     * round trip keeps all four values.
     */
    private static com.renvivia.model.core.Product.Badge badgeEntityToCore(Product.Badge entityBadge){
        com.renvivia.model.core.Product.Badge productBadge = new com.renvivia.model.core.Product.Badge();
        productBadge.setBackgroundColor(entityBadge.getBackgroundColor());
        productBadge.setCode(entityBadge.getCode());
        productBadge.setFontColor(entityBadge.getFontColor());
        productBadge.setName(entityBadge.getTitle());
        return productBadge;
    }

    /**
     * Null or empty input gives a new empty list. Otherwise each element is converted in order,
     * and a null element becomes an empty Meta_Products rather than being skipped, so the output
     * length always matches the input.
     */
    private static List<com.renvivia.model.core.ProductDetails.Meta_Products> metasEntityToCore(List<ProductDetails.MetaProducts> metasEntitys) {
        List<com.renvivia.model.core.ProductDetails.Meta_Products> metas = new ArrayList<>();
        if (metasEntitys != null && metasEntitys.size() > 0) {
            for (ProductDetails.MetaProducts metasEntity : metasEntitys) {
                metas.add(metaEntityToCore(metasEntity));
            }
        }
        return metas;
    }

    /**
     * Same rule in the other direction: null or empty input yields an empty list, and null
     * elements become empty MetaProducts.
     */
    private static List<ProductDetails.MetaProducts> metasCoreToEntity(List<com.renvivia.model.core.ProductDetails.Meta_Products> metasCores) {
        List<ProductDetails.MetaProducts> metas = new ArrayList<>();
        if (metasCores != null && metasCores.size() > 0) {
            for (com.renvivia.model.core.ProductDetails.Meta_Products metasCore : metasCores) {
                metas.add(metaCoreToEntity(metasCore));
            }
        }
        return metas;
    }

    /**
     * Public and null-safe: a null or empty list gives an empty list. A null badge inside the list
     * still produces an entry, built by badgeCoreToEntity.
     */
    public static List<Product.Badge> listBadgeCoreToEntity(List<com.renvivia.model.core.Product.Badge> badgesCores) {
        List<Product.Badge> badges = new ArrayList<>();
        if (badgesCores != null && badgesCores.size() > 0) {
            for (com.renvivia.model.core.Product.Badge badgesCore : badgesCores) {
                badges.add(badgeCoreToEntity(badgesCore));
            }
        }
        return badges;
    }

    /**
     * A null core badge yields an entity badge with code, colors and title left at their defaults,
     * so the list stays index-aligned with its source.
     */
    private static Product.Badge badgeCoreToEntity(com.renvivia.model.core.Product.Badge badgesCore) {
        Product.Badge badges = new Product.Badge();
        if (badgesCore != null) {
            badges.setCode(badgesCore.getCode());
            badges.setBackgroundColor(badgesCore.getBackgroundColor());
            badges.setFontColor(badgesCore.getFontColor());
            badges.setTitle(badgesCore.getName());
        }

        return badges;
    }

    /**
     * A null entity yields an empty core Meta_Products. Colors are rebuilt through
     * colorsEntityToCore, while the deal and product codes are copied as they are.
     */
    private static com.renvivia.model.core.ProductDetails.Meta_Products metaEntityToCore(ProductDetails.MetaProducts metasEntity) {
        com.renvivia.model.core.ProductDetails.Meta_Products metaProducts = new com.renvivia.model.core.ProductDetails.Meta_Products();
        if (metasEntity != null) {
            metaProducts.setColors(colorsEntityToCore(metasEntity.getColors()));
            metaProducts.setDeal_code(metasEntity.getDeal_code());
            metaProducts.setProduct_code(metasEntity.getProduct_code());
        }
        return metaProducts;
    }

    /**
     * Mirror of metaEntityToCore, where a null core element produces an empty entity MetaProducts.
     */
    private static ProductDetails.MetaProducts metaCoreToEntity(com.renvivia.model.core.ProductDetails.Meta_Products metasCore) {
        ProductDetails.MetaProducts metaProducts = new ProductDetails.MetaProducts();
        if (metasCore != null) {
            metaProducts.setColors(colorsCoreToEntity(metasCore.getColors()));
            metaProducts.setDeal_code(metasCore.getDeal_code());
            metaProducts.setProduct_code(metasCore.getProduct_code());
        }
        return metaProducts;
    }

    /**
     * Follows the same null and empty rule as the other list helpers. For example, a two-element
     * list whose second color is null gives two Colors, and the second has no hex set.
     */
    private static List<com.renvivia.model.core.ProductDetails.Meta_Products.Color> colorsEntityToCore(List<ProductDetails.MetaProducts.Color> colorsEntitys) {
        List<com.renvivia.model.core.ProductDetails.Meta_Products.Color> colors = new ArrayList<>();
        if (colorsEntitys != null && colorsEntitys.size() > 0) {
            for (ProductDetails.MetaProducts.Color colorsEntity : colorsEntitys) {
                colors.add(colorEntityToCore(colorsEntity));
            }
        }
        return colors;
    }

    /**
     * Reverse of colorsEntityToCore, with the same empty-list result for null or empty input.
     */
    private static List<ProductDetails.MetaProducts.Color> colorsCoreToEntity(List<com.renvivia.model.core.ProductDetails.Meta_Products.Color> colorsCores) {
        List<ProductDetails.MetaProducts.Color> colors = new ArrayList<>();
        if (colorsCores != null && colorsCores.size() > 0) {
            for (com.renvivia.model.core.ProductDetails.Meta_Products.Color colorsCore : colorsCores) {
                colors.add(colorCoreToEntity(colorsCore));
            }
        }
        return colors;
    }

    /**
     * Copies only the hex value, and leaves it unset when the source color is null.
     */
    private static com.renvivia.model.core.ProductDetails.Meta_Products.Color colorEntityToCore(ProductDetails.MetaProducts.Color colorEntity) {
        com.renvivia.model.core.ProductDetails.Meta_Products.Color meta_products_color = new com.renvivia.model.core.ProductDetails.Meta_Products.Color();
        if (colorEntity != null) {
            meta_products_color.setHex(colorEntity.getHex());
        }
        return meta_products_color;
    }

    private static ProductDetails.MetaProducts.Color colorCoreToEntity(com.renvivia.model.core.ProductDetails.Meta_Products.Color colorsCore) {
        ProductDetails.MetaProducts.Color color = new ProductDetails.MetaProducts.Color();
        if (colorsCore != null) {
            color.setHex(colorsCore.getHex());
        }
        return color;
    }

    /**
     * Null or empty core recommends give an empty list; otherwise each one is converted in order.
     */
    private static List<ProductDetails.Recommend> recommendsCoreToEntity(List<com.renvivia.model.core.ProductDetails.Recommend> cores) {
        List<ProductDetails.Recommend> recommends = new ArrayList<>();
        if (cores != null && cores.size() > 0) {
            for (com.renvivia.model.core.ProductDetails.Recommend core : cores) {
                recommends.add(recommendCoreToEntity(core));
            }
        }
        return recommends;
    }

    /**
     * Null or empty entity recommends give an empty list; otherwise each one is converted in
     * order.
     */
    private static List<com.renvivia.model.core.ProductDetails.Recommend> recommendsEntityToCore(List<ProductDetails.Recommend> entities) {
        List<com.renvivia.model.core.ProductDetails.Recommend> recommends = new ArrayList<>();
        if (entities != null && entities.size() > 0) {
            for (ProductDetails.Recommend entity : entities) {
                recommends.add(recommendEntityToCore(entity));
            }
        }
        return recommends;
    }

    /**
     * Needs a non-null core recommend with a non-null price, because this method and
     * priceCoreToEntity both read their argument without checks.
     */
    private static ProductDetails.Recommend recommendCoreToEntity(com.renvivia.model.core.ProductDetails.Recommend core) {
        ProductDetails.Recommend entity = new ProductDetails.Recommend();
        entity.setCode(core.getCode());
        entity.setDealCode(core.getDealCode());
        entity.setName(core.getName());
        entity.setPhoto(core.getPhoto());
        entity.setBrand(core.getBrand());
        entity.setPrice(priceCoreToEntity(core.getPrice()));
        return entity;
    }

    /**
     * Needs a non-null entity recommend with a non-null price, for the same reason as
     * recommendCoreToEntity.
     */
    private static com.renvivia.model.core.ProductDetails.Recommend recommendEntityToCore(ProductDetails.Recommend entity) {
        com.renvivia.model.core.ProductDetails.Recommend core = new com.renvivia.model.core.ProductDetails.Recommend();
        core.setCode(entity.getCode());
        core.setDealCode(entity.getDealCode());
        core.setName(entity.getName());
        core.setPhoto(entity.getPhoto());
        core.setBrand(entity.getBrand());
        core.setPrice(priceEntityToCore(entity.getPrice()));
        return core;
    }

    /**
     * Copies old, value and currency into a new entity price, which requires a non-null core
     * price.
     */
    private static ProductDetails.Recommend.Price priceCoreToEntity(com.renvivia.model.core.ProductDetails.Recommend.Price core) {
        ProductDetails.Recommend.Price entity = new ProductDetails.Recommend.Price();
        entity.setOld(core.getOld());
        entity.setValue(core.getValue());
        entity.setCurrency(core.getCurrency());
        return entity;
    }

    private static com.renvivia.model.core.ProductDetails.Recommend.Price priceEntityToCore(ProductDetails.Recommend.Price entity) {
        com.renvivia.model.core.ProductDetails.Recommend.Price core = new com.renvivia.model.core.ProductDetails.Recommend.Price();
        core.setValue(entity.getValue());
        core.setOld(entity.getOld());
        core.setCurrency(entity.getCurrency());
        return core;
    }

    /**
     * An empty list comes back for null or empty input, and elements must be non-null because
     * featureCoreToEntity reads them directly.
     */
    private static List<Product.Feature> featuresCoreToEntity(List<com.renvivia.model.core.Product.Feature> featuresCore) {
        List<Product.Feature> features = new ArrayList<>();
        if (featuresCore != null && featuresCore.size() > 0) {
            for (com.renvivia.model.core.Product.Feature featureCore : featuresCore) {
                features.add(featureCoreToEntity(featureCore));
            }
        }
        return features;
    }

    /**
     * Entity-to-core counterpart with the same empty-list fallback and the same non-null element
     * requirement.
     */
    private static List<com.renvivia.model.core.Product.Feature> featuresEntityToCore(List<Product.Feature> featuresEntitys) {
        List<com.renvivia.model.core.Product.Feature> features = new ArrayList<>();
        if (featuresEntitys != null && featuresEntitys.size() > 0) {
            for (Product.Feature featuresEntity : featuresEntitys) {
                features.add(featureEntityToCore(featuresEntity));
            }
        }
        return features;
    }

    /**
     * Copies just the name and value pair.
     */
    private static Product.Feature featureCoreToEntity(com.renvivia.model.core.Product.Feature featureCore) {
        Product.Feature feature = new Product.Feature();
        feature.setName(featureCore.getName());
        feature.setValue(featureCore.getValue());
        return feature;
    }

    private static com.renvivia.model.core.Product.Feature featureEntityToCore(Product.Feature feature) {
        com.renvivia.model.core.Product.Feature product_feature = new com.renvivia.model.core.Product.Feature();
        product_feature.setName(feature.getName());
        product_feature.setValue(feature.getValue());
        return product_feature;
    }

    /**
     * Returns a new array of the same length, converted index by index. Null or zero-length input
     * gives a zero-length array, never null. For example, a core array of three positions yields
     * positions[0] to positions[2], each from positionCoreToEntity.
     */
    private static Product.Position[] positionsCoreToEntity(com.renvivia.model.core.Product.Position[] positionsCore) {
        if (positionsCore != null && positionsCore.length > 0) {
            Product.Position[] positions = new Product.Position[positionsCore.length];
            for (int i = 0; i < positionsCore.length; i++) {
                positions[i] = positionCoreToEntity(positionsCore[i]);
            }
            return positions;
        } else {
            return new Product.Position[0];
        }
    }

    /**
     * Same array rule in reverse: the output has matching length, and null or empty input yields a
     * zero-length core array.
     */
    private static com.renvivia.model.core.Product.Position[] positionsEntityToCore(Product.Position[] positionsEntity) {
        if (positionsEntity != null && positionsEntity.length > 0) {
            com.renvivia.model.core.Product.Position[] positions = new com.renvivia.model.core.Product.Position[positionsEntity.length];
            for (int i = 0; i < positionsEntity.length; i++) {
                positions[i] = positionEntityToCore(positionsEntity[i]);
            }
            return positions;
        } else {
            return new com.renvivia.model.core.Product.Position[0];
        }
    }

    /**
     * Each array element must be non-null because its fields are read directly.
     */
    private static Product.Position positionCoreToEntity(com.renvivia.model.core.Product.Position positionCore) {
        Product.Position position = new Product.Position();

        position.setPrice(positionCore.getPrice());
        position.setBonusGet(positionCore.getBonusGet());
        position.setSize(positionCore.getSize());
        position.setOld_price(positionCore.getOld_price());
        position.setPrice_discount_percent(positionCore.getPrice_discount_percent());
        position.setQuantity(positionCore.getQuantity());
        position.setWarehouse_id(positionCore.getWarehouse_id());
        position.setStd_size(positionCore.getStd_size());
        position.setStd_size_grid(positionCore.getStd_size_grid());
        position.setStd_size_grid_type(positionCore.getStd_size_grid_type());
        position.setMeasured(positionCore.isMeasured());
        // Measures are converted only when present and non-empty. Otherwise setMeasures is never
        // called, and the new position keeps whatever default its class provides.
        if (positionCore.getMeasures() != null && positionCore.getMeasures().size() > 0) {
            position.setMeasures(measuresCoreToEntity(positionCore.getMeasures()));
        }
        position.setSize_advice(positionCore.getSize_advice());
        position.setWaitingListId(positionCore.getWaitingListId());
        position.setReserved(positionCore.isReserved());
        return position;
    }

    /**
     * Public counterpart of positionCoreToEntity with the same field set. It also skips
     * setMeasures for null or empty measures.
     */
    public static com.renvivia.model.core.Product.Position positionEntityToCore(Product.Position positionEntity) {
        com.renvivia.model.core.Product.Position position = new com.renvivia.model.core.Product.Position();
        position.setPrice(positionEntity.getPrice());
        position.setBonusGet(positionEntity.getBonusGet());
        position.setSize(positionEntity.getSize());
        position.setOld_price(positionEntity.getOld_price());
        position.setPrice_discount_percent(positionEntity.getPrice_discount_percent());
        position.setQuantity(positionEntity.getQuantity());
        position.setWarehouse_id(positionEntity.getWarehouse_id());
        position.setStd_size_grid_type(positionEntity.getStd_size_grid_type());
        position.setStd_size_grid(positionEntity.getStd_size_grid());
        position.setStd_size(positionEntity.getStd_size());
        position.setMeasured(positionEntity.isMeasured());
        if (positionEntity.getMeasures() != null && positionEntity.getMeasures().size() > 0) {
            position.setMeasures(measuresEntityToCore(positionEntity.getMeasures()));
        }
        position.setSize_advice(positionEntity.getSize_advice());
        position.setWaitingListId(positionEntity.getWaitingListId());
        position.setReserved(positionEntity.isReserved());
        return position;
    }

    /**
     * Copies into a LinkedHashMap so entries keep the source map's iteration order. Keys are
     * reused as they are, and each value goes through measureCoreToEntity, which needs it
     * non-null. The two callers pass only non-null, non-empty maps.
     */
    private static Map<String, Product.Position.Measure> measuresCoreToEntity(Map<String, com.renvivia.model.core.Product.Position.Measure> measuresCore) {
        Map<String, Product.Position.Measure> measures = new LinkedHashMap<>();
        for (Map.Entry<String, com.renvivia.model.core.Product.Position.Measure> entry : measuresCore.entrySet()) {
            measures.put(entry.getKey(), measureCoreToEntity(entry.getValue()));
        }
        return measures;
    }

    /**
     * Reverse of measuresCoreToEntity, also order-preserving through LinkedHashMap.
     */
    private static Map<String, com.renvivia.model.core.Product.Position.Measure> measuresEntityToCore(Map<String, Product.Position.Measure> measuresEntity) {
        Map<String, com.renvivia.model.core.Product.Position.Measure> measures = new LinkedHashMap<>();
        for (Map.Entry<String, Product.Position.Measure> entry : measuresEntity.entrySet()) {
            measures.put(entry.getKey(), measureEntityToCore(entry.getValue()));
        }
        return measures;
    }

    /**
     * Copies the main flag and the value.
     */
    private static Product.Position.Measure measureCoreToEntity(com.renvivia.model.core.Product.Position.Measure measureCore) {
        Product.Position.Measure measure = new Product.Position.Measure();
        measure.setMain(measureCore.isMain());
        measure.setValue(measureCore.getValue());
        return measure;
    }

    private static com.renvivia.model.core.Product.Position.Measure measureEntityToCore(Product.Position.Measure measureEntity) {
        com.renvivia.model.core.Product.Position.Measure measure = new com.renvivia.model.core.Product.Position.Measure();
        measure.setMain(measureEntity.isMain());
        measure.setValue(measureEntity.getValue());
        return measure;
    }

}
