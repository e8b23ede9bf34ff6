/*
 * Builds the app's Retrofit service proxies once and hands them out through a lazily created
 * process-wide singleton. The private constructor creates all five services, each from its own
 * Retrofit instance. Every one of those Retrofit instances shares the one OkHttpClient owned by
 * NetworkV3Client, so all calls go through that client's interceptors, timeouts and connection
 * pool. Service paths are resolved against a base URL that carries a placeholder segment, which
 * the client's interceptor rewrites on each request.
 */
package com.renvivia.data.network;

import com.renvivia.data.network.client.NetworkV3Client;
import com.renvivia.data.network.client.NetworkV4Client;
import com.renvivia.data.network.exception.ErrorHandlingCallAdapterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiFactory {

    /**
     * volatile makes the fully constructed factory visible to threads that read it outside the
     * lock in getInstance.
     */
    private static volatile ApiFactory instance;
    private AuthService authService;
    private DealService dealService;
    private ProductService productService;
    private ProfileService profileService;
    private WishListService wishListService;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building a factory and its services.
     */
    public static ApiFactory getInstance() {
        if (instance == null) {
            synchronized (ApiFactory.class) {
                if (instance == null) {
                    instance = new ApiFactory();
                }
            }
        }
        return instance;
    }

    private ApiFactory() {
        authService = createService(AuthService.class);
        dealService = createService(DealService.class);
        productService = createService(ProductService.class);
        profileService = createService(ProfileService.class);
        wishListService = createService(WishListService.class);
    }

    public AuthService getAuthService() {
        return authService;
    }

    public DealService getDealService() {
        return dealService;
    }

    public ProductService getProductService() {
        return productService;
    }

    public ProfileService getProfileService() {
        return profileService;
    }

    public WishListService getWishListService() {
        return wishListService;
    }

    /**
     * Retrofit checks the interface's annotations lazily by default, so a malformed endpoint fails
     * on its first call rather than here in the constructor.
     */
    private <T> T createService(Class<T> serviceClass) {
        return createDefaultV3Builder().build().create(serviceClass);
    }

    private Retrofit.Builder createDefaultV3Builder() {
        // Retrofit asks call adapter factories in the order they were added and uses the first one
        // that accepts a method's return type.
        return new Retrofit.Builder()
                .baseUrl(Config.PRODUCTION_HOST)
                .client(NetworkV3Client.getInstance().getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(ErrorHandlingCallAdapterFactory.create());
    }

    private Retrofit.Builder createDefaultV4Builder() {
        return new Retrofit.Builder()
                .baseUrl(Config.PRODUCTION_HOST)
                .client(NetworkV4Client.getInstance().getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(ErrorHandlingCallAdapterFactory.create());
    }
}
