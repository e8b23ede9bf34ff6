/*
 * Loads one product's details for an IDetailProductView through GetProductUseCase and hands back
 * either the product or an error message. The use case is built with the product repository, a job
 * executor and the UI thread. getProduct can be called repeatedly on the same use case, and
 * destroy disposes it.
 */
package com.renvivia.view.details_product;

import android.util.Log;

import com.renvivia.data.repository.RepositoryProviders;
import com.renvivia.device.executor.JobExecutor;
import com.renvivia.device.executor.UIThread;
import com.renvivia.domain.entity.product.ProductDetails;
import com.renvivia.domain.usecase.DefaultObserver;
import com.renvivia.domain.usecase.GetProductUseCase;
import com.renvivia.presenters.Presenter;

import io.reactivex.annotations.NonNull;

public class DetailProductPresenter implements Presenter {

    private final IDetailProductView productView;
    private final GetProductUseCase getProductUseCase;

    private static final String TAG = DetailProductPresenter.class.getSimpleName();

    public DetailProductPresenter(IDetailProductView productView) {
        this.productView = productView;
        this.getProductUseCase = new GetProductUseCase(RepositoryProviders.getProductRepository(),
                JobExecutor.getInstance(), UIThread.getInstance());
    }

    public void getProduct(long productId) {
        GetProductUseCase.Params params = new GetProductUseCase.Params();
        // The numeric id is sent as a decimal string, e.g. 1234 becomes "1234".
        params.productCode = productId + "";
        this.getProductUseCase.execute(new DefaultObserver<ProductDetails>() {
            @Override
            public void onNext(ProductDetails product) {
                Log.d(TAG, "onNext " + product.getWarehouseIdByWaitingId());
                // Each emitted product goes straight to the view's showProduct.
                productView.showProduct(product);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.d(TAG, "onError");
                // Only the message reaches the view, and Throwable.getMessage may be null.
                productView.showError(e.getMessage());
            }

            @Override
            public void onComplete() {
                Log.d(TAG, "onComplete");
            }
        }, params);
    }


    @Override
    public void resume() {
        // Nothing to do
    }

    @Override
    public void pause() {
        // Nothing to do
    }

    @Override
    public void destroy() {
        // Disposing the use case is the only cleanup here; resume and pause do nothing.
        this.getProductUseCase.dispose();
    }

}
