package com.renvivia.data.remote.services.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvivia.data.remote.server.IRestService;
import com.renvivia.data.remote.server.UrlReplaceException;
import com.renvivia.data.remote.services.AppRestService;
import com.renvivia.data.remote.services.BaseService;
import com.renvivia.data.remote.services.ParserService;
import com.renvivia.model.Result;
import com.renvivia.model.core.ListProducts;
import com.renvivia.model.core.ProductDetails;
import com.renvivia.model.core.SortingType;
import com.renvivia.services.AuthenticationService;

/**
 * Request helpers for product lists and product pages. The token is optional throughout, and
 * results are parsed only on code 1.
 */
@Deprecated
public class ProductApi {

    /**
     * Страница просмотра товаров по критериям поиска
     *
     * @param firstUrl   фильтры(первый сегмент адресной строки). Обязателен
     * @param secondUrl  фильтры (второй сегмент адресной строки)
     * @param leafUrl    фильтры (третий сегмент адресной строки)
     * @param sortType   сортировка
     * @param page       номер страницы
     * @param limit      лимит товаров
     * @param additions  дополнительные опции фильтра параметра
     * @param _isInShop  приходим в каталог марки или Shop
     */
    public static Result getProducts(@NonNull String firstUrl, @Nullable String secondUrl, @Nullable String leafUrl, @Nullable SortingType sortType, int page, int limit, @Nullable String additions, boolean _isInShop) {
        /* сортировка товаров */
        String sort;
        if (sortType == null) {
            // With no sort type given, the list falls back to POPULAR ordering.
            sort = SortingType.POPULAR.getValue();
        } else {
            sort = sortType.getValue();
        }
        // firstUrl is the base segment. The optional second and leaf segments are appended only
        // when non-empty. For example, "a", null and "c" give "a/c".
        String path = firstUrl;

        if (!TextUtils.isEmpty(secondUrl)) {
            path = path.concat("/" + secondUrl);
        }
        if (!TextUtils.isEmpty(leafUrl)) {
            path = path.concat("/" + leafUrl);
        }
        // The flag picks between the shop catalogue and the brand catalogue endpoint. The filter
        // path is identical in both.
        String url = String.format(_isInShop ? "https://shop.example/api/{version}/{location}/shop/products/%s.json" : "https://shop.example/api/{version}/{location}/products/%s.json", path);
        IRestService api;
        try {
            api = new AppRestService(url, 1);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        // при условия авторизации передадим токен
        String token = AuthenticationService.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            api.addParam("token", token);
        }

        api.addParam("sort", sort);
        api.addParam("page", page);
        api.addParam("limit", limit);
        // The extra filter string is handed to addSubParams as is, including when it is null.
        api.addSubParams(additions);

        Result result = new BaseService().send(api);

        if (result.getCode() == 1) {
            ListProducts products =
                ParserService.getInstance().parseJson((String) result.getResult(),
                    ListProducts.class);
            // в каталоге похожие товары не показываем
            if (!TextUtils.isEmpty(path) && path.contains("catalog") && products != null) {
                products.setIndexSimilarProducts(null);
            }
            result.setResult(products);
        }
        return result;
    }


    /**
     * Страница просмотра товара
     *
     * @param name  имя сегмента адреса
     * @param id    id товара
     * @param flash не используется
     */
    public static Result getProduct(String name, long id, boolean flash) {

        // Both the name segment and the id go into the path. For example, "shoe" and 15 give
        // .../product/shoe/15.json.
        String url = String.format("https://shop.example/api/{version}/{location}/product/%s/%s.json", name, id);
        IRestService api;
        try {
            api = new AppRestService(url, 1);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        // при условия авторизации передадим токен
        String token = AuthenticationService.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            api.addParam("token", token);
        }

        Result result = new BaseService().send(api);

        if (result.getCode() == 1) {
            ProductDetails products = ParserService.getInstance().parseJson((String) result.getResult(),
                ProductDetails.class);
            // On success the payload is a ProductDetails. The flash argument has no effect on the
            // request.
            result.setResult(products);
        }
        return result;
    }

    /**
     * Новая страница товара. Получение информации по ссылке
     *
     * @param url    наименование ссылки
     * @param flash  не используется
     */
    public static Result getNewProduct(String url, boolean flash) {

        // The argument named url is only a path segment. The full address is built here and stored
        // in path.
        String path = String.format("https://shop.example/api/{version}/{location}/product/%s.json", url);
        IRestService api;
        try {
            api = new AppRestService(path, 1);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }

        // при условия авторизации передадим токен
        String token = AuthenticationService.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            api.addParam("token", token);
        }

        Result result = new BaseService().send(api);

        if (result.getCode() == 1) {
            ProductDetails products = ParserService.getInstance().parseJson((String) result.getResult(),
                    ProductDetails.class);
            result.setResult(products);
        }
        return result;
    }
}
